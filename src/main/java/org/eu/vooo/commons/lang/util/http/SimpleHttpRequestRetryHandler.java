/*
 * Decides whether HttpClient resends a request after an I/O failure. Only a
 * NoHttpResponseException, where the server dropped the connection without a reply, is retried.
 * Every other exception type, listed or not, ends retrying.
 */
package org.eu.vooo.commons.lang.util.http;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.UnknownHostException;

import javax.net.ssl.SSLException;
import javax.net.ssl.SSLHandshakeException;

import org.apache.http.NoHttpResponseException;
import org.apache.http.client.HttpRequestRetryHandler;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.protocol.HttpContext;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * HttpRequestRetryHandler实现类
 */
public class SimpleHttpRequestRetryHandler implements HttpRequestRetryHandler {

	private Logger logger = LoggerFactory.getLogger(this.getClass());

	@Override
	public boolean retryRequest(IOException exception, int executionCount, HttpContext context) {

		// Checked before the exception type, so even a NoHttpResponseException stops being retried
		// once the execution count passes 3.
		if (executionCount > 3) {
			logger.info("\u8bf7\u6c42\u91cd\u8bd5\u8d85\u8fc73\u6b21\uff0c\u653e\u5f03\u91cd\u8bd5");
			return false;
		}

		if (exception instanceof NoHttpResponseException) {
			// 服务器丢弃了连接，请重试
			logger.info("NoHttpResponseException\u670d\u52a1\u5668\u4e22\u5f03\u8fde\u63a5\uff0c\u91cd\u8bd5");
			return true;
		}

		if (exception instanceof SSLHandshakeException) {
			// 请勿重试SSL握手异常
			return false;
		}

		if (exception instanceof InterruptedIOException) {
			// 超时
			return false;
		}

		if (exception instanceof UnknownHostException) {
			// 找不到服务器
			return false;
		}

		if (exception instanceof ConnectTimeoutException) {
			// 连接超时
			return false;
		}

		if (exception instanceof SSLException) {
			// SSL异常
			return false;
		}

		return false;
	}

}
