/*
 * Collects firmware update entries from XML as a SAX handler. Each UpdateFile element starts a new
 * FirmwareDefinition, and the trimmed text of its PartNumber, Major, Minor, FileName and Path
 * children is copied into it. When the element closes, the definition is added to updateFiles.
 * With a requested product number, only a matching entry is kept, and parsing stops on the first
 * match; with null, every entry is kept. All text goes into one shared buffer, which startElement
 * clears.
 */
package com.garmin.sync.omt.util;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import firmware.FirmwareDefinition;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.helpers.DefaultHandler;

public class UpdateFileHandler extends DefaultHandler {

	public List<FirmwareDefinition> updateFiles = new ArrayList<FirmwareDefinition>();

	/**
	 * Stays null until the first UpdateFile opens, so field elements before it are ignored.
	 */
	public FirmwareDefinition currentFile = null;
	public final StringBuilder text = new StringBuilder();
	public String requestedProductNumber;

	public UpdateFileHandler(String requestedProductNumber) {
		super();
		this.requestedProductNumber = requestedProductNumber;
	}

	/**
	 * Empty or whitespace-only text becomes null, so " 3 " gives "3" but "  \n " gives null.
	 */
	public final String readText() {
		String result = text.toString().trim();
		if (result.isEmpty()) {
			result = null;
		}
		return result;
	}

	@Override
	public void endElement(String uri, String localName, String qName) throws SAXParseAbortedException {
		if (currentFile != null) {
			switch (qName) {
			case "UpdateFile":
				// The product number is compared with equals, so the match is exact and
				// case-sensitive.
				if (requestedProductNumber == null || requestedProductNumber.equals(currentFile.getProductNumber())) {
					updateFiles.add(currentFile);
					if (requestedProductNumber != null) {
						// The match has already been added, so a caller that catches this
						// exception still gets a one-entry list.
						throw new SAXParseAbortedException("Requested product number found");
					}
				}
				break;
			case "PartNumber":
				currentFile.setPartNumber(readText());
				break;
			case "Major":
				currentFile.setMajor(readText());
				break;
			case "Minor":
				currentFile.setMinor(readText());
				break;
			case "FileName":
				currentFile.setFileName(readText());
				break;
			case "Path":
				currentFile.setPath(readText());
				break;
			}
		}
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) {
		switch (qName) {
		case "UpdateFile":
			currentFile = new FirmwareDefinition();
			break;
		}
		// Clearing on every opening tag means a leaf element's closing tag sees only its own text.
		text.setLength(0);
	}

	@Override
	public void characters(char[] ch, int start, int length) {
		// A parser may deliver one text node in several chunks, so chunks are appended rather than
		// stored.
		text.append(ch, start, length);
	}

	@Override
	public InputSource resolveEntity(String publicId, String systemId) {
		// External entities are never loaded.
		return new InputSource(new StringReader(""));
	}
}
