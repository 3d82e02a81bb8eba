/*
 * Sends multipart uploads, GET downloads and string-body POST downloads through one pooled Apache
 * HttpClient connection manager. That pool is built once in the private constructor and held by an
 * eagerly created singleton. Each request builds a fresh client around the shared pool with
 * getHttpClient, applies a RequestConfig from buildRequestConfig, adds the caller's headers,
 * executes, and releases its connection in a finally block. Uploads turn the status code or a
 * caught exception into an HttpResult that carries the code. Downloads copy a 2xx body into the
 * caller's stream and wrap every failure, including a non-2xx status, in a RuntimeException.
 */
package org.eu.vooo.commons.lang.util.http;

import com.google.common.collect.Lists;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.SocketTimeoutException;
import java.nio.charset.CodingErrorAction;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import org.apache.commons.collections4.MapUtils;
import org.apache.http.Consts;
import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpResponseException;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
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
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.entity.mime.content.ByteArrayBody;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.InputStreamBody;
import org.apache.http.impl.DefaultConnectionReuseStrategy;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.DefaultConnectionKeepAliveStrategy;
import org.apache.http.impl.client.HttpClientBuilder;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.impl.conn.PoolingHttpClientConnectionManager;
import org.apache.http.message.BasicHeader;
import org.apache.http.util.EntityUtils;
import org.eu.vooo.commons.lang.util.json.JsonMapper;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class HttpUpDownHelper {

	private Logger logger = LoggerFactory.getLogger(HttpUpDownHelper.class);

	/**
	 * Used as the charset in each part's content type in the single-part upload overloads, and as
	 * the default for decoding upload responses and encoding POST bodies.
	 */
	private static final String DEFAULT_ENCODING = "utf-8";

	// 使用单例模式
	private static HttpUpDownHelper instance = new HttpUpDownHelper();

	/**
	 * The instance is built when the class loads, so a constructor failure surfaces as an
	 * ExceptionInInitializerError on first use of the class, not from this call.
	 */
	public static HttpUpDownHelper getInstance() {
		return instance;
	}

	/**
	 * Shared by every client that getHttpClient builds, so pool limits and socket settings apply
	 * across all requests made through the singleton.
	 */
	private PoolingHttpClientConnectionManager connManager = null;

	private HttpUpDownHelper() {
		try {
			// Only the http and https schemes are registered, so a URL with any other scheme has
			// no socket factory to connect with.
			Registry<ConnectionSocketFactory> socketFactoryRegistry = RegistryBuilder
					.<ConnectionSocketFactory> create()
					.register("http", PlainConnectionSocketFactory.getSocketFactory())
					.register("https", SSLConnectionSocketFactory.getSocketFactory()).build();

			// This connection manager must be used if more than one thread will
			// be using the HttpClient.
			connManager = new PoolingHttpClientConnectionManager(socketFactoryRegistry);
			// TCP_NODELAY turns off Nagle's algorithm, so small writes go out without waiting to
			// be coalesced.
			SocketConfig socketConfig = SocketConfig.custom().setTcpNoDelay(true).build();
			connManager.setDefaultSocketConfig(socketConfig);

			// A response with more than 200 header fields, or a header line over 2000 characters,
			// is rejected while it is parsed.
			MessageConstraints messageConstraints = MessageConstraints.custom().setMaxHeaderCount(200)
					.setMaxLineLength(2000).build();

			// Create connection configuration
			ConnectionConfig connectionConfig = ConnectionConfig.custom()
					.setMalformedInputAction(CodingErrorAction.IGNORE)
					.setUnmappableInputAction(CodingErrorAction.IGNORE).setCharset(Consts.UTF_8)
					.setMessageConstraints(messageConstraints).build();
			// Header bytes that are not valid UTF-8 are dropped rather than failing the decode.
			connManager.setDefaultConnectionConfig(connectionConfig);

			// Caps the pool at 1000 connections across all hosts and 100 to any one route. A
			// request beyond these caps waits for a lease, up to the connection request timeout.
			connManager.setMaxTotal(1000);
			// 将每个路由基础的连接增加到100
			connManager.setDefaultMaxPerRoute(100);
		} catch (Exception e) {
			logger.error("HttpUpDownHelper \u521d\u59cb\u5316\u5f02\u5e38", e);
			throw new RuntimeException(e);
		}
	}

	/**
	 * Creates a new client on each call, but every one draws from the same connManager. The retry
	 * handler decides which I/O failures are sent again.
	 */
	private CloseableHttpClient getHttpClient() {
		HttpClientBuilder httpClientBuilder = HttpClients.custom();
		httpClientBuilder.setConnectionManager(connManager);

		httpClientBuilder.setConnectionReuseStrategy(new DefaultConnectionReuseStrategy());
		httpClientBuilder.setKeepAliveStrategy(new DefaultConnectionKeepAliveStrategy());
		httpClientBuilder.setRetryHandler(new SimpleHttpRequestRetryHandler());
		return httpClientBuilder.build();
	}

	/**
	 * 创建请求参数
	 */
	private RequestConfig buildRequestConfig(int timeout) {
		// 请求参数设置，调用传递的参数；
		RequestConfig.Builder requestConfigBuilder = RequestConfig.custom();
		// The timeout is in milliseconds and bounds both the wait for a pooled connection lease
		// and the TCP connect.
		requestConfigBuilder.setConnectionRequestTimeout(timeout);
		requestConfigBuilder.setConnectTimeout(timeout);
		// The read timeout is 1.2 times the given value, truncated to int. The default 15000 gives
		// 18000 ms, the figure upload reports in its read-timeout message.
		requestConfigBuilder.setSocketTimeout((int) (timeout * 1.2));
		requestConfigBuilder.setExpectContinueEnabled(false); // 在送出request
																// body之前是否要用Expect:
																// 100-continue来要求一个确认-HTTP1.1
		return requestConfigBuilder.build();
	}

	/**
	 * Wraps the stream as a single part named partName, with contentType paired with UTF-8, and
	 * uploads it with a 15000 ms timeout.
	 */
	public HttpResult upload(String url, InputStream in, String contentType, String partName, String fileName,
			Map<String, String> headerMap) {
		InputStreamBody inputStreamBody = new InputStreamBody(in, ContentType.create(contentType, DEFAULT_ENCODING),
				fileName);
		return upload(url, Lists.newArrayList(new UploadPart(inputStreamBody, partName)), headerMap,
				15000, DEFAULT_ENCODING);
	}

	/**
	 * Same single-part wrapping as the stream overload, with the bytes held in memory.
	 */
	public HttpResult upload(String url, byte[] datas, String contentType, String partName, String fileName,
			Map<String, String> headerMap) {
		ByteArrayBody byteArrayBody = new ByteArrayBody(datas, ContentType.create(contentType, DEFAULT_ENCODING),
				fileName);
		return upload(url, Lists.newArrayList(new UploadPart(byteArrayBody, partName)), headerMap,
				15000, DEFAULT_ENCODING);
	}

	/**
	 * Same single-part wrapping, with the file read when the request body is written.
	 */
	public HttpResult upload(String url, File f, String contentType, String partName, String fileName,
			Map<String, String> headerMap) {
		FileBody bin = new FileBody(f, ContentType.create(contentType, DEFAULT_ENCODING), fileName);
		return upload(url, Lists.newArrayList(new UploadPart(bin, partName)), headerMap, 15000,
				DEFAULT_ENCODING);
	}

	/**
	 * Multi-part upload with the default 15000 ms timeout and UTF-8 response decoding.
	 */
	public HttpResult upload(String url, List<UploadPart> uploadParts, Map<String, String> headerMap) {
		return upload(url, uploadParts, headerMap, 15000, DEFAULT_ENCODING);
	}

	/**
	 * Builds a multipart POST from the parts in list order, sends it, and maps the outcome to an
	 * HttpResult whose status code is set just before return. A null or empty part list throws
	 * IllegalArgumentException, which the generic catch turns into an error result with status -1.
	 */
	public HttpResult upload(String url, List<UploadPart> uploadParts, Map<String, String> headerMap, int timeout,
			String encoding) {
		HttpResult result = null;
		// Stays -1 when no response status is read, for example when execute itself throws.
		int statusCode = -1;
		HttpPost httpPost = new HttpPost(url);
		try {

			if (uploadParts == null || uploadParts.size() == 0) {
				throw new IllegalArgumentException("there is no formBodyPart found in arguments.");
			}

			// 使用 RFC 6532 模式，防止文件名乱码
			MultipartEntityBuilder entityBuilder = MultipartEntityBuilder.create().setMode(
					HttpMultipartMode.RFC6532);
			// Each part is appended in turn, so parts that share a name are all sent.
			for (UploadPart uploadPart : uploadParts) {
				entityBuilder.addPart(uploadPart.getName(), uploadPart.getAbstractContentBody());
			}
			httpPost.setEntity(entityBuilder.build());

			// Header头信息
			if (MapUtils.isNotEmpty(headerMap)) {
				Set<Entry<String, String>> entrySet = headerMap.entrySet();
				for (Entry<String, String> entry : entrySet) {
					// addHeader appends rather than replaces, and each map entry yields one
					// header.
					httpPost.addHeader(new BasicHeader(entry.getKey(), entry.getValue()));
				}
			}

			httpPost.setConfig(buildRequestConfig(timeout));
			CloseableHttpClient httpClient = this.getHttpClient();

			// Retries chosen by SimpleHttpRequestRetryHandler happen inside this call. Connect and
			// read timeouts thrown here land in the matching catch blocks below.
			CloseableHttpResponse response = httpClient.execute(httpPost);

			HttpEntity entity = response.getEntity();

			// 校验代理服务返回的 proxy-status 头，结果仍以响应状态码为准
			Header header = response.getFirstHeader("proxy-status");
			if (header != null) {
				try {
					// The proxy-status value only has to parse as an integer; it is then
					// overwritten by the real status line, as it is for a non-numeric header.
					statusCode = Integer.parseInt(header.getValue());
					statusCode = response.getStatusLine().getStatusCode();
				} catch (NumberFormatException e) {
					statusCode = response.getStatusLine().getStatusCode();
					logger.error("illegal proxy status");
				}
			} else {
				statusCode = response.getStatusLine().getStatusCode();
			}

			// A response with no entity is classified only with a 2xx status, such as a bodiless 204.
			if (entity != null || (statusCode >= HttpStatus.SC_OK && statusCode < HttpStatus.SC_MULTIPLE_CHOICES)) {
				// Decoding with an unknown encoding name raises UnsupportedEncodingException,
				// which is caught below.
				String responseContent = entity == null ? null : EntityUtils.toString(entity, encoding);
				// Statuses 1, 2 and 3 are turned into a connect timeout, a read timeout and a
				// generic I/O failure, so they reach the same catch blocks as the real exceptions.
				if (statusCode == 1) {
					throw new ConnectTimeoutException();
				} else if (statusCode == 2) {
					throw new SocketTimeoutException();
				} else if (statusCode == 3) {
					throw new IOException();
				} else if (statusCode < HttpStatus.SC_OK) {
					// The remaining codes go by range: below 200, 3xx and 4xx become error results
					// and 2xx becomes ok, each carrying the decoded body. That body is null only
					// for a 2xx with no entity.
					result = HttpResult.error("\u8bf7\u6c42\u9519\u8bef", responseContent);
				} else if (statusCode < HttpStatus.SC_MULTIPLE_CHOICES) {
					result = HttpResult.ok("\u8bf7\u6c42\u6210\u529f", responseContent);
				} else if (statusCode < HttpStatus.SC_BAD_REQUEST) {
					result = HttpResult.error("\u8bf7\u6c42\u91cd\u5b9a\u5411", responseContent);
				} else if (statusCode < HttpStatus.SC_INTERNAL_SERVER_ERROR) {
					result = HttpResult.error("\u8bf7\u6c42\u5ba2\u6237\u7aef\u9519\u8bef", responseContent);
				} else {
					// A 502 is reported as a read timeout through the SocketTimeoutException
					// catch, and any other 5xx as a generic-exception error. The response body is
					// kept in neither case.
					if (statusCode == HttpStatus.SC_BAD_GATEWAY) {
						throw new SocketTimeoutException();
					} else {
						throw new Exception("\u670d\u52a1\u5668\u9519\u8bef");
					}
				}
				logger.debug("HttpPoolingHelper httpPost response, url :" + httpPost.getURI()
						+ " , response result :" + result);
			} else {
				// Reached only for a non-2xx response without an entity.
				result = HttpResult.error("HttpPoolingHelper postJson response is null");
				logger.error("HttpPoolingHelper httpPost response is null, url :" + httpPost.getURI());
			}
		} catch (UnsupportedEncodingException e) {
			String message = "\u4e0d\u652f\u6301\u6307\u5b9a\u7684\u5b57\u7b26\u7f16\u7801\uff1a" + encoding;
			logger.error(message, e);
			result = HttpResult.error(message);
		} catch (SocketTimeoutException e) {
			// SocketTimeoutException and ConnectTimeoutException are IOException subclasses, so
			// their catches must come before the IOException catch to produce their own result
			// types.
			String message = "\u670d\u52a1\u5668\u54cd\u5e94\u8d85\u65f6\uff0c\u5f53\u524d\u8bbe\u7f6e\u4e3a\uff1a" + (timeout * 1.2);
			logger.error(message, e);
			result = HttpResult.errorReadTimeout(message);
		} catch (ConnectTimeoutException e) {
			String message = "\u670d\u52a1\u5668\u8bf7\u6c42\u8d85\u65f6\uff0c\u5f53\u524d\u8bbe\u7f6e\u4e3a\uff1a" + timeout;
			logger.error(message, e);
			result = HttpResult.errorConnectTimeout(message);
			// This 404 is set at the end of the method from statusCode.
			statusCode = HttpStatus.SC_NOT_FOUND;
		} catch (IOException e) {
			String message = "IO\u8bfb\u5199\u5f02\u5e38\uff1a" + e.toString();
			logger.error(message, e);
			result = HttpResult.error(message);
		} catch (Exception e) {
			String message = "\u5176\u4ed6\u5f02\u5e38\uff1a" + e.toString();
			logger.error(message, e);
			result = HttpResult.error(message);
		} finally {
			// Runs on every path, including after exceptions, so the connection is returned to the
			// pool and not held by this request afterward.
			httpPost.releaseConnection();
		}
		// result is set on every path: each branch above either assigns it or throws into a catch
		// that does. The status code set here is the one read from the response, 404 after a
		// connect timeout, or -1 if none was read.
		result.setStatusCode(statusCode);
		return result;
	}

	/**
	 * 下载数据
	 * 
	 * @param url
	 *            下载地址
	 * @param out
	 *            输出流
	 */
	public void download(String url, OutputStream out, Map<String, String> headerMap) {
		// Uses the default 15000 ms timeout, so lease, connect and read limits follow
		// buildRequestConfig.
		download(url, out, headerMap, 15000);
	}

	/**
	 * 下载数据
	 * 
	 * @param url
	 *            下载地址
	 * @param out
	 *            输出流
	 * @param headerMap
	 *            请求头信息
	 * @param timeout
	 *            超时时间
	 */
	public void download(String url, OutputStream out, Map<String, String> headerMap, int timeout) {
		int statusCode = HttpStatus.SC_OK;
		// The caller owns out: the body is written to it but it is not closed here, and a download
		// that fails midway may leave partial data in it.
		HttpGet httpGet = new HttpGet(url);
		try {

			// 请求参数设置，调用传递的参数；
			httpGet.setConfig(buildRequestConfig(timeout));

			if (MapUtils.isNotEmpty(headerMap)) {
				Set<Entry<String, String>> entrySet = headerMap.entrySet();
				for (Entry<String, String> entry : entrySet) {
					httpGet.addHeader(new BasicHeader(entry.getKey(), entry.getValue()));
				}
			}

			CloseableHttpClient httpClient = this.getHttpClient();
			CloseableHttpResponse response = httpClient.execute(httpGet);
			// 校验代理服务返回的 proxy-status 头，结果仍以响应状态码为准
			Header header = response.getFirstHeader("proxy-status");
			if (header != null) {
				try {
					statusCode = Integer.parseInt(header.getValue());
					statusCode = response.getStatusLine().getStatusCode();
				} catch (NumberFormatException e) {
					statusCode = response.getStatusLine().getStatusCode();
					logger.error("illegal proxy status");
				}
			} else {
				statusCode = response.getStatusLine().getStatusCode();
			}
			// This is a string prefix test, so 2000 would also pass; real HTTP codes are three
			// digits. A 2xx without a body, such as 204, writes nothing.
			if (String.valueOf(statusCode).startsWith("20")) {
				if (response.getEntity() != null)
					response.getEntity().writeTo(out);
			} else {
				// The non-2xx status and reason phrase are thrown and then wrapped by the catch
				// below. Callers see every failure as a RuntimeException whose cause carries the
				// detail.
				throw new HttpResponseException(statusCode, response.getStatusLine().getReasonPhrase());
			}
		} catch (Exception e) {
			throw new RuntimeException(e);
		} finally {
			httpGet.releaseConnection();
		}
	}

	/**
	 * Posts params as JSON and copies a 2xx reply into out, with a 15000 ms timeout and UTF-8
	 * encoding.
	 */
	public void download_post_json(String url, Object params, OutputStream out, Map<String, String> headerMap) {
		download_post(url, params, ContentType.APPLICATION_JSON.getMimeType(), out, headerMap, 15000,
				DEFAULT_ENCODING);
	}

	public void download_post(String url, Object params, String contentType, OutputStream out,
			Map<String, String> headerMap, int timeout, String encoding) {
		int statusCode = HttpStatus.SC_OK;
		HttpPost httpPost = new HttpPost(url);
		try {
			String jsonString = null;
			// A String is sent unchanged. Any other value, null included, is serialized by
			// JsonMapper first.
			if (params instanceof String)
				jsonString = (String) params;
			else
				jsonString = JsonMapper.getInstance().toJson(params);
			StringEntity stringEntity = new StringEntity(jsonString, encoding);
			// The charset is appended only when the given type lacks one, checked
			// case-insensitively. "application/json" becomes "application/json; charset=utf-8",
			// while "text/plain; CHARSET=utf-8" is kept as given.
			stringEntity.setContentType(contentType.toLowerCase().contains("charset") ? contentType : contentType + "; charset=" + encoding);
			stringEntity.setContentEncoding(encoding);

			httpPost.setEntity(stringEntity);

			httpPost.setConfig(buildRequestConfig(timeout));

			// Header头信息
			if (MapUtils.isNotEmpty(headerMap)) {
				Set<Entry<String, String>> entrySet = headerMap.entrySet();
				for (Entry<String, String> entry : entrySet) {
					httpPost.addHeader(new BasicHeader(entry.getKey(), entry.getValue()));
				}
			}

			CloseableHttpClient httpClient = this.getHttpClient();
			CloseableHttpResponse response = httpClient.execute(httpPost);
			// 校验代理服务返回的 proxy-status 头，结果仍以响应状态码为准
			Header header = response.getFirstHeader("proxy-status");
			if (header != null) {
				try {
					statusCode = Integer.parseInt(header.getValue());
					statusCode = response.getStatusLine().getStatusCode();
				} catch (NumberFormatException e) {
					statusCode = response.getStatusLine().getStatusCode();
					logger.error("illegal proxy status");
				}
			} else {
				statusCode = response.getStatusLine().getStatusCode();
			}

			// Same 2xx prefix test and RuntimeException wrapping of failures as in download.
			if (String.valueOf(statusCode).startsWith("20")) {
				if (response.getEntity() != null)
					response.getEntity().writeTo(out);
			} else {
				throw new HttpResponseException(statusCode, response.getStatusLine().getReasonPhrase());
			}

		} catch (Exception e) {
			throw new RuntimeException(e);
		} finally {
			httpPost.releaseConnection();
		}
	}
}
