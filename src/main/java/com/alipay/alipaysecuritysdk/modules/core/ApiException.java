/*
 * Runtime exception carrying an integer error code and a message; buildMessage joins fixed text
 * fragments, the code and the message into the text returned by getMessage. The operation field is
 * filled in by the caller that knows which RPC failed.
 */
package com.alipay.alipaysecuritysdk.modules.core;

import hienvt.StringDecoder;

/**
 * Service exception carrying an error code and an error message.
 */
public final class ApiException extends RuntimeException {

	/**
	 * A null code leaves out the code segment and a null message leaves the tail empty, so both
	 * may be null here.
	 */
	private static String buildMessage(Integer code, String message) {
		StringBuilder sb = new StringBuilder();
		sb.append(StringDecoder.a(20114));

		if (code != null) {
			sb.append(StringDecoder.a(20115)).append(code).append(StringDecoder.a(20116));
		}
		sb.append(StringDecoder.a(20117));
		if (message != null) {
			sb.append(message);
		}
		return sb.toString();
	}

	/** Service exception code */
	private int code;

	/** Error message */
	private String message;

	/** Operation that failed */

	String operation;

	public ApiException(Integer code, String message) {

		super(buildMessage(code, message));
		// Unboxing a null code throws NullPointerException, so the constructors need a non-null
		// code even though buildMessage accepts null.
		this.code = code;
		this.message = message;
	}

	public ApiException(Integer code, String message, Throwable cause) {

		super(buildMessage(code, message), cause);
		this.code = code;
		this.message = message;
	}

}
