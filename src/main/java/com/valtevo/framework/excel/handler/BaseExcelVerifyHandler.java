/*
 * Validates rows parsed from imported Excel sheets, with one nested handler per row DTO type from
 * BaseExportDTO, each plugged into easypoi's import as an IExcelVerifyHandler. A handler reads the
 * row's fields in a fixed order and appends a message ending in "<br/>" for each field that fails.
 * It never stops at the first failure. The collected text goes to the shared private result
 * method, which turns an empty string into a passing verdict and anything else into a failing one
 * carrying that text. The handlers keep no state, so one instance can check many rows.
 */
package com.valtevo.framework.excel.handler;

import cn.afterturn.easypoi.excel.entity.result.ExcelVerifyHandlerResult;
import cn.afterturn.easypoi.handler.inter.IExcelVerifyHandler;
import cn.hutool.core.util.PhoneUtil;

import com.valtevo.framework.excel.dto.BaseExportDTO;

import java.math.BigDecimal;

import org.apache.commons.lang3.StringUtils;

/**
 * Holds no instance state and acts only as a container for the static nested handlers and their
 * shared result helper. Because the nested classes are static, they can be created without an
 * outer instance.
 */
public abstract class BaseExcelVerifyHandler {

    /**
     * Maps the collected error text to easypoi's verdict. Null, empty or whitespace-only text
     * means the row passed; any other text fails the row and becomes its error message.
     */
    private static ExcelVerifyHandlerResult result(String msg) {
        // Every appended message ends with "<br/>", so the text is never blank once any check has
        // failed, and a single failure is enough to reject the row.
        if (StringUtils.isNotBlank(msg)) {
            return new ExcelVerifyHandlerResult(false, msg);
        } else {
            return new ExcelVerifyHandlerResult(true);
        }
    }


    /**
     * Requires the account fields of a user row. The order of the checks below sets the order of
     * the messages shown.
     */
    public static class UserDataExcelImportVerifyHandler implements IExcelVerifyHandler<BaseExportDTO.UserDTO> {
        @Override
        public ExcelVerifyHandlerResult verifyHandler(BaseExportDTO.UserDTO obj) {
            // Collects every failure in this row. A new builder on each call keeps messages from
            // different rows apart.
            StringBuilder msg = new StringBuilder();
            String nickname = obj.getNickname();
            // Only null counts as missing in all these checks, so a cell read as an empty string
            // passes.
            if (nickname == null) {
                msg.append("昵称不能为空").append("<br/>");
            }
            String username = obj.getUsername();
            if (username == null) {
                msg.append("用户名不能为空").append("<br/>");
            }

            String xzqh = obj.getXzqh();
            if (xzqh == null) {
                msg.append("行政区划不能为空").append("<br/>");
            }
            // Example: a row whose rId and password are both null gets the two messages joined,
            // each followed by "<br/>", and result returns a failing verdict holding that text.
            Integer rId = obj.getrId();
            if (rId == null) {
                msg.append("角色代码不能为空").append("<br/>");
            }

            String password = obj.getPassword();
            if (password == null) {
                msg.append("密码不能为空").append("<br/>");
            }

            // Precondition: obj must be non-null, since the getter calls above would throw before
            // this line is reached.
            return result(msg.toString());
        }
    }

    /**
     * Checks a grower registration row. Unlike the second grower handler, djnf here is a String,
     * and contact, household and land-area fields are also required.
     */
    public static class ZzhUserDataExcelImportVerifyHandler implements IExcelVerifyHandler<BaseExportDTO.ZzhUserDTO> {
        @Override
        public ExcelVerifyHandlerResult verifyHandler(BaseExportDTO.ZzhUserDTO obj) {
            StringBuilder msg = new StringBuilder();
            String name = obj.getName();
            if (name == null) {
                msg.append("种植户不能为空").append("<br/>");
            }
            String djnf = obj.getDjnf();
            if (djnf == null) {
                msg.append("登记年份不能为空").append("<br/>");
            }
            String lxdh = obj.getLxdh();
            if (lxdh == null) {
                msg.append("联系电话不能为空").append("<br/>");
            }
            // Only a null count is rejected; zero is a present value and passes.
            Integer jtzrs = obj.getJtzrs();
            if (jtzrs == null) {
                msg.append("家庭总人数不能为空").append("<br/>");
            }

            String sex = obj.getSex();
            if (sex == null) {
                msg.append("性别不能为空").append("<br/>");
            }

            String sfzh = obj.getSfzh();
            if (sfzh == null) {
                msg.append("身份证号码不能为空").append("<br/>");
            }

            String sshzs = obj.getSshzs();
            if (sshzs == null) {
                msg.append("所属合作社不能为空").append("<br/>");
            }

            String szxz = obj.getSzxz();
            if (szxz == null) {
                msg.append("所在地区不能为空").append("<br/>");
            }
            String xl = obj.getXl();
            if (xl == null) {
                msg.append("学历不能为空").append("<br/>");
            }

            String xxdz = obj.getXxdz();
            if (xxdz == null) {
                msg.append("详细地址不能为空").append("<br/>");
            }
            // Both areas are checked only for presence, so any non-null amount passes, whatever
            // its size or sign.
            BigDecimal gdmj = obj.getGdmj();
            if (gdmj == null) {
                msg.append("耕地面积不能为空").append("<br/>");
            }
            BigDecimal zzmj = obj.getZzmj();
            if (zzmj == null) {
                msg.append("种植面积不能为空").append("<br/>");
            }
            return result(msg.toString());
        }
    }

    /**
     * Checks the second grower sheet, keyed by name and ID number with planting and input figures.
     * Here djnf is read as an Integer rather than a String.
     */
    public static class Zzh2UserDataExcelImportVerifyHandler implements IExcelVerifyHandler<BaseExportDTO.Zzh2UserDTO> {
        @Override
        public ExcelVerifyHandlerResult verifyHandler(BaseExportDTO.Zzh2UserDTO obj) {
            StringBuilder msg = new StringBuilder();
            String name = obj.getName();
            if (name == null) {
                msg.append("种植户不能为空").append("<br/>");
            }
            String trphf = obj.getTrphf();
            if (trphf == null) {
                msg.append("投入品花费不能为空").append("<br/>");
            }
            String yjcl = obj.getYjcl();
            if (yjcl == null) {
                msg.append("预计产量不能为空").append("<br/>");
            }
            String zipz = obj.getZipz();
            if (zipz == null) {
                msg.append("种子品种不能为空").append("<br/>");
            }
            String zzpz = obj.getZzpz();
            if (zzpz == null) {
                msg.append("种植品种不能为空").append("<br/>");
            }
            Integer djnf = obj.getDjnf();
            if (djnf == null) {
                msg.append("登记年份不能为空").append("<br/>");
            }

            String sfzh = obj.getSfzh();
            if (sfzh == null) {
                msg.append("身份证号码不能为空").append("<br/>");
            }
            BigDecimal zzmj = obj.getZzmj();
            if (zzmj == null) {
                msg.append("种植面积不能为空").append("<br/>");
            }
            return result(msg.toString());
        }
    }

    /**
     * Checks an input-usage row. It is the only handler that tests a value's content as well as
     * its presence, through the phone number.
     */
    public static class InputDataInfoExcelImportVerifyHandler implements IExcelVerifyHandler<BaseExportDTO.InputDataInfo> {

        @Override
        public ExcelVerifyHandlerResult verifyHandler(BaseExportDTO.InputDataInfo obj) {
            StringBuilder msg = new StringBuilder();

            String ztlx = obj.getZtlx();
            if (ztlx == null) {
                msg.append("主体类型不能为空").append("<br/>");
            }
            String zjhm = obj.getZjhm();
            if (zjhm == null) {
                msg.append("证件号码不能为空").append("<br/>");
            }
            String zzpz = obj.getZzpz();
            if (zzpz == null) {
                msg.append("种植品种不能为空").append("<br/>");
            }
            String name = obj.getName();
            if (name == null) {
                msg.append("姓名/单位不能为空").append("<br/>");
            }
            String evaluation = obj.getEvaluation();
            if (evaluation == null) {
                msg.append("使用评价不能为空").append("<br/>");
            }
            String trptypeName = obj.getTrptypeName();
            if (trptypeName == null) {
                msg.append("投入品名称不能为空").append("<br/>");
            }
            BigDecimal price = obj.getPrice();
            if (price == null) {
                msg.append("总价不能为空").append("<br/>");
            }
            // The format test runs only in the else branch. A missing phone therefore gets just
            // the empty-field message and never the format message as well, and isPhone is never
            // called with null.
            String lxdh = obj.getLxdh();
            if (lxdh == null) {
                msg.append("联系电话不能为空").append("<br/>");
            } else {
                // Hutool's PhoneUtil.isPhone decides whether the format is valid; any non-null
                // value it rejects adds the format message.
                boolean mobile = PhoneUtil.isPhone(lxdh);
                if (!mobile) {
                    msg.append("联系电话格式错误").append("<br/>");
                }
            }

            String szxz = obj.getSzxz();
            if (szxz == null) {
                msg.append("所在乡镇不能为空").append("<br/>");
            }
            String tbnf = obj.getTbnf();
            if (tbnf == null) {
                msg.append("填报年份不能为空").append("<br/>");
            }
            String trptype = obj.getTrptype();
            if (trptype == null) {
                msg.append("投入品类别不能为空").append("<br/>");
            }

            String trptypeClass = obj.getTrptypeClass();
            if (trptypeClass == null) {
                msg.append("投入品类型不能为空").append("<br/>");
            }
            // useof is held as a String, so only its presence is checked and no numeric range is
            // enforced.
            String useof = obj.getUseof();
            if (useof == null) {
                msg.append("使用量（千克）不能为空").append("<br/>");
            }


            return result(msg.toString());
        }
    }

    /**
     * Checks a circulation row of inventory, purchase and sales figures for one enterprise,
     * product and year.
     */
    public static class CirculationDataInfoExcelImportVerifyHandler implements IExcelVerifyHandler<BaseExportDTO.ExportCirculationDataInfo> {

        @Override
        public ExcelVerifyHandlerResult verifyHandler(BaseExportDTO.ExportCirculationDataInfo obj) {
            StringBuilder msg = new StringBuilder();

            String enterpriseName = obj.getEnterpriseName();
            if (enterpriseName == null) {
                msg.append("企业名称不能为空").append("<br/>");
            }
            Integer dataYear = obj.getDataYear();
            if (dataYear == null) {
                msg.append("数据年份不能为空").append("<br/>");
            }
            String productName = obj.getProductName();
            if (productName == null) {
                msg.append("产品名称不能为空").append("<br/>");
            }
            BigDecimal beginInventory = obj.getBeginInventory();
            if (beginInventory == null) {
                msg.append("期初库存不能为空").append("<br/>");
            }
            // Inventory, purchase and sales figures are checked independently. Nothing here
            // compares them, so opening and closing stock need not agree with the amounts bought
            // and sold.
            BigDecimal endInventory = obj.getEndInventory();
            if (endInventory == null) {
                msg.append("期末库存不能为空").append("<br/>");
            }
            BigDecimal purchaseAmount = obj.getPurchaseAmount();
            if (purchaseAmount == null) {
                msg.append("采购量不能为空").append("<br/>");
            }
            BigDecimal purchaseUnitPrice = obj.getPurchaseUnitPrice();
            if (purchaseUnitPrice == null) {
                msg.append("采购单价不能为空").append("<br/>");
            }
            String fillingUser = obj.getFillingUser();
            if (fillingUser == null) {
                msg.append("填报人不能为空").append("<br/>");
            }

            BigDecimal salesAmount = obj.getSalesAmount();
            if (salesAmount == null) {
                msg.append("销售量不能为空").append("<br/>");
            }
            BigDecimal salesUnitPrice = obj.getSalesUnitPrice();
            if (salesUnitPrice == null) {
                msg.append("销售单价不能为空").append("<br/>");
            }


            // If all ten fields are present, the builder stays empty and the row passes.
            return result(msg.toString());
        }
    }

    /**
     * Requires only the plot number; every other soil column may be empty and the row still
     * passes.
     */
    public static class PlotSoilInfoExcelImportVerifyHandler implements IExcelVerifyHandler<BaseExportDTO.ExportPlotSoilInfo> {

        @Override
        public ExcelVerifyHandlerResult verifyHandler(BaseExportDTO.ExportPlotSoilInfo obj) {
            StringBuilder msg = new StringBuilder();
            String plotNumber = obj.getPlotNumber();
            if (plotNumber == null) {
                msg.append("地块编号不能为空").append("<br/>");
            }

            // With a single check, the verdict is either a pass or a failure carrying only the
            // plot-number message.
            return result(msg.toString());
        }
    }

}
