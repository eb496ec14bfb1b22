/*
 * Checks Excel import with verification for three row types by writing a sheet to memory and
 * reading it back. importRows turns the row arrays into an .xlsx with POI, with the first array as
 * the header row, and imports it with easypoi. Each test then checks which rows went to the result
 * list and which went to the fail list, along with each failed row's collected error text.
 */
package com.valtevo.framework.excel;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.tuple;

import cn.afterturn.easypoi.excel.ExcelImportUtil;
import cn.afterturn.easypoi.excel.entity.ImportParams;
import cn.afterturn.easypoi.excel.entity.result.ExcelImportResult;
import cn.afterturn.easypoi.handler.inter.IExcelVerifyHandler;

import com.valtevo.framework.excel.constant.CommonConstant;
import com.valtevo.framework.excel.dto.BaseExportDTO.ExportPlantPlanInfo;
import com.valtevo.framework.excel.dto.BaseExportDTO.InputDataInfo;
import com.valtevo.framework.excel.dto.BaseExportDTO.UserDTO;
import com.valtevo.framework.excel.handler.BaseExcelVerifyHandler;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.math.BigDecimal;

import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.jupiter.api.Test;

class ExcelImportTest {

    /** Writes the rows to an .xlsx in memory and imports them with verification; a null leaves the cell out. */
    private static <T> ExcelImportResult<T> importRows(Class<T> type, IExcelVerifyHandler<T> handler, Object[]... rows)
            throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The workbook is written and closed inside the try, so the bytes in out are complete
        // before the import reads them.
        try (XSSFWorkbook book = new XSSFWorkbook()) {
            Sheet sheet = book.createSheet();
            for (int r = 0; r < rows.length; r++) {
                Row row = sheet.createRow(r);
                for (int c = 0; c < rows[r].length; c++) {
                    Object v = rows[r][c];
                    // Numbers become numeric cells and strings text cells, so a value such as 2
                    // for the role code arrives as a numeric cell.
                    if (v instanceof Number) {
                        row.createCell(c).setCellValue(((Number) v).doubleValue());
                    } else if (v != null) {
                        // Any other non-null value fails this cast, so the rows may hold only
                        // Numbers, Strings and nulls.
                        row.createCell(c).setCellValue((String) v);
                    }
                }
            }
            book.write(out);
        }
        ImportParams params = new ImportParams();
        // With verification on, rows that fail the handler's checks go to getFailList instead of
        // getList.
        params.setNeedVerify(true);
        params.setVerifyHandler(handler);
        // With the default import settings row 0 is read as the column titles and each later row
        // becomes one object.
        return ExcelImportUtil.importExcelMore(new ByteArrayInputStream(out.toByteArray()), type, params);
    }

    @Test
    void userRowsMissingColumnsFailWithEveryMessage() throws Exception {
        ExcelImportResult<UserDTO> result = importRows(UserDTO.class,
                new BaseExcelVerifyHandler.UserDataExcelImportVerifyHandler(),
                new Object[] {"用户名", "昵称", "密码", "行政区划", "角色代码"},
                new Object[] {"t11-u1", "张三", "pw", "540121", 2},
                new Object[] {"t11-u2", null, null, "540100", null});
        assertThat(result.getList()).hasSize(1);
        UserDTO user = result.getList().get(0);
        assertThat(user.getUsername()).isEqualTo("t11-u1");
        assertThat(user.getNickname()).isEqualTo("张三");
        assertThat(user.getrId()).isEqualTo(2);
        assertThat(result.getFailList()).hasSize(1);
        assertThat(result.getFailList().get(0).getUsername()).isEqualTo("t11-u2");
        // The messages end in "<br/>" and are joined in the order nickname, role code, password,
        // which is not the column order.
        assertThat(result.getFailList().get(0).getErrorMsg()).isEqualTo("昵称不能为空<br/>角色代码不能为空<br/>密码不能为空<br/>");
    }

    @Test
    void inputDataRowsNeedAPhoneNumberThatIsOne() throws Exception {
        String[] head = {"主体类型", "姓名/单位", "证件号码", "联系电话", "所在乡镇", "种植品种", "投入品类别", "投入品类型",
                "投入品名称", "使用量（千克）", "总价", "使用评价", "填报年份"};
        ExcelImportResult<InputDataInfo> result = importRows(InputDataInfo.class,
                new BaseExcelVerifyHandler.InputDataInfoExcelImportVerifyHandler(), head,
                new Object[] {"个人", "李四", "540121", "13800138000", "城关镇", "青稞", "肥料", "有机肥", "羊粪", "20", 12.5, "好", "2026"},
                new Object[] {"个人", "王五", "540122", "12345", "城关镇", "青稞", "肥料", "有机肥", "羊粪", "20", 8, "好", "2026"});
        assertThat(result.getList()).extracting(InputDataInfo::getName).containsExactly("李四");
        assertThat(result.getList().get(0).getPrice()).isEqualByComparingTo(new BigDecimal("12.5"));
        assertThat(result.getFailList()).extracting(InputDataInfo::getErrorMsg).containsExactly("联系电话格式错误<br/>");
    }

    @Test
    void plantPlanRowsUnderTheTemplateHeaderFillEveryColumn() throws Exception {
        // No verify handler is given, so only the header from the template constant decides where
        // each column goes.
        ExcelImportResult<ExportPlantPlanInfo> result = importRows(ExportPlantPlanInfo.class, null,
                CommonConstant.PLANT_PLAN_INFO_HEADER, new Object[] {"春播", "D-01", "张三", "李四", "青稞", "12.5"});
        assertThat(result.getList()).extracting(ExportPlantPlanInfo::getPlanName, ExportPlantPlanInfo::getTeamWorkerName,
                ExportPlantPlanInfo::getGroupWorkerName, ExportPlantPlanInfo::getPlantArea).containsExactly(tuple("春播", "张三", "李四", "12.5"));
    }
}
