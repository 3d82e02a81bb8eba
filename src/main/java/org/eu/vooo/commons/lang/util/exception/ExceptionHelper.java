/*
 * Searches a throwable's cause chain for a given exception type, with subclasses matching too, and
 * reports either whether one was found or that exception's message.
 */
package org.eu.vooo.commons.lang.util.exception;

public class ExceptionHelper {

	/**
	 * 判断异常栈中是否存在特定异常
	 */
	public static boolean causeBy(Throwable throwable, Class<? extends Throwable> clazz) {
		boolean cause = false;
		Throwable causeThrowable = throwable;
		// The walk starts at the throwable itself and follows getCause. For example, a
		// RuntimeException wrapping a SocketTimeoutException, checked against IOException, stops
		// at the second link and gives true; a null throwable gives false.
		while (null != causeThrowable) {
			if (!clazz.isAssignableFrom(causeThrowable.getClass())) {
				causeThrowable = causeThrowable.getCause();
			} else {
				break;
			}
		}
		if (null != causeThrowable && clazz.isAssignableFrom(causeThrowable.getClass())) {
			cause = true;
		}
		return cause;
	}

	/**
	 * 获取异常栈中特定异常的信息，不存在时返回默认提示
	 */
	public static String causeByMessage(Throwable throwable, Class<? extends Throwable> clazz) {
		String message = "似乎出了点问题";
		Throwable causeThrowable = throwable;
		while (null != causeThrowable) {
			if (!clazz.isAssignableFrom(causeThrowable.getClass())) {
				causeThrowable = causeThrowable.getCause();
			} else {
				break;
			}
		}
		if (null != causeThrowable && clazz.isAssignableFrom(causeThrowable.getClass())) {
			// A matching exception without a message yields null here rather than the default
			// text.
			message = causeThrowable.getMessage();
		}
		return message;
	}
}
