/*
 * Checked warning exception, reported like ServiceException: code 400 with its own message.
 */
package org.eu.vooo.commons.lang.exception;

/**
 * 警告异常
 */
public class WarnException extends Exception {
	private static final long serialVersionUID = 1L;

	public WarnException(String message) {
		super(message);
	}
}
