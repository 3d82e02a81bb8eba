/*
 * Wraps the outcome of an HTTP call as a Result whose code marks success, error, connect timeout
 * or read timeout, and adds a payload and the HTTP status code. The static factories take the code
 * from ResultDTOEnum or from the two timeout constants. Their three-argument forms first build the
 * two-argument result and then attach the data.
 */
package org.eu.vooo.commons.lang.util.http;

import org.eu.vooo.commons.lang.result.Result;
import org.eu.vooo.commons.lang.result.ResultDTOEnum;

/**
 * 返回结果实体类
 */
public class HttpResult extends Result {

    /**
     * 连接超时
     */
    public static final Integer ERROR_CONNECT_TIMEOUT = 300;
    /**
     * 读取超时
     */
    public static final Integer ERROR_READ_TIMEOUT = 50000;

    /**
     * http响应码
     */
    public int statusCode = -1;

    /**
     * 范型实体
     */
    private Object data;

    public HttpResult() {

    }

    /**
     * Passes the code and message to Result. statusCode keeps its default of -1 until
     * setStatusCode is called, and data stays null.
     */
    public HttpResult(Integer code, String message) {
        super(code, message);
    }

    public HttpResult(Integer code) {
        super(code);
    }

    public static HttpResult ok() {
        return new HttpResult(ResultDTOEnum.OK.getCode());
    }

    public static HttpResult ok(String message) {
        return new HttpResult(ResultDTOEnum.OK.getCode(), message);
    }

    /**
     * Builds ok(message) first, so the OK code and message are set, then stores the payload, which
     * may be null.
     */
    public static HttpResult ok(String message, Object data) {
        HttpResult success = ok(message);
        success.setData(data);
        return success;
    }

    public static HttpResult error() {
        return new HttpResult(ResultDTOEnum.ERROR.getCode());
    }

    public static HttpResult error(String message) {
        return new HttpResult(ResultDTOEnum.ERROR.getCode(), message);
    }

    public static HttpResult error(String message, Object data) {
        HttpResult error = error(message);
        error.setData(data);
        return error;
    }

    /**
     * Connect-timeout results carry ERROR_CONNECT_TIMEOUT as their code instead of the
     * ResultDTOEnum error code.
     */
    public static HttpResult errorConnectTimeout() {
        return new HttpResult(ERROR_CONNECT_TIMEOUT);
    }

    public static HttpResult errorConnectTimeout(String message) {
        return new HttpResult(ERROR_CONNECT_TIMEOUT, message);
    }

    public static HttpResult errorConnectTimeout(String message, Object data) {
        HttpResult errorConnectTimeout = errorConnectTimeout(message);
        errorConnectTimeout.setData(data);
        return errorConnectTimeout;
    }

    /**
     * Read-timeout results carry ERROR_READ_TIMEOUT as their code instead of the ResultDTOEnum
     * error code.
     */
    public static HttpResult errorReadTimeout() {
        return new HttpResult(ERROR_READ_TIMEOUT);
    }

    public static HttpResult errorReadTimeout(String message) {
        return new HttpResult(ERROR_READ_TIMEOUT, message);
    }

    public static HttpResult errorReadTimeout(String message, Object data) {
        HttpResult errorReadTimeout = errorReadTimeout(message);
        errorReadTimeout.setData(data);
        return errorReadTimeout;
    }

    public int getStatusCode() {
        return statusCode;
    }

    /**
     * The HTTP status is stored apart from the result code, so the two can differ, for example an
     * error code with status 404.
     */
    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    @Override
    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }

    @Override
    public String toString() {
        // The data shown here is getData(), this class's own field that the factories set.
        return "HttpResult{" +
                "code='" + super.getCode() + '\'' +
                ", message='" + super.getMessage() + '\'' +
                ", data=" + getData() +
                ",statusCode=" + statusCode +
                '}';
    }
}
