/*
 * Carrier of a status code, a message and business data, with getters only and no setters. It is
 * usually made through the nested ResultBuilder, whose preset methods copy code and message from
 * ResultDTOEnum. Each builder call overwrites the fields it touches, so the last call wins.
 * ConvertSupplier reads a Result's code, message and data when turning service output into a
 * response.
 */
package org.eu.vooo.commons.lang.result;

import java.io.Serializable;

/**
 * CRUD返回值封装
 */
public class Result implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * 状态码
	 */
	private Integer code;
	/**
	 * 消息
	 */
	private String message;
	/**
	 * 业务数据
	 */
	private Object data;

	/**
	 * Protected constructors leave unset fields null and can be reached only from subclasses and
	 * this package.
	 */
	protected Result() {
	}

	protected Result(Integer code) {
		this.code = code;
	}

	protected Result(Integer code, String message) {
		this.code = code;
		this.message = message;
	}

	/**
	 * @param code 状态码
	 * @param data 业务数据
	 */
	public Result(Integer code, String message, Object data) {
		this.code = code;
		this.message = message;
		this.data = data;
	}

	/**
	 * Used only by build(). It copies the builder's current values, so reusing or changing the
	 * builder afterwards leaves a Result that is already built untouched.
	 */
	private Result(ResultBuilder builder) {
		this.code = builder.code;
		this.message = builder.message;
		this.data = builder.data;
	}

	public Integer getCode() {
		return code;
	}

	public String getMessage() {
		return message;
	}

	public Object getData() {
		return data;
	}

	/**
	 * builder生成result
	 */
	public static class ResultBuilder {
		/**
		 * 状态码
		 */
		private Integer code;
		/**
		 * 提示消息
		 */
		private String message;
		/**
		 * 业务数据
		 */
		private Object data;

		/**
		 * @param code 状态码
		 */
		public ResultBuilder code(Integer code) {
			this.code = code;
			return this;
		}

		/**
		 * @param message 提示消息
		 */
		public ResultBuilder message(String message) {
			this.message = message;
			return this;
		}

		/**
		 * @param data 业务数据
		 */
		public ResultBuilder data(Object data) {
			this.data = data;
			return this;
		}

		/**
		 * 成功，返回默认状态码202
		 */
		public ResultBuilder ok() {
			// Replaces both code and message. For example, message("x").ok() ends with 成功, while
			// ok().message("x") keeps x.
			this.code = ResultDTOEnum.OK.getCode();
			this.message = ResultDTOEnum.OK.getMessage();
			return this;
		}

		/**
		 * 成功，返回默认状态码202
		 * 
		 * @param message
		 */
		public ResultBuilder ok(String message) {
			this.code = ResultDTOEnum.OK.getCode();
			this.message = message;
			return this;
		}

		/**
		 * 成功,返回消息和对象
		 * 
		 * @param message
		 * @param data
		 * @return
		 */
		public ResultBuilder ok(String message, Object data) {
			// Calls ok(String) for code and message, then adds data; the two-argument fail, error
			// and illegal forms work the same way.
			ok(message);
			this.data = data;
			return this;
		}

		/**
		 * 成功,响应对象，默认消息：成功，状态码：202
		 * 
		 * @param data
		 * @return
		 */
		public ResultBuilder ok(Object data) {
			// Overloads are chosen at compile time. A String argument, or a plain null, binds to
			// ok(String), so ok("done") sets the message and leaves data null. Cast the argument
			// to Object, or use data(), to send a String as data.
			ok();
			this.data = data;
			return this;
		}

		/**
		 * 失败，默认消息：失败，状态码：400
		 */
		public ResultBuilder fail() {
			this.code = ResultDTOEnum.FAIL.getCode();
			this.message = ResultDTOEnum.FAIL.getMessage();
			return this;
		}

		/**
		 * 失败，返回状态码400，及指定提示消息
		 * 
		 * @param message
		 */
		public ResultBuilder fail(String message) {
			this.code = ResultDTOEnum.FAIL.getCode();
			this.message = message;
			return this;
		}

		/**
		 * 失败,返回消息和对象
		 * 
		 * @param message
		 * @param data
		 * @return
		 */
		public ResultBuilder fail(String message, Object data) {
			fail(message);
			this.data = data;
			return this;
		}

		/**
		 * 失败,响应对象，默认消息：失败，状态码：400
		 * 
		 * @param data
		 * @return
		 */
		public ResultBuilder fail(Object data) {
			// The same overload rule applies here: fail("x") sets the message, not the data.
			fail();
			this.data = data;
			return this;
		}

		/**
		 * 错误，默认消息：似乎出了点问题，状态码：555
		 */
		public ResultBuilder error() {
			// error and illegal accept data only together with a message, and forbidden has no
			// data form, so data() is the way to attach a payload there.
			this.code = ResultDTOEnum.ERROR.getCode();
			this.message = ResultDTOEnum.ERROR.getMessage();
			return this;
		}

		/**
		 * 错误，返回状态码555，及指定提示消息
		 * 
		 * @param message
		 */
		public ResultBuilder error(String message) {
			this.code = ResultDTOEnum.ERROR.getCode();
			this.message = message;
			return this;
		}

		/**
		 * 错误,返回消息和对象
		 * 
		 * @param message
		 * @param data
		 * @return
		 */
		public ResultBuilder error(String message, Object data) {
			error(message);
			this.data = data;
			return this;
		}

		/**
		 * 拒绝访问，默认消息：拒绝访问，状态码:403
		 */
		public ResultBuilder forbidden() {
			this.code = ResultDTOEnum.FORBIDDEN.getCode();
			this.message = ResultDTOEnum.FORBIDDEN.getMessage();
			return this;
		}

		/**
		 * 拒绝访问,返回状态码，及提示信息
		 * 
		 * @param message
		 */
		public ResultBuilder forbidden(String message) {
			this.code = ResultDTOEnum.FORBIDDEN.getCode();
			this.message = message;
			return this;
		}

		/**
		 * 参数非法，默认消息：参数非法，状态码:444
		 */
		public ResultBuilder illegal() {
			this.code = ResultDTOEnum.ILLEGAL.getCode();
			this.message = ResultDTOEnum.ILLEGAL.getMessage();
			return this;
		}

		/**
		 * 参数非法,返回状态码，及提示信息
		 * 
		 * @param message
		 */
		public ResultBuilder illegal(String message) {
			this.code = ResultDTOEnum.ILLEGAL.getCode();
			this.message = message;
			return this;
		}

		/**
		 * 参数非法,返回消息和对象
		 * 
		 * @param message
		 * @param data
		 * @return
		 */
		public ResultBuilder illegal(String message, Object data) {
			illegal(message);
			this.data = data;
			return this;
		}

		/**
		 * 生成Result
		 * 
		 * @return
		 */
		public Result build() {
			// The builder is not reset, so calling build again gives another Result with the same
			// values.
			return new Result(this);
		}
	}
}
