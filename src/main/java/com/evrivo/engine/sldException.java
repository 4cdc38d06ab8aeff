/*
 * Checked exception carrying only a message; sldExceptionInternal and sldExceptionResource both
 * extend it.
 */
package com.evrivo.engine;

/**
 * Error of an engine, morphology or sound core.
 */
public class sldException extends Exception {
	public sldException(String message) {
		super(message);
	}
}
