/*
 * Builds one pooled Apache HttpClient when the configuration is constructed from
 * HttpClientProperties, and exposes request helpers that all end in execute. The helpers cover
 * GET, form POST built from an object's fields or from a map, JSON POST, and a restful POST with a
 * chosen content type. Execute stamps every request with the shared headers array and returns the
 * body only for status 200, otherwise null. The client and the headers are held in fields, so
 * headers set through setHeaders apply to every later call from any caller.
 */
package com.valtevo.framework.config;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.charset.CodingErrorAction;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.net.ssl.SSLContext;

import org.apache.commons.lang3.StringUtils;
import org.apache.http.Consts;
import org.apache.http.Header;
import org.apache.http.HttpHost;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.config.CookieSpecs;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.config.ConnectionConfig;
import org.apache.http.config.MessageConstraints;
import org.apache.http.config.Registry;
import org.apache.http.config.RegistryBuilder;
import org.apache.http.config.SocketConfig;
import org.apache.http.conn.routing.HttpRoute;
import org.apache.http.conn.socket.ConnectionSocketFactory;
import org.apache.http.conn.socket.PlainConnectionSocketFactory;
import org.apache.http.conn.ssl.SSLConnectionSocketFactory;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.BasicCookieStore;
import org.apache.http.impl.client.BasicCredentialsProvider;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.DefaultConnectionKeepAliveStrategy;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.impl.conn.PoolingHttpClientConnectionManager;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.boot.context.properties.EnableConfigurationProperties;
import org.springframework.context.annotation.Configuration;
import org.springframework.util.CollectionUtils;

@Configuration
@EnableConfigurationProperties(HttpClientProperties.class)
public class HttpClientConfig {

    private static final Logger log = LoggerFactory.getLogger(HttpClientConfig.class);

    /**
     * Built once in the constructor; it is marked as sharing its connection manager, so closing
     * the client does not shut down the pool.
     */
    private CloseableHttpClient closeableHttpClient;
    /**
     * Null until setHeaders is called; execute copies whatever it holds onto every outgoing
     * request.
     */
    private Header[] headers;

    /**
     * The pool allows 400 connections in total and 40 per route, and it revalidates connections
     * idle for over 1000 ms. Malformed or unmappable characters are ignored under UTF-8, and
     * responses are capped at 200 headers and 2000-character lines. The three timeouts come from
     * the properties in milliseconds.
     */
    public HttpClientConfig(HttpClientProperties properties) {
        HttpHost httpHost = null;
        // A proxy is used only when both host and port are configured; otherwise the request
        // config gets a null proxy and connections go direct.
        if (properties.getHost() != null && properties.getPort() != null) {
            httpHost = new HttpHost(properties.getHost(), properties.getPort());
        }
        try {
            // Initialising with null key and trust managers makes JSSE fall back to the JVM's
            // default key and trust stores.
            SSLContext sslcontext = SSLContext.getInstance("SSL");
            sslcontext.init(null, null, new SecureRandom());

            // Create message constraints
            MessageConstraints messageConstraints = MessageConstraints.custom()
                    .setMaxHeaderCount(200).setMaxLineLength(2000).build();
            //Create connection configuration
            ConnectionConfig connectionConfig = ConnectionConfig.custom()
                    .setMalformedInputAction(CodingErrorAction.IGNORE)
                    .setUnmappableInputAction(CodingErrorAction.IGNORE)
                    .setCharset(Consts.UTF_8)
                    .setMessageConstraints(messageConstraints).build();

            // Register socket factories for http and https
            Registry<ConnectionSocketFactory> socketFactoryRegistry = RegistryBuilder.<ConnectionSocketFactory>create()
                    .register("http", PlainConnectionSocketFactory.INSTANCE)
                    .register("https", new SSLConnectionSocketFactory(sslcontext))
                    .build();

            // Create socket configuration
            SocketConfig socketConfig = SocketConfig.custom()
                    .setTcpNoDelay(true).build();
            // Create connection manager
            PoolingHttpClientConnectionManager poolingHttpClientConnectionManager = new PoolingHttpClientConnectionManager(
                    socketFactoryRegistry);
            // Configure connection manager to use connection configuration
            poolingHttpClientConnectionManager.setDefaultConnectionConfig(connectionConfig);
            // Pool size limits
            poolingHttpClientConnectionManager.setMaxTotal(400);
            // The explicit limit for localhost:80 equals the default per-route limit of 40.
            poolingHttpClientConnectionManager.setDefaultMaxPerRoute(40);
            poolingHttpClientConnectionManager.setMaxPerRoute(new HttpRoute(
                    new HttpHost("localhost", 80)), 40);
            // Configure connection manager with socket configuration
            poolingHttpClientConnectionManager.setDefaultSocketConfig(socketConfig);
            // Revalidate pooled connections that have been idle for more than 1000ms
            poolingHttpClientConnectionManager.setValidateAfterInactivity(1000);

            // Create client-wide request configuration
            RequestConfig defaultRequestConfig = RequestConfig.custom()
                    .setProxy(httpHost)
                    .setCookieSpec(CookieSpecs.DEFAULT)
                    .setExpectContinueEnabled(true)
                    .setConnectTimeout(properties.getConnectTimeOut())
                    .setSocketTimeout(properties.getSocketTimeOut())
                    .setConnectionRequestTimeout(properties.getConnectionRequestTimeOut())
                    .build();

            // Create the client
            closeableHttpClient = HttpClients.custom()
                    .setConnectionManager(poolingHttpClientConnectionManager)
                    .setDefaultCookieStore(new BasicCookieStore())
                    .setDefaultCredentialsProvider(new BasicCredentialsProvider())
                    .setDefaultRequestConfig(defaultRequestConfig)
                    .setKeepAliveStrategy(new DefaultConnectionKeepAliveStrategy())
                    .setConnectionManagerShared(true)
                    .build();

        } catch (NoSuchAlgorithmException | KeyManagementException e) {
            // Only logged; construction still completes.
            log.error("错误信息：{}",e.getMessage());
        }
    }

    public CloseableHttpClient getCloseableHttpClient() {
        return closeableHttpClient;
    }

    public void setCloseableHttpClient(CloseableHttpClient closeableHttpClient) {
        this.closeableHttpClient = closeableHttpClient;
    }

    public Header[] getHeaders() {
        return headers;
    }

    public void setHeaders(Header[] headers) {
        this.headers = headers;
    }

    /**
     * An invalid URL string makes the HttpGet constructor throw IllegalArgumentException before
     * anything is sent.
     */
    public String get(String url) {
        log.info("发送请求：{}", url);
        return this.execute(new HttpGet(url));
    }

    public String get(HttpGet httpGet) {
        log.info("发送请求：{}", httpGet.getURI());
        return this.execute(httpGet);
    }

    public String post(HttpPost httpPost) {
        log.info("发送请求：{}", httpPost.getURI());
        return this.execute(httpPost);
    }

    /**
     * Sends the object's non-static, non-null fields as a UTF-8 form. For example, name="a", age=3
     * and note=null produce name=a&age=3. When no field qualifies, it returns null without sending
     * a request.
     */
    public String post(String url, Object object) {
        log.info("发送请求：{}", url);
        HttpPost post = new HttpPost(url);
        List<Field> fields = getFields(object);
        if (!CollectionUtils.isEmpty(fields)) {
            List<NameValuePair> nameValuePairs = new ArrayList<>(fields.size());
            try {
                for (Field field : fields) {
                    // The field name becomes the parameter name and toString supplies the value.
                    nameValuePairs.add(new BasicNameValuePair(field.getName(), field.get(object).toString()));
                }
                UrlEncodedFormEntity urlEncodedFormEntity = new UrlEncodedFormEntity(nameValuePairs, Consts.UTF_8.name());
                post.setEntity(urlEncodedFormEntity);
                return this.execute(post);
            } catch (IllegalAccessException | UnsupportedEncodingException e) {
                e.printStackTrace();
                log.error("错误信息：{}",e.getMessage());
                // A field that cannot be read makes the whole call return null with no request
                // sent.
                return null;
            }
        } else {
            return null;
        }
    }

    public String post(String url, Map<String, String> map) {
        log.info("发送请求：{}", url);
        HttpPost post = new HttpPost(url);
        // A null or empty map returns null without sending anything.
        if (!CollectionUtils.isEmpty(map)) {
            List<NameValuePair> nameValuePairs = new ArrayList<>(map.size());
            map.forEach((k, v) -> {
                nameValuePairs.add(new BasicNameValuePair(k, v));
            });
            try {
                UrlEncodedFormEntity urlEncodedFormEntity = new UrlEncodedFormEntity(nameValuePairs, Consts.UTF_8.name());
                post.setEntity(urlEncodedFormEntity);
                return this.execute(post);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                return null;
            }
        } else {
            return null;
        }
    }

    /**
     * A blank JSON string returns null without sending; compare restful, which sends even an empty
     * message.
     */
    public String post(String url, String json) {
        log.info("发送请求：{}", url);
        HttpPost post = new HttpPost(url);
        if (StringUtils.isNotBlank(json)) {
            StringEntity stringEntity = new StringEntity(json, ContentType.APPLICATION_JSON);
            // Sets the entity's Content-Encoding value to UTF-8; the text itself is already
            // encoded by the JSON content type.
            stringEntity.setContentEncoding(Consts.UTF_8.name());
            post.setEntity(stringEntity);
            return this.execute(post);
        } else {
            return null;
        }
    }

    /**
     * 请求调用，仅状态码为200时返回响应内容，否则返回null
     *
     * @param requestBase 请求
     * @return 响应内容
     */
    private String execute(HttpRequestBase requestBase) {
        // setHeaders replaces every header already on the request, so headers put on an HttpGet or
        // HttpPost before calling get or post are lost.
        requestBase.setHeaders(headers);
        // Try-with-resources closes the response even when the body is not read, as happens for
        // non-200 statuses.
        try (CloseableHttpResponse httpResponse = closeableHttpClient.execute(requestBase)) {
            if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                // Any other status, even 201 or 204, falls through to return null, and its body is
                // discarded.
                return EntityUtils.toString(httpResponse.getEntity(), Consts.UTF_8.name());
            }
        } catch (IOException e) {
            e.printStackTrace();
            log.error("错误信息：{}",e.getMessage());
        } finally {
            // Runs on every path, including after an IOException, so the connection goes back to
            // the pool.
            requestBase.releaseConnection();
        }
        return null;
    }

    /**
     * restful访问 默认是Content-Type为application/json
     *
     * @param url     地址
     * @param message 信息
     * @return 响应内容
     */
    public String restful(String url, String message) {
        return restful(url, message, null);
    }

    /**
     * restful访问
     *
     * @param url         地址
     * @param message     信息
     * @param contentType 内容类型，为空时使用application/json
     * @return 响应内容
     */
    public String restful(String url, String message, ContentType contentType) {
        // A null content type means application/json.
        if (contentType == null) {
            contentType = ContentType.APPLICATION_JSON;
        }
        HttpPost post = new HttpPost(url);
        // The charset is forced to UTF-8 whatever the caller passed, so text/plain goes out as
        // text/plain; charset=UTF-8.
        StringEntity stringEntity = new StringEntity(message, contentType.withCharset(Consts.UTF_8.name()));
        post.setEntity(stringEntity);
        return this.execute(post);
    }

    /**
     * Looks only at the object's own class and its direct superclass, with own fields first;
     * fields declared higher up the hierarchy are not sent.
     */
    private List<Field> getFields(Object object) {
        Class<?> clazz = object.getClass();
        Class<?> superClass = clazz.getSuperclass();
        List<Field> list = getFields(object, clazz.getDeclaredFields());
        List<Field> sup = getFields(object, superClass.getDeclaredFields());
        list.addAll(sup);
        return list;
    }

    /**
     * Each reflected field is made accessible as a side effect, and the value is read through the
     * object to decide whether to keep it.
     */
    private List<Field> getFields(Object object, Field[] fields) {
        List<Field> declaredFields = new ArrayList<>(16);
        try {
            for (Field field : fields) {
                // Private fields are made readable. Static fields and fields whose current value
                // is null are skipped.
                if (!field.isAccessible()) {
                    field.setAccessible(true);
                }
                if (!Modifier.isStatic(field.getModifiers()) && field.get(object) != null) {
                    declaredFields.add(field);
                }
            }
        } catch (IllegalAccessException e) {
            e.printStackTrace();
            log.error("错误信息：{}",e.getMessage());
        }

        return declaredFields;
    }
}
