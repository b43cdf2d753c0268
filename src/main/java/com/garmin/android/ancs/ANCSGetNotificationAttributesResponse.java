/*
 * Parses and builds the Get Notification Attributes response: a command byte, a four-byte
 * notification ID, then for each attribute a one-byte ID, a two-byte value length and the value
 * bytes. Unlike the request, every record has the same layout whatever the ID. The byte-array
 * constructor validates the command byte and notification ID, then parseAttributes reads records
 * until the array ends, storing each value and a max length taken from the value length. serialize
 * and size both go through getValue and getValueLength, passing true for every attribute except
 * actions, so they must agree on the byte count.
 */
package com.garmin.android.ancs;

import com.garmin.android.gncs.SmartNotificationsUtil;
import com.garmin.android.gncs.settings.SmartNotificationsConfig;
import com.garmin.android.util.GNCSCoreUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Represents an Get Notification Attributes response.
 */
public class ANCSGetNotificationAttributesResponse extends ANCSCommandMessage {
	private static final int NOTIFICATION_ID_LENGTH = 4;
	private static final int ATTRIBUTE_ID_LENGTH = 1;
	private static final int ATTRIBUTE_MAX_LEN_LENGTH = 2;
	
	public final long notificationId;
	public final List<ANCSNotificationAttribute> attributes;
	
	/**
	 * Initializes a new instance of ANCSGetNotificationAttributesResponse.
	 */
	public ANCSGetNotificationAttributesResponse(
		long notificationId, 
		List<ANCSNotificationAttribute> attributes) {
		super(CommandID.GET_NOTIFICATION_ATTRIBUTES);
		this.notificationId = notificationId;
		this.attributes = Collections.unmodifiableList(attributes);
	}
	
	/**
	 * Initializes a new instance of ANCSGetNotificationAttributesResponse using a raw ANCS message.
	 */
	public ANCSGetNotificationAttributesResponse(byte[] message)
		throws ANCSInvalidCommandException, ANCSInvalidFormatException, ANCSInvalidParameterException {
		super(CommandID.GET_NOTIFICATION_ATTRIBUTES);
		
		// Rejects a first byte other than the GET_NOTIFICATION_ATTRIBUTES command ID.
		if (getByte(message, 0) != commandId.id) {
			throw new ANCSInvalidCommandException(getByte(message, 0));
		}
		
		try {
			notificationId = getInt(message, 1);
		} 
		catch (Exception e) {
			throw new ANCSInvalidFormatException("Failed to parse notification ID", e);
		}
		
		try {
			// Failures while reading records, such as a length past the array end, become
			// ANCSInvalidFormatException.
			attributes = Collections.unmodifiableList(parseAttributes(message));
		}
		catch (Exception e) {
			throw new ANCSInvalidFormatException("Failed to parse attributes", e);
		}
		
		// A message that ends right after the notification ID gives no attributes and is rejected.
		if (attributes.isEmpty()) {
			throw new ANCSInvalidParameterException("No attributes specified");
		}
	}
	
	/**
	 * Parses notification attributes from the message
	 */
	private static List<ANCSNotificationAttribute> parseAttributes(byte[] message) {
		// Records begin at offset 5, after the command byte and notification ID.
		int i = COMMAND_ID_LENGTH + NOTIFICATION_ID_LENGTH;
		List<ANCSNotificationAttribute> attributes = new ArrayList<ANCSNotificationAttribute>();	
		while (i < message.length) {
			NotificationAttributeID attributeId = NotificationAttributeID.fromId(getByte(message, i));
			i += ATTRIBUTE_ID_LENGTH;
			
			int attrLen = getShort(message, i);
			i += ATTRIBUTE_MAX_LEN_LENGTH;
			// A zero length leaves value null instead of reading an empty array.
			byte[] value = null;
			
			// Get the value
			if (attrLen > 0) {
				value = getBytes(message, i, attrLen);
			}
			// Advancing by attrLen rather than value.length lets zero-length records skip no
			// bytes.
			i += attrLen;
			
			// Empty text attributes get a default length
			if (attrLen == 0 && (attributeId == NotificationAttributeID.TITLE
					|| attributeId == NotificationAttributeID.SUBTITLE
					|| attributeId == NotificationAttributeID.MESSAGE
					|| attributeId == NotificationAttributeID.PHONE_NUMBER)) {
				// Zero-length text attributes get a max length of 50; empty actions or other IDs
				// keep 0.
				attrLen = 50;
			}
			
			int actionFlags = 0;
			int maxActions = 0;
			// The stored max length is the received value length, or the default above; max
			// actions and action flags are always zero on this path.
			int maxLength = attrLen;
			
			attributes.add(new ANCSNotificationAttribute(attributeId, maxLength, maxActions, actionFlags, value));
		}
		
		return attributes;
	}

	/* (non-Javadoc)
	 * @see com.garmin.android.ancs.ANCSCommandMessage#dump()
	 */
	@Override
	public void dump() {
	    StringBuilder msgDump = new StringBuilder();
	    msgDump.append("ANCSGetNotificationAttributesResponse\n");
	    msgDump.append("    NotificationId: ").append(notificationId).append('\n');
	    if (SmartNotificationsConfig.getInstance().isVerboseLoggingEnabled()) {
	    	msgDump.append("    Attributes >>>\n");
	        for (ANCSNotificationAttribute attr : attributes) {
	        	msgDump.append("        ID: ").append(attr.notificationAttributeId).append('\n');
	        	// The flag passed to getValue is false only for the actions attribute, matching
	        	// serialize.
	        	byte[] payload = attr.getValue(attr.notificationAttributeId != NotificationAttributeID.ACTIONS);
	        	msgDump.append("        Value: ").append(SmartNotificationsUtil.obfuscatePayloadIfNeeded(payload)).append('\n');
	        }
	    }
	    GNCSCoreUtil.logDebug(msgDump.toString());
	}

	/* (non-Javadoc)
	 * @see com.garmin.android.ancs.ANCSCommandMessage#serialize()
	 */
	@Override
	public byte[] serialize() {
		byte[] message = new byte[size()];		
		int i = 0;
		putByte(message, i, commandId.id); i += COMMAND_ID_LENGTH; // Add command
		// The notification ID is narrowed to its low 32 bits for the four-byte field.
		putInt(message, i, (int)notificationId); i += NOTIFICATION_ID_LENGTH; // Add notification ID		
		
		// Add attributes
		for (ANCSNotificationAttribute attr : attributes) {
			// Add attribute ID
			putByte(message, i, attr.notificationAttributeId.id); i += ATTRIBUTE_ID_LENGTH;
			
			// Add value length
			byte[] value = attr.getValue(attr.notificationAttributeId != NotificationAttributeID.ACTIONS);			
			// The record length is the value's actual byte count, narrowed to a short for the
			// two-byte field.
			putShort(message, i, (short)value.length); i += ATTRIBUTE_MAX_LEN_LENGTH;
			putBytes(message, i, value); i += value.length;			
		}
		
		return message;
	}

	/* (non-Javadoc)
	 * @see com.garmin.android.ancs.ANCSMessageBase#size()
	 */
	@Override
	public int size() {
		int length = COMMAND_ID_LENGTH + NOTIFICATION_ID_LENGTH;
		
		for (ANCSNotificationAttribute attr : attributes) {			
			// Add attribute ID length
			length += ATTRIBUTE_ID_LENGTH;
			
			// Add the value length
			length += ATTRIBUTE_MAX_LEN_LENGTH;
			// Must use the same flag as serialize so the counted length equals the bytes written;
			// example: one TITLE with a 2-byte value gives 1 + 4 + (1 + 2 + 2) = 10 bytes.
			length += attr.getValueLength(attr.notificationAttributeId != NotificationAttributeID.ACTIONS);
		}
		
		return length;
	}
}
