/*
 * Fixed table of status codes and default messages that the builder presets copy from. Each
 * constant pairs one code with one message.
 */
package org.eu.vooo.commons.lang.result;

/**
 * 状态码
 */
public enum ResultDTOEnum {
	OK(202, "成功"),
	FAIL(400, "失败"),
	UNAUTHORIZED(401, "未登录"),
	FORBIDDEN(403, "拒绝访问"),
	ILLEGAL(444, "参数非法"),
	ERROR(555, "似乎出了点问题");
	
	private final Integer code;
	private final String message;
	
	ResultDTOEnum(Integer code, String message) {
		this.code = code;
		this.message = message;
	}

	public Integer getCode() {
		return code;
	}

	public String getMessage() {
		return message;
	}
}
