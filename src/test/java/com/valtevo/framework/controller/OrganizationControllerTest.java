/*
 * Covers the region endpoints of OrganizationController over a small fixed hierarchy. The
 * hierarchy is inserted into both organization and bs_city before each test and removed by code
 * afterwards. insertRegions first calls removeRegions, so leftover rows cannot collide with the
 * fresh inserts. tree flattens JSON trees to a compact string, so each assertion compares a whole
 * shape in one line. array reads answers that are bare JSON arrays rather than wrapped in data.
 */
package com.valtevo.framework.controller;

import static org.assertj.core.api.Assertions.assertThat;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.valtevo.framework.WebTestBase;
import com.valtevo.framework.model.Organization;

import java.math.BigDecimal;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.MediaType;
import org.springframework.test.web.servlet.request.MockMvcRequestBuilders;

/** Regions on rows 540000 > 540100 > 540121 > 540121206 (organization and bs_city). */
class OrganizationControllerTest extends WebTestBase {

    /**
     * Besides the four fixture codes, this lists the codes that the add tests and the orphan row
     * may create, so cleanup removes them too.
     */
    private static final List<String> CODES = List.of("540000", "540100", "540121", "540121206", "540122", "540123", "540125", "540300", "540199");

    @Autowired
    private OrganizationController controller;

    @BeforeEach
    void insertRegions() {
        removeRegions();
        String[][] rows = {{"540000", "0", "西藏自治区"}, {"540100", "540000", "拉萨市"}, {"540121", "540100", "林周县"},
                {"540121206", "540121", "阿朗乡"}};
        for (String[] r : rows) {
            jdbcTemplate.update("insert into organization (code, pid, name) values (?, ?, ?)", r[0], r[1], r[2]);
            // Every fixture row gets the same coordinates, which the city tree test reads back.
            jdbcTemplate.update("insert into bs_city (code, pcode, name, longitude, latitude) values (?, ?, ?, 91.1, 29.6)", r[0], r[1], r[2]);
        }
    }

    @AfterEach
    void removeRegions() {
        for (String code : CODES) {
            jdbcTemplate.update("delete from organization where code = ?", code);
            jdbcTemplate.update("delete from bs_city where code = ?", code);
        }
    }

    private JSONArray array(String url, String json, String token) throws Exception {
        return JSON.parseArray(body(MockMvcRequestBuilders.post(url).contentType(MediaType.APPLICATION_JSON).content(json), token));
    }

    /** Codes with their children nested in brackets, e.g. 540100[540121[540121206]]. */
    private static String tree(JSONArray nodes, String key) {
        return nodes.stream().map(o -> (JSONObject) o).map(n -> {
            JSONArray children = n.getJSONArray("children");
            // A null or empty children array prints as the bare key, so leaves look the same
            // however the answer encodes them.
            return n.getString(key) + (children == null || children.isEmpty() ? "" : "[" + tree(children, key) + "]");
        }).collect(Collectors.joining(","));
    }

    private int count(String code) {
        return jdbcTemplate.queryForObject("select count(*) from organization where code = ?", Integer.class, code);
    }

    @Test
    void treeOfTheDefaultRegionOrOfAnother() throws Exception {
        String token = login("code-admin");
        // 540199 is inserted with no pid. The whole tree must still start at 540000.
        jdbcTemplate.update("insert into organization (code, name) values ('540199', 't15-no-parent')");
        // The tree without a code starts from the same root as code=540000, as the next assertion
        // shows.
        String whole = tree(array("/organization/selectOrganizationGetTree", "", token), "code");
        assertThat(whole).startsWith("540000[").contains("540100[540121[540121206]]");
        assertThat(tree(array("/organization/selectOrganizationGetTree?code=540000", "", token), "code")).isEqualTo(whole);
        // The tree of 540100 reaches 540121 but not the nine-digit 540121206 below it.
        assertThat(tree(array("/organization/selectOrganizationGetTree?code=540100", "", token), "code")).isEqualTo("540100[540121]");
    }

    @Test
    void citiesUnderACodeAsATreeWithCoordinates() throws Exception {
        String token = login("code-admin");
        JSONArray lhasa = post("/organization/selectXzqhdmTreeList", "{\"xzqhdm\":\"540100\"}", token).getJSONArray("data");
        // The answer lists the children of 540100 keyed as xzqhdm, not 540100 itself, with the
        // name and coordinates from bs_city.
        assertThat(tree(lhasa, "xzqhdm")).isEqualTo("540121[540121206]");
        assertThat(lhasa.getJSONObject(0).getString("name")).isEqualTo("林周县");
        assertThat(lhasa.getJSONObject(0).getBigDecimal("longitude")).isEqualByComparingTo(new BigDecimal("91.1"));
        assertThat(lhasa.getJSONObject(0).getBigDecimal("latitude")).isEqualByComparingTo(new BigDecimal("29.6"));
        // a code ending in 0000 starts from the rows whose pcode is 0
        JSONArray tibet = post("/organization/selectXzqhdmTreeList", "{\"xzqhdm\":\"540000\"}", token).getJSONArray("data");
        assertThat(tree(tibet, "xzqhdm")).isEqualTo("540000[540100[540121[540121206]]]");
    }

    @Test
    void addsUpdatesAndDeletesARow() throws Exception {
        String token = login("code-admin");
        post("/organization/addOrganization", "{\"code\":\"540122\",\"pid\":\"540100\",\"name\":\"当雄县\"}", token);
        Integer id = jdbcTemplate.queryForObject("select id from organization where code = '540122'", Integer.class);
        // The update is keyed by id; the code and pid are sent again along with the new name.
        post("/organization/updateOrganization", "{\"id\":" + id + ",\"code\":\"540122\",\"pid\":\"540100\",\"name\":\"尼木县\"}", token);
        assertThat(jdbcTemplate.queryForObject("select name from organization where id = ?", String.class, id)).isEqualTo("尼木县");
        post("/organization/deleteOrganization", "{\"id\":" + id + "}", token);
        assertThat(count("540122")).isZero();
    }

    @Test
    void addChecksTheRegionBeforeAdding() throws Exception {
        String token = login("code-admin");
        // /organization/add checks the region before inserting, unlike addOrganization above.
        assertThat(post("/organization/add", "{\"code\":\"540123\",\"pid\":\"540100\",\"name\":\"曲水县\"}", token).getIntValue("code")).isEqualTo(200);
        assertThat(count("540123")).isOne();
        String numbers = "行政区划代码和上级行政区划代码不能为空且必须是数字，行政区划名称不能为空";
        // Each refused entry gives a code, a pid and a name with the expected message. The cases
        // are a duplicate code, a non-numeric code, a non-numeric pid, an empty name, and a code
        // whose pid is two levels up.
        String[][] refused = {{"540100", "540000", "拉萨市", "当前行政区划已经存在，不能重复添加"},
                {"54012a", "540100", "x", numbers}, {"540125", "5401x0", "x", numbers}, {"540125", "540100", "", numbers},
                {"540125", "540000", "x", "行政区划代码与上级代码格式不一致"}};
        for (String[] r : refused) {
            JSONObject answer = post("/organization/add", "{\"code\":\"" + r[0] + "\",\"pid\":\"" + r[1] + "\",\"name\":\"" + r[2] + "\"}", token);
            assertThat(answer.getString("msg")).isEqualTo(r[3]);
        }
        // Only the fixture's 540100 exists, so neither the duplicate nor 540125 was added.
        assertThat(count("540100") + count("540125")).isOne();
    }

    @Test
    void checkXzqhBranches() {
        String length = "行政区划代码长度必须为6位、9位、12位或14位";
        String unlike = "行政区划代码与上级代码格式不一致";
        // The code must have 6, 9, 12 or 14 digits, and the pid 6 to 12 digits. 540000 must have
        // pid 0. Otherwise the pid must be the code's direct parent: 540121 passes under 540100
        // but fails under 540000, and 540121206 needs 540121. An empty message means the pair
        // passed.
        String[][] cases = {{"54010", "0", length}, {"540100000000000", "0", length}, {"5401000", "540100", length},
                {"540100", "54010", "上级行政区划代码必须长度为6~12位"}, {"540121206000", "5401212060000", "上级行政区划代码必须长度为6~12位"},
                {"540000", "0", ""}, {"540000", "100000", "上级行政区划代码应该为0"},
                {"540100", "540000", ""}, {"540100", "540100", unlike}, {"540121", "540100", ""}, {"540121", "540000", unlike},
                {"540121206", "540121", ""}, {"540121206", "540100", unlike}, {"540121206001", "540121206", ""},
                {"540121206001", "540121", unlike}, {"54012120600101", "540121206001", ""}, {"54012120600101", "540121206", unlike}};
        for (String[] c : cases) {
            Organization organization = new Organization();
            organization.setCode(c[0]);
            organization.setPid(c[1]);
            // checkXzqh is called on the controller bean with no request involved. as() labels a
            // failure with its pair.
            assertThat(controller.checkXzqh(organization)).as(c[0] + " under " + c[1]).isEqualTo(c[2]);
        }
    }

    @Test
    void postTreeGivesTheTopLevelOrTheChildren() throws Exception {
        String token = login("code-admin");
        // Code 0 gives a top level that contains 540000, while 540100 gives only its direct child.
        assertThat(tree(array("/organization/selectOrganizationPostTree", "{\"code\":\"0\"}", token), "code")).contains("540000");
        assertThat(tree(array("/organization/selectOrganizationPostTree", "{\"code\":\"540100\"}", token), "code")).isEqualTo("540121");
        // An empty code is refused with a message instead of a tree.
        assertThat(post("/organization/selectOrganizationPostTree", "{\"code\":\"\"}", token).getString("msg")).isEqualTo("传入参数code不能为空");
    }

    @Test
    void namesOfTheGivenCodes() throws Exception {
        String token = login("code-admin");
        // The names of the listed codes come back joined with no separator.
        assertThat(post("/organization/selectOrganizationPostByXzqh", "{\"xzqh\":\"540100,540121\"}", token).getString("data")).isEqualTo("拉萨市林周县");
        assertThat(post("/organization/selectOrganizationPostByXzqh", "{\"xzqh\":\"\"}", token).getString("msg")).isEqualTo("传入参数xzqh不能为空");
    }

    @Test
    void queryOrganizationGivesTheDefaultRegionOrTheChildren() throws Exception {
        String token = login("code-admin");
        // Without a code, only 540000 is answered; with 540100, only its direct child.
        assertThat(tree(get("/organization/queryOrganization", token).getJSONArray("data"), "code")).isEqualTo("540000");
        assertThat(tree(get("/organization/queryOrganization?code=540100", token).getJSONArray("data"), "code")).isEqualTo("540121");
    }

    @Test
    void subordinatesOfTheSignedInUsersRegionOrOfACode() throws Exception {
        String token = login("code-lhasa");
        String url = "/organization/getCurrentUserSubordinateOrganization";
        // Without a code, the answer is 540100, the region of the signed-in lhasa account. With
        // code=540121, it is the child of that code.
        assertThat(tree(get(url, token).getJSONArray("data"), "code")).isEqualTo("540100");
        assertThat(tree(get(url + "?code=540121", token).getJSONArray("data"), "code")).isEqualTo("540121206");
    }

    @Test
    void nowAndNextCodes() throws Exception {
        String token = login("code-admin");
        // Both routes answer the code itself followed by its direct children, flat rather than
        // nested.
        assertThat(tree(get("/organization/code/getNowAndNextCode?code=540100", token).getJSONArray("data"), "code")).isEqualTo("540100,540121");
        assertThat(tree(get("/organization/seleteByPid?code=540100", token).getJSONArray("data"), "code")).isEqualTo("540100,540121");
        // A leaf answers only itself. 540199 has no row in this test, so it is not found.
        assertThat(tree(get("/organization/seleteByPid?code=540121206", token).getJSONArray("data"), "code")).isEqualTo("540121206");
        assertThat(get("/organization/seleteByPid?code=540199", token).getString("msg")).isEqualTo("未查询到相关信息");
        // A missing code is refused with a message.
        assertThat(get("/organization/seleteByPid", token).getString("msg")).isEqualTo("code为必传参数");
    }

    @Test
    void regionWithItsChildrenBelowNineDigits() throws Exception {
        String token = login("code-admin");
        JSONObject lhasa = get("/organization/seleteByCodeOrPid?code=540100", token).getJSONObject("data");
        // The region comes back with its children nested, but 540121206 is not attached under
        // 540121.
        assertThat(tree(new JSONArray(List.of(lhasa)), "code")).isEqualTo("540100[540121]");
        JSONObject village = get("/organization/seleteByCodeOrPid?code=540121206", token).getJSONObject("data");
        assertThat(village.getString("name")).isEqualTo("阿朗乡");
        // Asked for directly, the nine-digit code is answered with its name and an empty children
        // array.
        assertThat(village.getJSONArray("children")).isEmpty();
        assertThat(get("/organization/seleteByCodeOrPid", token).getString("msg")).isEqualTo("code为必传参数");
    }

    @Test
    void findPageFiltersAndPages() throws Exception {
        String token = login("code-admin");
        // The code filter 5401 matches the three fixture codes starting with 5401, so page 2 of
        // size 2 holds only the third one, 540121206.
        JSONObject page = post("/organization/findPage", "{\"pageNo\":2,\"pageSize\":2,\"code\":\"5401\"}", token).getJSONObject("data");
        assertThat(page.getLongValue("totalCount")).isEqualTo(3);
        assertThat(tree(page.getJSONArray("data"), "code")).isEqualTo("540121206");
        // name matches by substring and pid selects direct children. xzqh selects the region and
        // everything under it, and when it is combined with code, both filters apply.
        String[][] filters = {{"\"name\":\"林周\"", "540121"}, {"\"pid\":\"540121\"", "540121206"},
                {"\"xzqh\":\"540100\"", "540100,540121,540121206"}, {"\"xzqh\":\"540121\"", "540121,540121206"},
                {"\"code\":\"5401\",\"xzqh\":\"540121\"", "540121,540121206"}};
        for (String[] f : filters) {
            JSONObject data = post("/organization/findPage", "{\"pageNo\":1,\"pageSize\":10," + f[0] + "}", token).getJSONObject("data");
            assertThat(tree(data.getJSONArray("data"), "code")).as(f[0]).isEqualTo(f[1]);
        }
        JSONObject tibet = post("/organization/findPage", "{\"pageNo\":1,\"pageSize\":10,\"xzqh\":\"540000\"}", token).getJSONObject("data");
        // Only the fixture's run of codes is required here; other rows may also come back.
        assertThat(tree(tibet.getJSONArray("data"), "code")).contains("540000,540100,540121,540121206");
        // Without pageNo and pageSize, findPage refuses with a message instead of returning rows.
        assertThat(post("/organization/findPage", "{\"code\":\"5401\"}", token).getString("msg")).isEqualTo("没有加分页条件pageNo和pageSize");
    }
}
