package com.garmin.sync.omt.util;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import firmware.FirmwareDefinition;

import org.xml.sax.SAXException;

public class UpdateFileParser {


	/**
	 * Convenience method that returns the first matching UpdateFile definition.
	 * 
	 * @param productId set this to null to get the first file
	 * @return first matching definition, or null if there is none
	 */
	public static FirmwareDefinition parseFirst(byte[] updateXmlData, String productId) throws IOException, ParserConfigurationException, SAXException {
		List<FirmwareDefinition> files = parseAll(updateXmlData, productId);
		// An empty list, meaning no UpdateFile or no match, gives null.
		if (files.size() > 0) {
			return files.get(0);
		}
		return null;
	}

	/**
	 * Get a list of UpdateFile definitions from XML data.
	 * @param productId set this to null to get the entire list, or a product number to stop at the first match
	 */
	public static List<FirmwareDefinition> parseAll(byte[] updateXmlData, String productId) throws IOException, ParserConfigurationException, SAXException {

		// A new factory and parser for each call, so no parser state is shared between calls.
		SAXParser p = SAXParserFactory.newInstance().newSAXParser();
		UpdateFileHandler handler = new UpdateFileHandler(productId);
		try {
			// The handler throws SAXParseAbortedException to stop early once it finds the match.
			// That is not a failure, and the files collected so far are returned.
			p.parse(new ByteArrayInputStream(updateXmlData), handler);
		} catch (SAXParseAbortedException e) {
			// Expected
		}
		return handler.updateFiles;
	}

}
