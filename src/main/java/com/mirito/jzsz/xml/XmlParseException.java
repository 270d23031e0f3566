package com.mirito.jzsz.xml;

/**
 * Thrown by XmlParse when an answer can't be fetched or read.
 */
public class XmlParseException extends Exception {

	private static final long serialVersionUID = 4419872283166093512L;

	public XmlParseException(String message) {
		super(message);
	}
}
