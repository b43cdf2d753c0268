/*
 * Parses and builds the Get App Attributes request: a command byte, a null-terminated app
 * identifier, then one byte per requested attribute ID with no length fields. The byte-array
 * constructor checks the command byte and reads the identifier. It then calls parseAttributes,
 * which walks past the identifier's terminator to collect IDs, and any parsing exception becomes
 * ANCSInvalidFormatException. serialize allocates exactly size() bytes and writes fields in the
 * order parsing reads them, so size and serialize must change together.
 */
package com.garmin.android.ancs;

import com.garmin.android.gncs.settings.SmartNotificationsConfig;
import com.garmin.android.util.GNCSCoreUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Represents an Get App Attributes request.
 */
public class ANCSGetAppAttributesRequest extends ANCSCommandMessage {
	/**
	 * Each attribute in this request is only its one-byte ID.
	 */
	private static final int ATTRIBUTE_ID_LENGTH = 1;
	
	public final String appIdentifier;
	public final List<ANCSAppAttribute> attributes;
	
	/**
	 * Initializes a new instance of ANCSGetAppAttributesRequest using a raw GetAppAttributes command message.
	 */
	public ANCSGetAppAttributesRequest(byte[] message)
		throws ANCSInvalidCommandException, ANCSInvalidFormatException, ANCSInvalidParameterException {
		super(CommandID.GET_APP_ATTRIBUTES);
		
		// The first byte must equal the GET_APP_ATTRIBUTES command ID; any other value is rejected
		// before the rest is read.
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
			// Runtime failures inside parseAttributes, such as a null ID reaching the switch and
			// raising NullPointerException, are reported as ANCSInvalidFormatException.
			attributes = Collections.unmodifiableList(parseAttributes(message));
		}
		catch (Exception e) {
			throw new ANCSInvalidFormatException("Failed to parse attributes", e);
		}
		
		// A message holding only the command byte, identifier and terminator gives an empty list,
		// which is rejected here.
		if (attributes.isEmpty()) {
			throw new ANCSInvalidParameterException("No attributes specified");
		}
	}
	
	public ANCSGetAppAttributesRequest(String appIdentifier, List<ANCSAppAttribute> attributes) {
		super(CommandID.GET_APP_ATTRIBUTES);
		this.appIdentifier = appIdentifier;
		// unmodifiableList wraps the caller's list rather than copying it, so later changes to
		// that list show through; this constructor does no empty checks.
		this.attributes = Collections.unmodifiableList(attributes);
	}
	
	/**
	 * Parses app attributes from the message
	 */
	private static List<ANCSAppAttribute> parseAttributes(byte[] message) {
		// Scanning starts after the command byte; if no zero byte is found, i ends at
		// message.length and no attributes are read.
		int i = COMMAND_ID_LENGTH;
		
		// Find the null terminator
		for ( ; i < message.length; ++i) {
			if (getByte(message, i) == 0) {
				++i; // Increment past the null terminator
				break;
			}
		}
		
		List<ANCSAppAttribute> attributes = new ArrayList<ANCSAppAttribute>();
		// Example: a command byte, 'a', 'b', a zero byte, then two ID bytes; the zero sits at
		// index 3, so i becomes 4 and IDs are read at indices 4 and 5.
		while (i < message.length) {
			AppAttributeID attributeId = AppAttributeID.fromId(getByte(message, i));
			i += ATTRIBUTE_ID_LENGTH;
			
			// Fails on an unknown (null) attribute ID
			switch (attributeId) {
			default:
				break;
			}
			
			attributes.add(new ANCSAppAttribute(attributeId));
		}
		
		return attributes;
	}

	/* (non-Javadoc)
	 * @see com.garmin.android.ancs.ANCSCommandMessage#dump()
	 */
	@Override
	public void dump() {
	    StringBuilder msgDump = new StringBuilder();
	    
	    msgDump.append("ANCSGetAppAttributesRequest\n");
	    msgDump.append("    AppIdentifier: ").append(appIdentifier).append('\n');
	    // Attribute details are logged only when verbose logging is on; otherwise just the
	    // identifier is written.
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
		// The buffer is sized up front, so every byte written below must be counted in size().
		byte[] message = new byte[size()];		
		int i = 0;
		putByte(message, i, commandId.id); i += COMMAND_ID_LENGTH; // Add command
		i += putString(message, i, appIdentifier);	// Add app name
		
		// Add attributes
		for (ANCSAppAttribute appAttr : attributes) {
			putByte(message, i, appAttr.appAttributeId.id); i += ATTRIBUTE_ID_LENGTH;			
		}
		return message;
	}

	/* (non-Javadoc)
	 * @see com.garmin.android.ancs.ANCSMessageBase#size()
	 */
	@Override
	public int size() {
		final int APP_NAME_LEN = appIdentifier.getBytes().length + 1;
		// Example: identifier "ab" with three attributes gives 1 + (2 + 1) + 3 × 1 = 7 bytes, the
		// +1 counting the terminator; getBytes() uses the default charset, so serialize relies on
		// putString writing that same count.
		return COMMAND_ID_LENGTH + APP_NAME_LEN + ATTRIBUTE_ID_LENGTH * attributes.size();
	}
}
