/*
 * Parses and builds the Get App Attributes response: a command byte, a null-terminated app
 * identifier, then for each attribute a one-byte ID, a two-byte value length and that many value
 * bytes. The byte-array constructor validates the command byte, reads the identifier, then hands
 * the whole array to parseAttributes, which skips the identifier and reads attribute records until
 * the array ends. serialize fills a buffer of exactly size() bytes in the same record order, so
 * both methods must agree on the layout.
 */
package com.garmin.android.ancs;

import com.garmin.android.gncs.settings.SmartNotificationsConfig;
import com.garmin.android.util.GNCSCoreUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Represents an Get App Attributes response.
 */
public class ANCSGetAppAttributesResponse extends ANCSCommandMessage {

	private static final int ATTRIBUTE_ID_LENGTH = 1;
	/**
	 * Width of the per-attribute length field that precedes each value.
	 */
	private static final int ATTRIBUTE_MAX_LEN_LENGTH = 2;
	
	public final String appIdentifier;
	public final List<ANCSAppAttribute> attributes;
	
	public ANCSGetAppAttributesResponse(String appIdentifier, List<ANCSAppAttribute> attributes) {
		super(CommandID.GET_APP_ATTRIBUTES);
		this.appIdentifier = appIdentifier;
		// The list is wrapped, not copied, and neither the identifier nor the list is checked for
		// emptiness on this path.
		this.attributes = Collections.unmodifiableList(attributes);
	}
	
	/**
	 * Initializes a new instance of ANCSGetAppAttributesResponse using a raw GetAppAttributes command message.
	 */
	public ANCSGetAppAttributesResponse(byte[] message)
		throws ANCSInvalidCommandException, ANCSInvalidFormatException, ANCSInvalidParameterException {
		super(CommandID.GET_APP_ATTRIBUTES);
		
		// Rejects any message whose first byte is not the GET_APP_ATTRIBUTES command ID.
		if (getByte(message, 0) != commandId.id) {
			throw new ANCSInvalidCommandException(getByte(message, 0));
		}
		
		try {
			appIdentifier = getString(message, 1);
		} 
		catch (Exception e) {
			throw new ANCSInvalidFormatException("Failed to parse application identifier", e);
		}
		
		if (appIdentifier.isEmpty()) {
			throw new ANCSInvalidParameterException("Application identifier is empty");
		}
		
		try {
			// Any exception while reading records, for example a length running past the array
			// end, is turned into ANCSInvalidFormatException.
			attributes = Collections.unmodifiableList(parseAttributes(message));
		}
		catch (Exception e) {
			throw new ANCSInvalidFormatException("Failed to parse attributes", e);
		}
		
		if (attributes.isEmpty()) {
			throw new ANCSInvalidParameterException("No attributes specified");
		}
	}
	
	/**
	 * Parses app attributes from the message
	 */
	private static List<ANCSAppAttribute> parseAttributes(byte[] message) {
		// Starts after the command byte and skips to just past the identifier's zero terminator;
		// without one, i reaches message.length and the record loop does not run.
		int i = COMMAND_ID_LENGTH;
		
		// Find the null terminator
		for ( ; i < message.length; ++i) {
			if (getByte(message, i) == 0) {
				++i; // Increment past the null terminator
				break;
			}
		}
		
		List<ANCSAppAttribute> attributes = new ArrayList<ANCSAppAttribute>();
		// Each pass consumes one record of 1 + 2 + length bytes; i advances by value.length, so
		// the next record begins right after this value.
		while (i < message.length) {
			AppAttributeID attributeId = AppAttributeID.fromId(getByte(message, i));
			i += ATTRIBUTE_ID_LENGTH;
			
			// The length is read as a signed short; the value is then fetched with that count.
			short attrLen = getShort(message, i);
			i += ATTRIBUTE_MAX_LEN_LENGTH;
			
			// Get the value
			byte[] value = getBytes(message, i, attrLen);
			i += value.length;
			
			attributes.add(new ANCSAppAttribute(attributeId, value));
		}
				
		return attributes;
	}

	/* (non-Javadoc)
	 * @see com.garmin.android.ancs.ANCSCommandMessage#dump()
	 */
	@Override
	public void dump() {
	    StringBuilder msgDump = new StringBuilder();
	    msgDump.append("ANCSGetAppAttributesResponse\n");
	    msgDump.append("    AppIdentifier: ").append(appIdentifier).append('\n');
	    // Attribute lines are added only under verbose logging.
	    if (SmartNotificationsConfig.getInstance().isVerboseLoggingEnabled()) {
	    	msgDump.append("    Attributes >>>\n");
	        for (ANCSAppAttribute attr : attributes) {
	            msgDump.append("        ID: ").append(attr.appAttributeId).append('\n');
	            msgDump.append("        MaxLength: ").append(attr.maxLength).append('\n');
	        }
	    }
        GNCSCoreUtil.logDebug(msgDump.toString());
	}

	/* (non-Javadoc)
	 * @see com.garmin.android.ancs.ANCSCommandMessage#serialize()
	 */
	@Override
	public byte[] serialize() {
		// Sized from size(), so each record written below must match what size() counts.
		byte[] message = new byte[size()];
		
		int i = 0;
		putByte(message, i, commandId.id); i += COMMAND_ID_LENGTH; // Add command
		// putString's return value advances i past the identifier and its terminator.
		i += putString(message, i, appIdentifier);	// Add app name
		
		// Add attributes
		for (ANCSAppAttribute appAttr : attributes) {
			// Add attribute ID
			putByte(message, i, appAttr.appAttributeId.id); i += ATTRIBUTE_ID_LENGTH;
			
			// Add the length
			putShort(message, i, (short)appAttr.getValueLength()); i += ATTRIBUTE_MAX_LEN_LENGTH;
			
			// Add the value
			putBytes(message, i, appAttr.getValue()); i += appAttr.getValueLength();
		}
		
		return message;
	}

	/* (non-Javadoc)
	 * @see com.garmin.android.ancs.ANCSMessageBase#size()
	 */
	@Override
	public int size() {
		// Example: identifier "com.a" (5 bytes) plus one attribute with a 3-byte value gives 1 + 5
		// + 1 + (1 + 2 + 3) = 13 bytes.
		int length = 
			COMMAND_ID_LENGTH + 
			appIdentifier.getBytes().length + 1; // +1 for null terminator 
			
		for (ANCSAppAttribute attr : attributes) {
			// Add attribute ID
			length += ATTRIBUTE_ID_LENGTH;
			// Add the length
			length += ATTRIBUTE_MAX_LEN_LENGTH;
			// Add the value
			length += attr.getValueLength();
		}
		
		return length;
	}
}
