/*
 * Mutable generic holder that pairs a status code with a typed returned object. Both fields start
 * null and are set only through the setters.
 */
package org.eu.vooo.commons.lang.result;

/**
 * 统一返回数据对象
 */
public class XResult<T> {

	/**
	 * 请求响应状态码
	 */
	private Integer statusCode;

	/**
	 * 查询的对象
	 */
	private T returnObj;

	public Integer getStatusCode() {
		return statusCode;
	}

	public void setStatusCode(Integer statusCode) {
		this.statusCode = statusCode;
	}

	public T getReturnObj() {
		return returnObj;
	}

	public void setReturnObj(T returnObj) {
		this.returnObj = returnObj;
	}
}
