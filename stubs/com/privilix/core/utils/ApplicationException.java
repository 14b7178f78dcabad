/* Stand-in for the maker's library com.privilix.core, which no registry serves. */
package com.privilix.core.utils;

/**
 * 业务异常
 */
public class ApplicationException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public ApplicationException(String message) {
		super(message);
	}
}
