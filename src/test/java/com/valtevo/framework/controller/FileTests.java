/*
 * Drives the file endpoints end to end through MockMvc. Each test checks the HTTP answer and also
 * what landed in the MinIO bucket, the file_history table or the local upload root. Every file
 * name starts with a per-instance random tag. This lets cleanUp find this test's rows by prefix,
 * remove their objects from the bucket, then delete the rows and any local files that local
 * recorded. Uploads go through upload, which sends parts whose content is their own file name, so
 * stored bytes can be compared with the name.
 */
package com.valtevo.framework.controller;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.valtevo.framework.WebTestBase;
import com.valtevo.framework.config.MinioConfig;

import io.minio.GetObjectArgs;
import io.minio.ListObjectsArgs;
import io.minio.RemoveObjectArgs;
import io.minio.StatObjectArgs;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.http.MediaType;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockPart;
import org.springframework.test.web.servlet.request.MockMvcRequestBuilders;

class FileTests extends WebTestBase {

    @Autowired
    MinioConfig minio;

    @Value("${framework.real-path}")
    String realPath;

    /**
     * JUnit Jupiter creates a new instance for each test method, so every test gets its own tag.
     * Eight characters of a UUID keep the prefix short.
     */
    final String tag = "t4-" + UUID.randomUUID().toString().substring(0, 8);
    final List<Path> localFiles = new ArrayList<>();

    @AfterEach
    void cleanUp() throws Exception {
        // Object names are read before the rows are deleted below, because the rows are the only
        // record of which objects this test created.
        for (String name : jdbcTemplate.queryForList("select convert_full_name from file_history where origin_simple_name like ?", String.class, tag + "%")) {
            minio.getMinioClient().removeObject(RemoveObjectArgs.builder().bucket(minio.getBucket()).object(name).build());
        }
        jdbcTemplate.update("delete from file_history where origin_simple_name like ?", tag + "%");
        for (Path p : localFiles) {
            Files.deleteIfExists(p);
        }
    }

    /** A part holding its own file name as content, which writes itself to a file as a container's part does. */
    MockPart part(String partName, String fileName) {
        byte[] bytes = fileName.getBytes(StandardCharsets.UTF_8);
        // write is overridden so that a write(path) call on the part puts its bytes on disk. The
        // local-upload checks then read those bytes back.
        MockPart part = new MockPart(partName, fileName, bytes) {
            @Override
            public void write(String path) throws IOException {
                Files.write(Paths.get(path), bytes);
            }
        };
        part.getHeaders().setContentType(MediaType.TEXT_PLAIN);
        return part;
    }

    /**
     * A plain request with parts, which the DispatcherServlet resolves behind the Shiro filter as a
     * servlet container's would (a MockMultipartHttpServletRequest would reach the app routes still
     * wrapped by Shiro, not castable to MultipartHttpServletRequest).
     */
    JSONObject upload(String url, MockPart... parts) throws Exception {
        // login runs on every call, so each upload carries a fresh admin token.
        return JSON.parseObject(body(MockMvcRequestBuilders.post(url).contentType(MediaType.MULTIPART_FORM_DATA).with(r -> {
            for (MockPart p : parts) {
                r.addPart(p);
            }
            return r;
        }), login("code-admin")));
    }

    /** The object's bytes in the bucket. */
    String stored(String objectName) throws Exception {
        try (InputStream in = minio.getMinioClient().getObject(GetObjectArgs.builder().bucket(minio.getBucket()).object(objectName).build())) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** The local file that a deprecated upload answered with, checked to lie under the upload root. */
    Path local(String path, String content) throws Exception {
        Path p = Paths.get(path);
        localFiles.add(p);
        assertThat(p.isAbsolute()).isTrue();
        // The upload root is made absolute and normalized before the prefix check, so a relative
        // or dotted realPath still compares correctly with the absolute path in the answer.
        assertThat(p.startsWith(Paths.get(realPath).toAbsolutePath().normalize())).isTrue();
        assertThat(Files.readString(p)).isEqualTo(content);
        return p;
    }

    @Test
    void uploadStoresTheObjectAndTheRow() throws Exception {
        // Object names are expected to be this yyyyMMdd folder, a slash, 32 lowercase hex
        // characters and the original extension.
        String today = new SimpleDateFormat("yyyyMMdd").format(new Date());
        JSONObject row = upload("/file/upload", part("file", tag + ".txt")).getJSONObject("data");
        assertThat(row.getString("convertFullName")).matches(today + "/[0-9a-f]{32}\\.txt");
        assertThat(row.getString("originFullName")).isEqualTo(tag + ".txt");
        assertThat(stored(row.getString("convertFullName"))).isEqualTo(tag + ".txt");
        assertThat(jdbcTemplate.queryForObject("select convert_full_name from file_history where id = ?", String.class, row.getString("id")))
                .isEqualTo(row.getString("convertFullName"));

        // A .exe name is refused with code 400100. The checks below confirm that neither a row nor
        // an object with that extension was written.
        JSONObject refused = upload("/file/upload", part("file", tag + ".exe"));
        assertThat(refused.getIntValue("code")).isEqualTo(400100);
        assertThat(jdbcTemplate.queryForObject("select count(*) from file_history where origin_full_name = ?", Integer.class, tag + ".exe")).isZero();
        // This lists every object under today's folder, including objects from other tests, and
        // requires that none ends in .exe.
        minio.getMinioClient().listObjects(ListObjectsArgs.builder().bucket(minio.getBucket()).prefix(today + "/").build())
                .forEach(r -> assertThat(get(r).objectName()).doesNotEndWith(".exe"));
    }

    /**
     * Result.get throws checked exceptions, which a forEach lambda cannot throw. Wrapping them in
     * IllegalStateException lets the listing above assert inline.
     */
    static <T> T get(io.minio.Result<T> r) {
        try {
            return r.get();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    @Test
    void multiUploadsStoreEveryFile() throws Exception {
        JSONArray web = upload("/file/multi/upload", part("file", tag + "-a.txt"), part("file", tag + "-b.txt")).getJSONArray("data");
        // The app route accepts parts under any names (a and b here), while all of the web route's
        // parts are named file.
        JSONArray app = upload("/appfile/multi/upload", part("a", tag + "-c.txt"), part("b", tag + "-d.txt")).getJSONArray("data");
        List<String> names = new ArrayList<>();
        for (JSONArray rows : List.of(web, app)) {
            assertThat(rows).hasSize(2);
            for (int i = 0; i < 2; i++) {
                JSONObject row = rows.getJSONObject(i);
                names.add(row.getString("originFullName"));
                assertThat(stored(row.getString("convertFullName"))).isEqualTo(row.getString("originFullName"));
            }
        }
        // Only the set of four names is asserted, not their order across the two answers.
        assertThat(names).containsExactlyInAnyOrder(tag + "-a.txt", tag + "-b.txt", tag + "-c.txt", tag + "-d.txt");
        // Four rows carry this tag: two from each route.
        assertThat(jdbcTemplate.queryForObject("select count(*) from file_history where origin_simple_name like ?", Integer.class, tag + "%")).isEqualTo(4);
    }

    @Test
    void localUploadsAnswerTheAbsolutePath() throws Exception {
        local(upload("/file/ajax/upload", part("file", tag + ".txt")).getString("data"), tag + ".txt");
        local(upload("/appfile/ajax/upload", part("any", tag + "-app.txt")).getString("data"), tag + "-app.txt");
        String list = upload("/file/ajax/multi/upload", part("file", tag + "-a.txt"), part("file", tag + "-b.txt")).getString("data");
        // The multi local upload answers a list rendered as text, like [p1, p2]. Stripping the
        // brackets and splitting on ", " gives the two paths.
        String[] paths = list.substring(1, list.length() - 1).split(", ");
        assertThat(paths).hasSize(2);
        local(paths[0], tag + "-a.txt");
        local(paths[1], tag + "-b.txt");
    }

    MockHttpServletResponse download(String path, boolean onLine) throws Exception {
        return mvc.perform(MockMvcRequestBuilders.get("/file/downloadFile").param("filePath", path)
                .param("isOnLine", String.valueOf(onLine)).header("token", login("code-admin"))).andReturn().getResponse();
    }

    @Test
    void downloadAnswersTheLocalFile() throws Exception {
        Path p = local(upload("/file/ajax/upload", part("file", tag + ".txt")).getString("data"), tag + ".txt");
        // isOnLine=true asks for an inline disposition and false for an attachment. Both return
        // the same bytes and quote the file's own name.
        MockHttpServletResponse inline = download(p.toString(), true);
        assertThat(inline.getStatus()).isEqualTo(200);
        assertThat(inline.getHeader("Content-Disposition")).isEqualTo("inline; filename=\"" + p.getFileName() + "\"");
        assertThat(inline.getContentAsString()).isEqualTo(tag + ".txt");
        MockHttpServletResponse attachment = download(p.toString(), false);
        assertThat(attachment.getHeader("Content-Disposition")).isEqualTo("attachment; filename=\"" + p.getFileName() + "\"");
        assertThat(attachment.getContentAsString()).isEqualTo(tag + ".txt");

        // A path that climbs out of the upload root with .. gets 404 instead of the file's
        // content.
        assertThat(download(realPath + "/../../etc/passwd", false).getStatus()).isEqualTo(404);
    }

    @Test
    void listPagesTheMatchingRowsNewestFirst() throws Exception {
        // Rows are inserted directly with fixed create dates, so their newest-first order is known
        // in advance.
        String sql = "insert into file_history (id, origin_full_name, origin_simple_name, convert_full_name, create_date) values (?, ?, ?, ?, ?)";
        jdbcTemplate.update(sql, tag + "1", tag + "-m1.txt", tag + "-m1", "none/1", "2001-01-01");
        jdbcTemplate.update(sql, tag + "2", tag + "-m2.txt", tag + "-m2", "none/2", "2002-01-01");
        jdbcTemplate.update(sql, tag + "3", tag + "-x.txt", tag + "-x", "none/3", "2003-01-01");
        String token = login("code-admin");
        // The -m filter selects rows 1 and 2 but not the -x row, and they come back newest first:
        // 2 then 1.
        JSONObject all = post("/fileHistory/list", "{\"fileName\":\"" + tag + "-m\",\"pageNo\":1,\"pageSize\":10}", token).getJSONObject("data");
        assertThat(all.getJSONArray("list").stream().map(r -> ((JSONObject) r).getString("id"))).containsExactly(tag + "2", tag + "1");
        // Page 2 of size 1 holds only the older match, row 1, while total still counts both
        // matches.
        JSONObject first = post("/fileHistory/list", "{\"fileName\":\"" + tag + "-m\",\"pageNo\":2,\"pageSize\":1}", token).getJSONObject("data");
        assertThat(first.getIntValue("total")).isEqualTo(2);
        assertThat(first.getJSONArray("list").getJSONObject(0).getString("id")).isEqualTo(tag + "1");

        // Without pageNo the list is refused with code 400100.
        assertThat(post("/fileHistory/list", "{\"fileName\":\"" + tag + "\",\"pageSize\":10}", token).getIntValue("code")).isEqualTo(400100);
    }

    @Test
    void deleteRemovesTheObjectAndTheRow() throws Exception {
        JSONObject row = upload("/file/upload", part("file", tag + ".txt")).getJSONObject("data");
        String token = login("code-admin");
        assertThat(post("/fileHistory/delete", "{\"id\":\"" + row.getString("id") + "\"}", token).getIntValue("code")).isEqualTo(200);
        // statObject on the removed object fails with a does-not-exist message. This shows that
        // delete also removed the object from the bucket, not just the row.
        assertThatThrownBy(() -> minio.getMinioClient().statObject(StatObjectArgs.builder().bucket(minio.getBucket()).object(row.getString("convertFullName")).build()))
                .hasMessageContaining("does not exist");
        JSONObject page = post("/fileHistory/list", "{\"fileName\":\"" + tag + "\",\"pageNo\":1,\"pageSize\":10}", token).getJSONObject("data");
        assertThat(page.getJSONArray("list")).isEmpty();
    }
}
