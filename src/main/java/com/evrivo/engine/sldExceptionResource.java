/*
 * sldException subtype for base-file failures, passing only its message to the parent constructor.
 */
package com.evrivo.engine;

/**
 * A base file that is missing, unreadable or malformed.
 */
public class sldExceptionResource extends sldException {
	public sldExceptionResource(String message) {
		super(message);
	}
}
