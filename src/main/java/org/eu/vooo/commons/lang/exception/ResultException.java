/*
 * Checked exception that carries a status code with its message; ConvertConsumer and
 * ConvertSupplier report that code unchanged, such as 401 or 409.
 */
package org.eu.vooo.commons.lang.exception;

/**
 * 携带自定义状态码的异常
 */
public class ResultException extends Exception {
	private static final long serialVersionUID = 1L;

	private Integer code;

	public ResultException(Integer code, String message) {
		super(message);
		this.code = code;
	}

	public Integer getCode() {
		return code;
	}
}
