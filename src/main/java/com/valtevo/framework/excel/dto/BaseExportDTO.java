/*
 * Holds spreadsheet row types for the easypoi library. Each nested class is a flat bean whose
 * @Excel annotations map its fields to columns by header text, and date fields also carry a cell
 * format. The outer abstract class has no members of its own and only groups these types. Every
 * row type extends ExcelVerifyEntity and, through @EqualsAndHashCode(callSuper = true), counts
 * that parent's state in equality and hashing. Lombok writes the accessors, toString and equality,
 * and some types also get builders.
 */
package com.valtevo.framework.excel.dto;

import cn.afterturn.easypoi.excel.annotation.Excel;

import com.valtevo.framework.excel.valid.ExcelVerifyEntity;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;

/**
 * 导出root dto
 *
 */
public abstract class BaseExportDTO {

    /**
     * A two-column row of name and age; with no constructor declared, Java supplies the implicit
     * no-argument one.
     */
    @Getter
    @Setter
    @ToString
    @EqualsAndHashCode(callSuper = true)
    public static class HeroDTO extends ExcelVerifyEntity {
        /**
         * The name string is the header easypoi writes for this column, so editing it changes the
         * sheet's header text.
         */
        @Excel(name = "姓名")
        private String name;
        @Excel(name = "年龄")
        private Integer age;
    }

    /**
     * 行政用户
     */
    @Getter
    @Setter
    @ToString
    @EqualsAndHashCode(callSuper = true)
    public static class UserDTO extends ExcelVerifyEntity {
        /**
         * 用户名
         */
        @Excel(name = "用户名")
        private String username;
        /**
         * 昵称
         */
        @Excel(name = "昵称")
        private String nickname;
        /**
         * 密码
         */
        @Excel(name = "密码")
        private String password;

        /**
         * 行政区划
         */
        @Excel(name = "行政区划")
        private String xzqh;

        /**
         * 角色代码
         */
        @Excel(name = "角色代码")
        private Integer rId;

        /**
         * Lombok skips generating an accessor when a method with the same name, ignoring case,
         * already exists, so it writes no getRId here; this method is the field's only getter,
         * spelled with the field's lowercase r.
         */
        public Integer getrId() {
            return rId;
        }

        public void setrId(Integer rId) {
            this.rId = rId;
        }
    }

    @Getter
    @Setter
    @ToString
    @EqualsAndHashCode(callSuper = true)
    @NoArgsConstructor
    @AllArgsConstructor
    @Builder
    public static class ExportPlotSoilInfo extends ExcelVerifyEntity {
        @Excel(name = "地块编号")
        private String plotNumber;

        @Excel(name = "全磷")
        private String largeElement1;

        @Excel(name = "全钾")
        private String largeElement2;

        @Excel(name = "全镁")
        private String largeElement3;

        @Excel(name = "全锰")
        private String traceElement1;

        @Excel(name = "全铜")
        private String traceElement2;

        @Excel(name = "全锌")
        private String traceElement3;

        @Excel(name = "全铬")
        private String heavyMetalElement1;

        @Excel(name = "全铅")
        private String heavyMetalElement2;

        /**
         * All measurement values here are Strings, so units appear only in the header text and
         * nothing is parsed or converted.
         */
        @Excel(name = "pH")
        private String otherElement1;

        @Excel(name = "有机质(%)")
        private String otherElement2;

        @Excel(name = "碱解氮(mg/kg)")
        private String otherElement3;

        @Excel(name = "速效磷(mg/kg)")
        private String otherElement4;

        @Excel(name = "速效钾(mg/kg)")
        private String otherElement5;

        /**
         * The yyyy-MM-dd pattern renders the Date as a four-digit year and two-digit month and
         * day, dropping the time of day.
         */
        @Excel(name = "报告日期", format = "yyyy-MM-dd")
        private Date reportTime;
    }

    /**
     * Row type for a planting plan; it uses the same constructor trio as the soil row for the same
     * builder reason.
     */
    @Getter
    @Setter
    @ToString
    @EqualsAndHashCode(callSuper = true)
    @NoArgsConstructor
    @AllArgsConstructor
    @Builder
    public static class ExportPlantPlanInfo extends ExcelVerifyEntity {
        @Excel(name = "地块编号")
        private String plotNumber;

        @Excel(name = "种植计划名称")
        private String planName;

        @Excel(name = "团队责任人")
        private String teamWorkerName;

        @Excel(name = "班组责任人")
        private String groupWorkerName;

        @Excel(name = "作物名称")
        private String plantCropName;

        /**
         * The area is kept as text, and the per-mu unit lives only in the header.
         */
        @Excel(name = "种植面积/亩")
        private String plantArea;

        /**
         * This and the next three date columns share the yyyy-MM-dd pattern.
         */
        @Excel(name = "计划开始时间", format = "yyyy-MM-dd")
        private Date planStartTime;

        @Excel(name = "计划结束时间", format = "yyyy-MM-dd")
        private Date planEndTime;

        @Excel(name = "预收时间", format = "yyyy-MM-dd")
        private Date expectedTime;

        @Excel(name = "采收时间", format = "yyyy-MM-dd")
        private Date harvestTime;

        @Excel(name = "计划描述")
        private String remark;
    }

    /**
     * Row type for product circulation, with stock, price and quantity columns typed as
     * BigDecimal.
     */
    @Getter
    @Setter
    @ToString
    @EqualsAndHashCode(callSuper = true)
    @NoArgsConstructor
    @AllArgsConstructor
    @Builder
    public static class ExportCirculationDataInfo extends ExcelVerifyEntity {
        @Excel(name = "企业名称")
        private String enterpriseName;

        @Excel(name = "产品名称")
        private String productName;

        @Excel(name = "产品类型")
        private String productTypeName;

        @Excel(name = "质量等级")
        private String qualityLevelName;

        @Excel(name = "加工工艺")
        private String techName;

        @Excel(name = "产品来源")
        private String productSourceName;

        /**
         * BigDecimal keeps decimal values exact, so 0.1 plus 0.2 tonnes stays 0.3 rather than a
         * binary approximation; the tonne and yuan-per-tonne units come only from the headers.
         */
        @Excel(name = "期初库存(吨)")
        private BigDecimal beginInventory;

        @Excel(name = "期末库存(吨)")
        private BigDecimal endInventory;

        @Excel(name = "采购单价(元/吨)")
        private BigDecimal purchaseUnitPrice;

        @Excel(name = "采购量(吨)")
        private BigDecimal purchaseAmount;

        @Excel(name = "销售单价(元/吨)")
        private BigDecimal salesUnitPrice;

        @Excel(name = "销售量(吨)")
        private BigDecimal salesAmount;

        @Excel(name = "销售途径")
        private String salesWayName;

        /**
         * Unlike the String year fields in the other row types, this year is an Integer.
         */
        @Excel(name = "数据年份")
        private Integer dataYear;

        @Excel(name = "填报人")
        private String fillingUser;
    }

    /**
     * 导出主体信息Dto
     */
    @Getter
    @Setter
    @ToString
    @EqualsAndHashCode(callSuper = true)
    @NoArgsConstructor
    @AllArgsConstructor
    @Builder
    public static class InputDataInfo extends ExcelVerifyEntity implements Serializable {
        /**
         * This row type also declares Serializable, which the other nested types here do not
         * declare themselves.
         */
        @Excel(name = "主体类型")
        private String ztlx;
        @Excel(name = "姓名/单位")
        private String name;
        @Excel(name = "证件号码")
        private String zjhm;
        @Excel(name = "联系电话")
        private String lxdh;
        @Excel(name = "所在乡镇")
        private String szxz;
        @Excel(name = "种植品种")
        private String zzpz;
        @Excel(name = "投入品类别")
        private String trptype;
        @Excel(name = "投入品类型")
        private String trptypeClass;
        @Excel(name = "投入品名称")
        private String trptypeName;
        /**
         * The quantity in kilograms is text while the total price below is a BigDecimal, so only
         * the price keeps a numeric type.
         */
        @Excel(name = "使用量（千克）")
        private String useof;
        @Excel(name = "总价")
        private BigDecimal price;
        @Excel(name = "使用评价")
        private String evaluation;
        /**
         * The year is stored as a String here, unlike the Integer dataYear in the circulation row.
         */
        @Excel(name = "填报年份")
        private String tbnf;
    }

    /**
     * 导出主体信息Dto
     */
    @Getter
    @Setter
    @ToString
    @EqualsAndHashCode(callSuper = true)
    public static class ZzhUserDTO extends ExcelVerifyEntity {
        /**
         * 种植户
         */
        @Excel(name = "种植户")
        private String name;

        /**
         * 性别
         */
        @Excel(name = "性别")
        private String sex;

        /**
         * 所在地区
         */
        @Excel(name = "所在地区")
        private String szxz;

        /**
         * 详细地址
         */
        @Excel(name = "详细地址")
        private String xxdz;

        /**
         * 身份证号
         */
        @Excel(name = "身份证号")
        private String sfzh;

        /**
         * 联系电话
         */
        @Excel(name = "联系电话")
        private String lxdh;

        /**
         * 学历
         */
        @Excel(name = "学历")
        private String xl;

        /**
         * 家庭总人数
         */
        @Excel(name = "家庭总人数")
        private Integer jtzrs;

        /**
         * 所属合作社
         */
        @Excel(name = "所属合作社")
        private String sshzs;

        /**
         * 耕地面积（亩）
         */
        @Excel(name = "耕地面积（亩）")
        private BigDecimal gdmj;

        /**
         * 种植面积（亩）
         */
        @Excel(name = "种植面积（亩）")
        private BigDecimal zzmj;

        /**
         * 年份
         */
        @Excel(name = "年份")
        private String djnf;
    }

    /**
     * 导出录入Dto
     */
    @Getter
    @Setter
    @ToString
    @EqualsAndHashCode(callSuper = true)
    public static class Zzh2UserDTO extends ExcelVerifyEntity {
        /**
         * 种植户
         */
        @Excel(name = "种植户")
        private String name;

        /**
         * 身份证号
         */
        @Excel(name = "身份证号码")
        private String sfzh;


        /**
         * 种植品种
         */
        @Excel(name = "种植品种")
        private String zzpz;

        /**
         * 种子品种
         */
        @Excel(name = "种子品种")
        private String zipz;

        /**
         * 种植面积（亩）
         */
        @Excel(name = "种植面积（亩）")
        private BigDecimal zzmj;

        /**
         * 预计单产
         */
        @Excel(name = "预计单产（千克/亩）")
        private String yjcl;

        /**
         * 投入品花费（元）
         */
        @Excel(name = "投入品花费（元）")
        private String trphf;

        /**
         * 登记年份
         */
        @Excel(name = "登记年份")
        private Integer djnf;
    }
}
