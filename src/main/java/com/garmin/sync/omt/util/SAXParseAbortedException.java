package com.garmin.sync.omt.util;

import org.xml.sax.SAXException;

/**
 * Thrown by UpdateFileHandler to end a parse early once the requested entry has been found.
 */
public class SAXParseAbortedException extends SAXException {
	public SAXParseAbortedException(String message) {
		super(message);
	}
}
