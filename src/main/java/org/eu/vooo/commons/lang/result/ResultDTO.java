/*
 * Response envelope of code, message and data that ConvertConsumer and ConvertSupplier return,
 * with the same fields as Result. It is made either through the public three-argument constructor
 * or through ResultDTOBuilder. The builder's presets take codes and default messages from
 * ResultDTOEnum, and each of its calls overwrites values set earlier.
 */
package org.eu.vooo.commons.lang.result;

import java.io.Serializable;

/**
 * CRUD返回值封装
 */
public class ResultDTO implements Serializable {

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
	 * Private, so outside code must use the three-argument constructor or the builder.
	 */
	private ResultDTO() {
	}

	/**
	 * @param code 状态码
	 * @param data 业务数据
	 */
	public ResultDTO(Integer code, String message, Object data) {
		this.code = code;
		this.message = message;
		this.data = data;
	}

	/**
	 * Copies the builder's fields at build time, so later builder calls do not reach an object
	 * that is already built.
	 */
	private ResultDTO(ResultDTOBuilder builder) {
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
	 * builder生成resultdto
	 */
	public static class ResultDTOBuilder {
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
		public ResultDTOBuilder code(Integer code) {
			// The code is taken as is, with no check against ResultDTOEnum. ConvertSupplier passes
			// a Result's code through here, and that code is null when the Result was built
			// without one.
			this.code = code;
			return this;
		}

		/**
		 * @param message 提示消息
		 */
		public ResultDTOBuilder message(String message) {
			this.message = message;
			return this;
		}

		/**
		 * @param data 业务数据
		 */
		public ResultDTOBuilder data(Object data) {
			this.data = data;
			return this;
		}

		/**
		 * 成功，返回默认状态码202
		 */
		public ResultDTOBuilder ok() {
			this.code = ResultDTOEnum.OK.getCode();
			this.message = ResultDTOEnum.OK.getMessage();
			return this;
		}

		/**
		 * 成功，返回默认状态码202
		 * 
		 * @param message
		 */
		public ResultDTOBuilder ok(String message) {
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
		public ResultDTOBuilder ok(String message, Object data) {
			// The two-argument ok, fail, error and illegal forms first call the message-only form,
			// then set data.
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
		public ResultDTOBuilder ok(Object data) {
			// Overloads are picked statically: ok("text") and ok(null) bind to ok(String) and set
			// the message. A String meant as data needs a cast to Object, or data().
			ok();
			this.data = data;
			return this;
		}

		/**
		 * 失败，默认消息：失败，状态码：400
		 */
		public ResultDTOBuilder fail() {
			// Overwrites both fields, so ok().fail() ends with code 400 and message 失败.
			this.code = ResultDTOEnum.FAIL.getCode();
			this.message = ResultDTOEnum.FAIL.getMessage();
			return this;
		}

		/**
		 * 失败，返回状态码400，及指定提示消息
		 * 
		 * @param message
		 */
		public ResultDTOBuilder fail(String message) {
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
		public ResultDTOBuilder fail(String message, Object data) {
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
		public ResultDTOBuilder fail(Object data) {
			// Keeps the default message 失败 and code 400. It is never chosen for a String argument.
			fail();
			this.data = data;
			return this;
		}

		/**
		 * 错误，默认消息：似乎出了点问题，状态码：555
		 */
		public ResultDTOBuilder error() {
			this.code = ResultDTOEnum.ERROR.getCode();
			this.message = ResultDTOEnum.ERROR.getMessage();
			return this;
		}

		/**
		 * 错误，返回状态码555，及指定提示消息
		 * 
		 * @param message
		 */
		public ResultDTOBuilder error(String message) {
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
		public ResultDTOBuilder error(String message, Object data) {
			error(message);
			this.data = data;
			return this;
		}

		/**
		 * 拒绝访问，默认消息：拒绝访问，状态码:403
		 */
		public ResultDTOBuilder forbidden() {
			// There is no data form of forbidden, so pair it with data() to attach a payload.
			this.code = ResultDTOEnum.FORBIDDEN.getCode();
			this.message = ResultDTOEnum.FORBIDDEN.getMessage();
			return this;
		}

		/**
		 * 拒绝访问,返回状态码，及提示信息
		 * 
		 * @param message
		 */
		public ResultDTOBuilder forbidden(String message) {
			this.code = ResultDTOEnum.FORBIDDEN.getCode();
			this.message = message;
			return this;
		}

		/**
		 * 参数非法，默认消息：参数非法，状态码:444
		 */
		public ResultDTOBuilder illegal() {
			this.code = ResultDTOEnum.ILLEGAL.getCode();
			this.message = ResultDTOEnum.ILLEGAL.getMessage();
			return this;
		}

		/**
		 * 参数非法,返回状态码，及提示信息
		 * 
		 * @param message
		 */
		public ResultDTOBuilder illegal(String message) {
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
		public ResultDTOBuilder illegal(String message, Object data) {
			illegal(message);
			this.data = data;
			return this;
		}

		/**
		 * 生成ResultDTO
		 * 
		 * @return
		 */
		public ResultDTO build() {
			// Each call returns a fresh ResultDTO holding the values set so far; the builder can
			// be reused.
			return new ResultDTO(this);
		}
	}
}
