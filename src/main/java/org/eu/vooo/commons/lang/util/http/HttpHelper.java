/*
 * Sends HTTP GET and POST requests through a single pooled connection manager and wraps every
 * outcome in an HttpResult instead of throwing. The private constructor, run once for the static
 * instance, sets up the pool with plain and TLS sockets. Each request method builds its HttpGet or
 * HttpPost, and all of them end in handleResult, which adds headers, applies the timeouts, builds
 * a client over the shared pool, executes the request and maps the status or exception to a
 * result. The payload POST variants (JSON, text, XML, SOAP) all go through postPayload, which
 * fixes the body's content type and charset.
 */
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

import javax.net.ssl.SSLContext;

import org.apache.commons.collections4.MapUtils;
import org.apache.http.Consts;
import org.apache.http.Header;
import org.apache.http.HttpEntity;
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

/**
 * <p>describe: 描述:
 * 	  默认使用连接池
 * </p>
 *
 */
public class HttpHelper {

	private Logger logger = LoggerFactory.getLogger(HttpHelper.class);

	/**
	 * Built when the class is first initialized; if the constructor throws, class initialization
	 * fails and no instance is available.
	 */
	private static HttpHelper instance = new HttpHelper();

	public static HttpHelper getInstance(){
		return instance;
	}

	private PoolingHttpClientConnectionManager connManager = null;

	private HttpHelper() {

		try{
			SSLContext ctx = SSLContext.getInstance("TLS");
			// 使用默认的证书校验
			ctx.init(null, null, null);
			// Only the http and https schemes are registered, so a URL with any other scheme
			// cannot be connected through this pool.
			Registry<ConnectionSocketFactory> socketFactoryRegistry = RegistryBuilder
				.<ConnectionSocketFactory> create()
				.register("http", PlainConnectionSocketFactory.getSocketFactory())
				.register("https", new SSLConnectionSocketFactory(ctx)).build();

			connManager = new PoolingHttpClientConnectionManager(socketFactoryRegistry);

			// Create socket configuration
			SocketConfig socketConfig = SocketConfig.custom().setTcpNoDelay(true).build();
			// Configure the connection manager to use socket configuration either
			// by default or for a specific host.
			connManager.setDefaultSocketConfig(socketConfig);
			// Create message constraints
			MessageConstraints messageConstraints = MessageConstraints.custom()
				.setMaxHeaderCount(200)
				.setMaxLineLength(2000)
				.build();
			// Create connection configuration
			ConnectionConfig connectionConfig = ConnectionConfig.custom()
				.setMalformedInputAction(CodingErrorAction.IGNORE)
				.setUnmappableInputAction(CodingErrorAction.IGNORE)
				.setCharset(Consts.UTF_8)
				.setMessageConstraints(messageConstraints)
				.build();
			// Configure the connection manager to use connection configuration either
			// by default or for a specific host.
			connManager.setDefaultConnectionConfig(connectionConfig);
		   // Configure total max or per route limits for persistent connections
		   // that can be kept in the pool or leased by the connection manager.
			connManager.setMaxTotal(60000);
			// Up to 60000 pooled connections in total, with at most 500 of them to any one route.
			connManager.setDefaultMaxPerRoute(500);

		}catch (Exception e){
			// Any setup failure is logged and rethrown unchecked, which aborts creating the static
			// instance.
			logger.error("http helper 初始化异常" , e);
			throw new RuntimeException(e);
		}

	}

	/**
	 * A new client object is built on each call, but every one shares connManager, so connections
	 * are pooled across clients and requests.
	 */
	private CloseableHttpClient getHttpClient(){
		HttpClientBuilder httpClientBuilder = HttpClients.custom();
		httpClientBuilder.setConnectionManager(this.connManager);
		httpClientBuilder.setConnectionReuseStrategy(new DefaultConnectionReuseStrategy());
		httpClientBuilder.setKeepAliveStrategy(new DefaultConnectionKeepAliveStrategy());
		httpClientBuilder.setRetryHandler(new SimpleHttpRequestRetryHandler());
		return httpClientBuilder.build();
	}

	private RequestConfig buildRequestConfig(int timeout) {
		RequestConfig.Builder requestConfigBuilder = RequestConfig.custom();
		requestConfigBuilder.setConnectionRequestTimeout(timeout);
		requestConfigBuilder.setConnectTimeout(timeout);
		// timeout is in milliseconds and is used for both the pool lease and the connect. The read
		// timeout is 20% longer, truncated to int: 1000 gives 1200 and 1001 gives 1201.
		requestConfigBuilder.setSocketTimeout((int) (timeout * 1.2));
		requestConfigBuilder.setExpectContinueEnabled(false);
		return requestConfigBuilder.build();
	}

	/**
	 * describe: 描述:
	 * <p>
	 * 提取公共的处理方式
	 *  服务器响应错误码说明:
	 *  1XX信息性状态码: 一切正常, 继续发送请求.
	 *  2XX成功状态码: 操作成功完成.
	 *  3XX重定向状态码: 客户端需要附加操作才能满足请求.
	 *  5XX服务器错误状态码: 服务器无法完成明显有效的请求.
	 * </p>
	 *
	 * @param request
	 *            , encoding , headerMap
	 * @return HttpResult
	 */
	private HttpResult handleResult(HttpRequestBase request, int timeout, String encoding,Map<String, String> headerMap) {
		HttpResult result = null;
		// If execute throws before a status is read, the result keeps -1 as its status code.
		int statusCode = -1;
		try {
			// Headers are added rather than replacing any already on the request; a null or empty
			// map adds none.
			if (MapUtils.isNotEmpty(headerMap)) {
				Set<Map.Entry<String, String>> entrySet = headerMap.entrySet();
				for (Map.Entry<String, String> entry : entrySet) {
					request.addHeader(new BasicHeader(entry.getKey(), entry.getValue()));
				}
			}
			request.setConfig(buildRequestConfig(timeout));
			CloseableHttpClient httpClient = getHttpClient();

			// execute leases a connection from the shared pool; the finally block's
			// releaseConnection gives it back whatever the outcome.
			CloseableHttpResponse response = httpClient.execute(request);
			HttpEntity entity = response.getEntity();
			// A numeric proxy-status header overrides the status line, and a non-numeric one is
			// logged while the status line is used instead. Its values 1, 2 and 3 are turned below
			// into a connect timeout, a read timeout and an I/O error.
			Header header = response.getFirstHeader("proxy-status");
			if (header != null) {
				try {
					statusCode = Integer.parseInt(header.getValue());
				} catch (NumberFormatException e) {
					statusCode = response.getStatusLine().getStatusCode();
					logger.error("illegal proxy status");
				}
			} else {
				statusCode = response.getStatusLine().getStatusCode();
			}
			// The body is read, with encoding as the default charset, whenever an entity exists or
			// the status is 2xx. For example, a 404 with a body becomes an error result carrying
			// that body, while a 404 without one falls to the else branch.
			if (entity != null || (statusCode >= 200 && statusCode < 300)) {
				String responseContent = entity == null ? null : EntityUtils.toString(entity, encoding);
				if (statusCode == 1) {
					throw new ConnectTimeoutException();
				} else if (statusCode == 2) {
					throw new SocketTimeoutException();
				} else if (statusCode == 3) {
					throw new IOException();
				} else if (statusCode < 200) {// 消息
					result = HttpResult.error("请求错误", responseContent);
				} else if (statusCode < 300) {// 成功
					result = HttpResult.ok("请求成功", responseContent);
				} else if (statusCode < 400) {// 重定向
					result = HttpResult.error("请求重定向", responseContent);
				} else if (statusCode >= 500) {// 服务器或网关错误
					// A 502 is treated as a read timeout and gives an errorReadTimeout result;
					// other 5xx statuses end in the generic catch as an error with the exception
					// text.
					if(statusCode==502){
						throw new SocketTimeoutException();
					}
					throw new Exception("服务器错误");
				} else {// 客户端错误
					result = HttpResult.error("请求客户端错误", responseContent);
				}
				// A response with no entity is classified only with a 2xx status, such as a
				// bodiless 204; any other is reported as an error below.
				logger.debug("HttpPoolingHelper request response, url :" +request.getURI() +" , response result :"+result);
			} else {
				// Reached only when there is no entity and the status is not 2xx, for instance a
				// 3xx or 4xx response without a body.
				result = HttpResult.error("HttpPoolingHelper postJson response is null");
				logger.error("HttpPoolingHelper request response is null, url :"+request.getURI());
			}
		} catch (UnsupportedEncodingException e) {
			// The narrower catches come before IOException, which all three of these exception
			// types extend, so each keeps its own message and result kind.
			String message = "不支持指定的字符编码：" + encoding;
			logger.error(message, e);
			result = HttpResult.error(message);
		} catch (SocketTimeoutException e) {
			// The reported limit is the read timeout, timeout * 1.2 as a double, for example
			// 1200.0 for 1000.
			String message = "服务器响应超时，当前设置为："+ (timeout * 1.2);
			logger.error(message, e);
			result = HttpResult.errorReadTimeout(message);
		} catch (ConnectTimeoutException e) {
			String message = "服务器请求超时，当前设置为："+ (timeout);
			logger.error(message, e);
			result = HttpResult.errorConnectTimeout(message);
			// This 404 is set by the setStatusCode call after the finally block.
			statusCode = HttpStatus.SC_NOT_FOUND;
		} catch (IOException e) {
			String message = "IO读写异常：" + e.toString();
			logger.error(message, e);
			result = HttpResult.error(message);
		} catch (Exception e) {
			String message = "其他异常：" + e.toString();
			logger.error(message, e);
			result = HttpResult.error(message);
		}  finally {
			// 关闭连接,释放资源
			request.releaseConnection();
		}
		// Every path reaches this line with a non-null result, and the status code is set last: the
		// one read, 404 after a connect timeout, or -1 when none was read.
		result.setStatusCode(statusCode);
		return result;
	}

	public HttpResult postPayload(String url, String payload, int timeout, String encoding, String contentType) {
		// Overloads without headerMap pass null, which handleResult treats as no extra headers.
		return postPayload(url, payload, timeout, encoding, contentType, null);
	}

	public HttpResult postPayload(String url, String payload, int timeout, String encoding, String contentType,
			Map<String, String> headerMap) {
		HttpPost post = new HttpPost(url);
		// The payload is encoded to bytes with encoding, and the same name goes into
		// Content-Encoding. For example, application/json with UTF-8 becomes application/json;
		// charset=UTF-8.
		StringEntity entity = new StringEntity(payload, encoding);
		// A content type without its own charset keeps the encoding as its charset.
		entity.setContentType(contentType.toLowerCase().contains("charset") ? contentType : contentType + "; charset=" + encoding);
		entity.setContentEncoding(encoding);
		post.setEntity(entity);
		logger.debug("HttpHelper postPayload contentType :" + contentType + "  begin invoke url : " + url + " , payload : " + payload);
		return handleResult(post, timeout, encoding, headerMap);
	}

	public HttpResult postTextPlain(String url, String text, int timeout, String encoding) {
		return postTextPlain(url, text, timeout, encoding, null);
	}

	public HttpResult postTextPlain(String url, String text, int timeout, String encoding, Map<String, String> headerMap) {
		return postPayload(url, text, timeout, encoding, ContentType.TEXT_PLAIN.getMimeType(), headerMap);
	}

	public HttpResult postJson(String url, Object params, int timeout, String encoding) {
		return postJson(url, params, timeout, encoding, null);
	}

	public HttpResult postJson(String url, Object params, int timeout, String encoding, Map<String, String> headerMap) {
		String jsonString;
		// A String is sent unchanged as the body; anything else is serialized by JsonMapper.
		if (params instanceof String) {
			jsonString = (String) params;
		} else {
			jsonString = JsonMapper.getInstance().toJson(params);
		}
		return postPayload(url, jsonString, timeout, encoding, ContentType.APPLICATION_JSON.getMimeType(), headerMap);
	}

	public HttpResult webservice(String wsdl, String xml, int timeout, String encoding) {
		return webservice(wsdl, xml, timeout, encoding, null);
	}

	public HttpResult webservice(String wsdl, String xml, int timeout, String encoding, Map<String, String> headerMap) {
		// The SOAPAction header is sent empty unless the caller supplied one, and a caller's map
		// is changed in place to carry it.
		if (headerMap == null) {
			headerMap = new HashMap<String, String>();
		}
		if (!headerMap.containsKey("SOAPAction")) {
			headerMap.put("SOAPAction", "");
		}
		return postPayload(wsdl, xml, timeout, encoding, ContentType.TEXT_XML.getMimeType(), headerMap);
	}

	public HttpResult postXML(String url, String xml, int timeout, String encoding) {
		return postXML(url, xml, timeout, encoding, null);
	}

	public HttpResult postXML(String url, String xml, int timeout, String encoding, Map<String, String> headerMap) {
		return postPayload(url, xml, timeout, encoding, ContentType.APPLICATION_XML.getMimeType(), headerMap);
	}

	public HttpResult get(String url, int timeout, String encoding) {
		return get(url, null, timeout, encoding, null);
	}

	public HttpResult get(String url, int timeout, String encoding, Map<String, String> headerMap) {
		return get(url, null, timeout, encoding, headerMap);
	}

	public HttpResult get(String url, Map<String, String> params, int timeout, String encoding) {
		return get(url, params, timeout, encoding, null);
	}

	public HttpResult get(String url, Map<String, String> params, int timeout, String encoding, Map<String, String> headerMap) {
		StringBuilder sb = new StringBuilder(url);
		if (MapUtils.isNotEmpty(params)) {
			int i = 0;
			for (Map.Entry<String, String> entry : params.entrySet()) {
				// The separator is decided by the first pair and by whether the URL already
				// contains a question mark; keys and values are URL-encoded.
				if (i == 0 && !url.contains("?")) {
					sb.append("?");
				} else {
					sb.append("&");
				}
				String value = entry.getValue();
				try {
					sb.append(URLEncoder.encode(entry.getKey(), encoding));
					sb.append("=");
					// A null value makes URLEncoder throw NullPointerException, which gives an
					// error result like an unsupported encoding.
					sb.append(URLEncoder.encode(value, encoding));
					i++;
				} catch (UnsupportedEncodingException | NullPointerException e) {
					logger.warn("encode http get params error, value is " + value, e);
					// An encoding failure returns at once, without sending any request.
					return HttpResult.error(e.toString());
				}
			}
		}
		// HttpGet parses the built string as a URI, so a string that is not a valid URI throws
		// IllegalArgumentException here, before handleResult's catches apply.
		HttpGet get = new HttpGet(sb.toString());
		logger.debug("HttpHelper get begin invoke url:" + url);
		return handleResult(get, timeout, encoding, headerMap);
	}

	public HttpResult post(String url, Map<String, String> params, int timeout, String encoding) {
		return post(url, params, timeout, encoding, null);
	}

	public HttpResult post(String url, Map<String, String> params, int timeout, String encoding, Map<String, String> headerMap) {
		HttpPost post = new HttpPost(url);
		// With no params the POST goes out with no body at all.
		if (MapUtils.isNotEmpty(params)) {
			List<NameValuePair> nvps = new ArrayList<NameValuePair>();
			for (Map.Entry<String, String> entry : params.entrySet()) {
				nvps.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
			}
			try {
				// The pairs are sent as an application/x-www-form-urlencoded body in the given
				// encoding.
				post.setEntity(new UrlEncodedFormEntity(nvps, encoding));
			} catch (UnsupportedEncodingException e) {
				return HttpResult.error(e.toString());
			}
		}
		// The params are serialized to JSON only for this debug line, and the concatenation runs
		// even when debug logging is off.
		logger.debug("HttpHelper post begin invoke url:" + url + " , params:" + (MapUtils.isEmpty(params) ? null : JsonMapper.getInstance().toJson(params)));
		return handleResult(post, timeout, encoding, headerMap);
	}
}
