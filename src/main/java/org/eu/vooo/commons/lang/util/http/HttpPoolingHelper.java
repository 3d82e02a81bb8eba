package org.eu.vooo.commons.lang.util.http;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.SocketTimeoutException;
import java.net.URLEncoder;
import java.nio.charset.CodingErrorAction;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.collections4.MapUtils;
import org.apache.http.Consts;
import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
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
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.routing.HttpRoute;
import org.apache.http.conn.socket.ConnectionSocketFactory;
import org.apache.http.conn.socket.PlainConnectionSocketFactory;
import org.apache.http.conn.ssl.SSLConnectionSocketFactory;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.DefaultConnectionReuseStrategy;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.DefaultConnectionKeepAliveStrategy;
import org.apache.http.impl.client.HttpClientBuilder;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.impl.conn.PoolingHttpClientConnectionManager;
import org.apache.http.message.BasicHeader;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.eu.vooo.commons.lang.util.json.JsonMapper;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class HttpPoolingHelper {

    private Logger logger = LoggerFactory.getLogger(HttpPoolingHelper.class);

    /**
     * Built eagerly, so there is one shared pool map for the whole JVM.
     */
    private static HttpPoolingHelper instance = new HttpPoolingHelper();

    private Map<HttpHost, PoolingHttpClientConnectionManager> connManagerMap = new HashMap<>();
    private List<IdleConnectionMonitorThread> idleConnectionMonitorThreadList = new ArrayList<>();

    private HttpPoolingHelper() {
    }

    public static HttpPoolingHelper getInstance() {
        return instance;
    }

    /**
     * Builds a pool for one host: at most 1000 connections in total and 50 per route. Any failure
     * is logged and rethrown as a RuntimeException.
     */
    private PoolingHttpClientConnectionManager createPoolingHttpClientConnectionManager(HttpHost httpHost) {
        try {
            Registry<ConnectionSocketFactory> socketFactoryRegistry = RegistryBuilder
                    .<ConnectionSocketFactory>create()
                    .register("http", PlainConnectionSocketFactory.getSocketFactory()).register("https", SSLConnectionSocketFactory.getSocketFactory())
                    .build();

            //创建共享连接池的连接管理器
            PoolingHttpClientConnectionManager connManager = new PoolingHttpClientConnectionManager(socketFactoryRegistry);
            //连接配置
            SocketConfig socketConfig = SocketConfig.custom().setTcpNoDelay(true).build();
            connManager.setDefaultSocketConfig(socketConfig);

            // Responses with more than 20 headers or a line longer than 200 characters are
            // rejected by the connection.
            MessageConstraints messageConstraints = MessageConstraints.custom().setMaxHeaderCount(20)
                    .setMaxLineLength(200).build();
            // Bytes that cannot be decoded as UTF-8 in headers are ignored rather than raising an
            // error.
            ConnectionConfig connectionConfig = ConnectionConfig.custom()
                    .setMalformedInputAction(CodingErrorAction.IGNORE).setUnmappableInputAction(CodingErrorAction.IGNORE)
                    .setCharset(Consts.UTF_8).setMessageConstraints(messageConstraints).build();
            connManager.setDefaultConnectionConfig(connectionConfig);

            //设置最大连接数
            connManager.setMaxTotal(1000);
            //设置默认每个路由请求的连接数
            connManager.setDefaultMaxPerRoute(50);
            //设置单个路由的最大连接数
            connManager.setMaxPerRoute(new HttpRoute(httpHost), 50);

            return connManager;
        } catch (Exception e) {
            logger.error("http pooling helper 初始化异常", e);
            throw new RuntimeException(e);
        }
    }

    /**
     * A new client is built on every call, but all clients for one host share the same cached
     * connection manager. The map and the monitor list are guarded by this helper's lock, so
     * concurrent first calls for one host share one manager.
     */
    private synchronized CloseableHttpClient getHttpClient(HttpHost httpHost) {
        HttpClientBuilder httpClientBuilder = HttpClients.custom();
        PoolingHttpClientConnectionManager connManager = connManagerMap.get(httpHost);
        if (connManager == null) {
            connManager = createPoolingHttpClientConnectionManager(httpHost);
            connManagerMap.put(httpHost, connManager);
            // One idle monitor is started and registered per manager; shutdownIdleThread stops them all.
            IdleConnectionMonitorThread idleThread = new IdleConnectionMonitorThread(connManager);
            idleThread.start();
            idleConnectionMonitorThreadList.add(idleThread);
        }
        //连接池
        httpClientBuilder.setConnectionManager(connManager);
        //连接复用策略
        httpClientBuilder.setConnectionReuseStrategy(new DefaultConnectionReuseStrategy());
        //长链接保持策略
        httpClientBuilder.setKeepAliveStrategy(new DefaultConnectionKeepAliveStrategy());
        //重试策略
        httpClientBuilder.setRetryHandler(new SimpleHttpRequestRetryHandler());
        return httpClientBuilder.build();
    }

    private HttpHost createHttpHost(String url) {
        int start;
        if (url.startsWith("http://")) {
            start = "http://".length();
        } else if (url.startsWith("https://")) {
            start = "https://".length();
        } else {
            throw new IllegalArgumentException("url must start with http:// or https://");
        }
        String temp = url.substring(start).split("[?#]")[0];
        int end = temp.indexOf("/");
        String host;
        // With no path after the host, the whole remainder, without any query, is used as the
        // host.
        if (end > 0) {
            host = temp.substring(0, end);
        } else {
            host = temp;
        }

        String[] hostArray = host.split(":");
        String addr = hostArray[0];
        int port = 80;
        // A host with more than one colon, such as an IPv6 literal, keeps port 80 and uses only
        // the part before the first colon.
        if (hostArray.length == 2) {
            try {
                port = Integer.parseInt(hostArray[1]);
            } catch (NumberFormatException e) {
                throw new NumberFormatException("illegal port：" + hostArray[1]);
            }

        }

        return new HttpHost(addr, port);
    }

    private RequestConfig buildRequestConfig(int timeout) {
        RequestConfig.Builder requestConfigBuilder = RequestConfig.custom();
        requestConfigBuilder.setConnectionRequestTimeout(timeout);
        requestConfigBuilder.setConnectTimeout(timeout);
        // The read timeout is 20% longer than the connect and pool-wait timeouts, e.g. 1000 ms
        // gives 1200 ms; the product is truncated by the int cast.
        requestConfigBuilder.setSocketTimeout((int) (timeout * 1.2));
        requestConfigBuilder.setExpectContinueEnabled(false);
        return requestConfigBuilder.build();
    }

    private HttpResult handleResult(HttpRequestBase request, HttpHost httpHost, int timeout, String encoding, Map<String, String> headerMap) {
        HttpResult result = null;
        int statusCode = -1;
        try {
            if (MapUtils.isNotEmpty(headerMap)) {
                Set<Map.Entry<String, String>> entrySet = headerMap.entrySet();
                for (Map.Entry<String, String> entry : entrySet) {
                    request.addHeader(new BasicHeader(entry.getKey(), entry.getValue()));
                }
            }
            request.setConfig(buildRequestConfig(timeout));
            CloseableHttpClient httpClient = getHttpClient(httpHost);
            CloseableHttpResponse response = httpClient.execute(request);
            HttpEntity entity = response.getEntity();
            //默认http响应码是响应头返回
            Header header = response.getFirstHeader("proxy-status");
            if (header != null) {
                //存在proxy-status header，http响应码被代理替换，优先使用proxy-status的值
                try {
                    statusCode = Integer.parseInt(header.getValue());
                } catch (NumberFormatException e) {
                    //如果自定义proxy-status的值不是数字，则用原来的http响应码
                    statusCode = response.getStatusLine().getStatusCode();
                    logger.error("illegal proxy status");
                }
            } else {
                //http响应码
                statusCode = response.getStatusLine().getStatusCode();
            }
            // A response with no entity is classified only with a 2xx status, such as a bodiless 204.
            if (entity != null || (statusCode >= 200 && statusCode < 300)) {
                String responseContent = entity == null ? null : EntityUtils.toString(entity, encoding);
                // Proxy-status values 1, 2 and 3 are mapped back to the exceptions they stand for,
                // so they reach the same catch blocks as real connect, read and IO failures.
                if (statusCode == 1) {
                    //服务器请求超时，自定义proxy-status为1
                    throw new ConnectTimeoutException();
                } else if (statusCode == 2) {
                    //服务器响应超时，自定义proxy-status为2
                    throw new SocketTimeoutException();
                } else if (statusCode == 3) {
                    //服务器IO异常，自定义proxy-status为3
                    throw new IOException();
                }
                // Each branch must assign result or throw; the debug line and the final
                // setStatusCode rely on result being non-null.
                if (statusCode < 200) {
                    result = HttpResult.error("请求错误", responseContent);
                } else if (statusCode < 300) {
                    result = HttpResult.ok("请求成功", responseContent);
                } else if (statusCode < 400) {
                    result = HttpResult.error("请求重定向", responseContent);
                } else if (statusCode < 500) {
                    result = HttpResult.error("请求客户端错误", responseContent);
                } else if (statusCode == 502 || statusCode == 504) {
                    //502为 bad gateway  bad gateway错误时目标服务器直接中断会话，这个时候可以直接走超时异常的错误处理
                    //504为Gateway Time-out，服务器作为网关或者代理,但是没有及时从上游服务收到请求。
                    throw new SocketTimeoutException();
                } else {
                    throw new Exception("服务器错误");
                }
                logger.debug("HttpPoolingHelper request response, url :" + request.getURI() + " , response result :" + result);
            } else {
                result = HttpResult.error("HttpPoolingHelper postJson response is null");
                logger.error("HttpPoolingHelper request response is null, url :" + request.getURI());
            }
        } catch (UnsupportedEncodingException e) {
            String message = "不支持指定的字符编码：" + encoding;
            logger.error(message, e);
            result = HttpResult.error(message);
        } catch (SocketTimeoutException e) {
            // The message reports the socket timeout, which is 1.2 times the given timeout, e.g.
            // 1000 gives 1200.0.
            String message = "服务器响应超时，当前设置为：" + timeout * 1.2;
            logger.error(message, e);
            result = HttpResult.errorReadTimeout(message);
        } catch (ConnectTimeoutException e) {
            String message = "服务器请求超时，当前设置为：" + timeout;
            logger.error(message, e);
            result = HttpResult.errorConnectTimeout(message);
            statusCode = HttpStatus.SC_NOT_FOUND;
        } catch (IOException e) {
            String message = "IO读写异常：" + e.toString();
            logger.error(message, e);
            result = HttpResult.error(message);
        } catch (Exception e) {
            String message = "其他异常：" + e.toString();
            logger.error(message, e);
            result = HttpResult.error(message);
        } finally {
            // Runs on every path so the pooled connection goes back to its host's manager even
            // after an exception.
            request.releaseConnection(); // 释放连接
        }
        // The status code always ends up in the result: the one read, 404 after a connect timeout,
        // or -1 when a failure came before any response.
        result.setStatusCode(statusCode);
        return result;
    }

    /**
     * @param url         链接
     * @param payload     payload参数
     * @param timeout     请求超时时间（毫秒）
     * @param encoding    编码
     * @param contentType contentType请求头
     * @return {@link HttpResult}
     */
    public HttpResult postPayload(String url, String payload, int timeout, String encoding, String contentType) {
        return postPayload(url, payload, timeout, encoding, contentType, null);
    }

    /**
     * @param url         链接
     * @param payload     payload参数
     * @param timeout     请求超时时间（毫秒）
     * @param encoding    编码
     * @param contentType contentType请求头
     * @return {@link HttpResult}
     */
    public HttpResult postPayload(String url, String payload, int timeout, String encoding, String contentType, Map<String, String> headerMap) {
        HttpPost post = new HttpPost(url);
        // The same encoding is used for the body charset and for the Content-Encoding header.
        StringEntity entity = new StringEntity(payload, encoding);
        // A content type without its own charset keeps the encoding as its charset.
        entity.setContentType(contentType.toLowerCase().contains("charset") ? contentType : contentType + "; charset=" + encoding);
        entity.setContentEncoding(encoding);
        post.setEntity(entity);
        logger.debug("HttpPoolingHelper postPayload contentType :" + contentType + "  begin invoke url : " + url + " , payload : " + payload);
        // The host is parsed only after the request is built, so a malformed scheme throws
        // IllegalArgumentException to the caller instead of being returned as a result.
        return handleResult(post, createHttpHost(url), timeout, encoding, headerMap);
    }

    /**
     * 发送type=text/plain的payload请求
     *
     * @param url     链接
     * @param text    payload参数
     * @param timeout 请求超时时间（毫秒）
     * @return {@link HttpResult}
     */
    public HttpResult postTextPlain(String url, String text, int timeout, String encoding) {
        return postTextPlain(url, text, timeout, encoding, null);
    }

    /**
     * 发送type=text/plain的payload请求
     *
     * @param url     链接
     * @param text    payload参数
     * @param timeout 请求超时时间（毫秒）
     * @return {@link HttpResult}
     */
    public HttpResult postTextPlain(String url, String text, int timeout, String encoding, Map<String, String> headerMap) {
        return postPayload(url, text, timeout, encoding, ContentType.TEXT_PLAIN.getMimeType(), headerMap);
    }

    /**
     * @param url     链接
     * @param params  json post入参
     * @param timeout 请求超时时间（毫秒）
     * @return {@link HttpResult}
     */
    public HttpResult postJson(String url, Object params, int timeout, String encoding) {
        return postJson(url, params, timeout, encoding, null);
    }

    /**
     * @param url     链接
     * @param params  json post入参
     * @param timeout 请求超时时间（毫秒）
     * @return {@link HttpResult}
     */
    public HttpResult postJson(String url, Object params, int timeout, String encoding, Map<String, String> headerMap) {
        String jsonString;
        // A String is sent as it is, with no check that it is valid JSON; any other object is
        // serialized by JsonMapper.
        if (params instanceof String) {
            jsonString = (String) params;
        } else {
            jsonString = JsonMapper.getInstance().toJson(params);
        }
        return postPayload(url, jsonString, timeout, encoding, ContentType.APPLICATION_JSON.getMimeType(), headerMap);
    }

    /**
     * @param wsdl    wsdl链接
     * @param xml     请求xml
     * @param timeout 请求超时时间（毫秒）
     * @return {@link HttpResult}
     */
    public HttpResult webservice(String wsdl, String xml, int timeout, String encoding) {
        return webservice(wsdl, xml, timeout, encoding, null);
    }

    /**
     * @param wsdl    wsdl链接
     * @param xml     请求xml
     * @param timeout 请求超时时间（毫秒）
     * @return {@link HttpResult}
     */
    public HttpResult webservice(String wsdl, String xml, int timeout, String encoding, Map<String, String> headerMap) {
        // A missing SOAPAction header is added with an empty value; a caller-supplied value is
        // kept. A map passed in by the caller is changed in place.
        if (headerMap == null) {
            headerMap = new HashMap<>();
        }
        if (!headerMap.containsKey("SOAPAction")) {
            headerMap.put("SOAPAction", "");
        }
        return postPayload(wsdl, xml, timeout, encoding, ContentType.TEXT_XML.getMimeType(), headerMap);
    }

    /**
     * @param url     链接
     * @param xml     请求xml
     * @param timeout 请求超时时间（毫秒）
     * @return {@link HttpResult}
     */
    public HttpResult postXML(String url, String xml, int timeout, String encoding) {
        return postXML(url, xml, timeout, encoding, null);
    }

    /**
     * @param url     链接
     * @param xml     请求xml
     * @param timeout 请求超时时间（毫秒）
     * @return {@link HttpResult}
     */
    public HttpResult postXML(String url, String xml, int timeout, String encoding, Map<String, String> headerMap) {
        return postPayload(url, xml, timeout, encoding, ContentType.APPLICATION_XML.getMimeType(), headerMap);
    }

    /**
     * Get方式获取数据
     *
     * @param url     接口地址
     * @param timeout 请求超时时间（毫秒）
     */
    public HttpResult get(String url, int timeout, String encoding) {
        return this.get(url, null, timeout, encoding, null);
    }

    /**
     * Get方式获取数据
     *
     * @param url     接口地址
     * @param timeout 请求超时时间（毫秒）
     */
    public HttpResult get(String url, int timeout, String encoding, Map<String, String> headerMap) {
        return this.get(url, null, timeout, encoding, headerMap);
    }

    /**
     * Get方式获取数据
     *
     * @param url     接口地址
     * @param params  请求参数
     * @param timeout 请求超时时间（毫秒）
     */
    public HttpResult get(String url, Map<String, String> params, int timeout, String encoding) {
        return this.get(url, params, timeout, encoding, null);
    }

    /**
     * Get方式获取数据
     *
     * @param url      接口地址
     * @param params   请求参数
     * @param timeout  请求超时时间（毫秒）
     * @param encoding 编码
     */
    public HttpResult get(String url, Map<String, String> params, int timeout, String encoding, Map<String, String> headerMap) {
        StringBuilder sb = new StringBuilder(url);
        if (MapUtils.isNotEmpty(params)) {
            int i = 0;
            for (Map.Entry<String, String> entry : params.entrySet()) {
                // Starts the query with "?" only when the URL has none yet; otherwise every pair
                // is joined with "&". Keys and values are URL-encoded.
                if (i == 0 && !url.contains("?")) {
                    sb.append("?");
                } else {
                    sb.append("&");
                }
                String value = entry.getValue();
                try {
                    sb.append(URLEncoder.encode(entry.getKey(), encoding));
                    sb.append("=");
                    sb.append(URLEncoder.encode(value, encoding));
                    i++;
                } catch (UnsupportedEncodingException | NullPointerException e) {
                    logger.warn("encode http get params error, value is " + value, e);
                    // An encoding failure or a null value returns before any request is sent, so
                    // statusCode stays at its default of -1.
                    return HttpResult.error(e.toString());
                }
            }
        }
        HttpGet get = new HttpGet(sb.toString());
        // Only the base URL is logged here; the encoded parameters are left out.
        logger.debug("HttpPoolingHelper get begin invoke url:" + url);
        return handleResult(get, createHttpHost(url), timeout, encoding, headerMap);
    }

    /**
     * Post方式获取数据
     *
     * @param url     接口地址
     * @param params  请求参数
     * @param timeout 请求超时时间（毫秒）
     * @return {@link HttpResult}
     */
    public HttpResult post(String url, Map<String, String> params, int timeout, String encoding) {
        return this.post(url, params, timeout, encoding, null);
    }

    /**
     * Post方式获取数据
     *
     * @param url     接口地址
     * @param params  请求参数
     * @param timeout 请求超时时间（毫秒）
     * @return {@link HttpResult}
     */
    public HttpResult post(String url, Map<String, String> params, int timeout, String encoding, Map<String, String> headerMap) {
        HttpPost post = new HttpPost(url);
        //通过List添加表单数据
        if (MapUtils.isNotEmpty(params)) {
            List<NameValuePair> nvps = new ArrayList<>();
            for (Map.Entry<String, String> entry : params.entrySet()) {
                nvps.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
            }
            try {
                post.setEntity(new UrlEncodedFormEntity(nvps, encoding));
            } catch (UnsupportedEncodingException e) {
                // No request is sent in this case; the result keeps the default statusCode of -1.
                return HttpResult.error(e.toString());
            }
        }
        logger.debug("HttpPoolingHelper post begin invoke url:" + url + " , params:" + (MapUtils.isEmpty(params) ? null : JsonMapper.getInstance().toJson(params)));
        return handleResult(post, createHttpHost(url), timeout, encoding, headerMap);
    }

    public synchronized void shutdownIdleThread() {
        for (IdleConnectionMonitorThread thread : idleConnectionMonitorThreadList) {
            thread.shutdown();
        }
    }

}
