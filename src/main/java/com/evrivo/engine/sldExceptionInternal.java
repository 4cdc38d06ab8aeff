/*
 * sldException subtype that only passes its message up, so it can be caught apart from
 * sldExceptionResource.
 */
package com.evrivo.engine;

/**
 * Inconsistent state inside a core.
 */
public class sldExceptionInternal extends sldException {
	public sldExceptionInternal(String message) {
		super(message);
	}
}
