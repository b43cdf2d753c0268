/*
 * Parses and builds the Get Notification Attributes request: a command byte, a four-byte
 * notification ID, then attribute records whose size depends on the attribute ID. Text attributes
 * (title, subtitle, message, phone number) carry a two-byte max length; the actions attribute
 * carries three single bytes for max length, max actions and action flags; other IDs carry only
 * the ID byte. parseAttributes, serialize and size each repeat this same switch on the attribute
 * ID, so adding or changing an attribute's layout means updating all three in step.
 */
package com.garmin.android.ancs;

import com.garmin.android.gncs.settings.SmartNotificationsConfig;
import com.garmin.android.util.GNCSCoreUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Represents an Get Notification Attributes request.
 */
public class ANCSGetNotificationAttributesRequest extends ANCSCommandMessage {
	/**
	 * The notification ID occupies four bytes right after the command byte.
	 */
	private static final int NOTIFICATION_ID_LENGTH = 4;
	private static final int ATTRIBUTE_ID_LENGTH = 1;
	private static final int ATTRIBUTE_MAX_LEN_LENGTH = 2;
	
	public final long notificationId;
	public final List<ANCSNotificationAttribute> attributes;
	
	/**
	 * Initializes a new instance of ANCSGetNotificationAttributesRequest.
	 */
	public ANCSGetNotificationAttributesRequest(
		long notificationId, 
		List<ANCSNotificationAttribute> attributes) {
		super(CommandID.GET_NOTIFICATION_ATTRIBUTES);
		this.notificationId = notificationId;
		this.attributes = Collections.unmodifiableList(attributes);
	}
	
	/**
	 * Initializes a new instance of ANCSGetNotificationAttributesRequest using a raw GetNotificationAttributes command message.
	 */
	public ANCSGetNotificationAttributesRequest(byte[] message)
		throws ANCSInvalidCommandException, ANCSInvalidFormatException, ANCSInvalidParameterException {
		super(CommandID.GET_NOTIFICATION_ATTRIBUTES);
		
		// The first byte must be the GET_NOTIFICATION_ATTRIBUTES command ID.
		if (getByte(message, 0) != commandId.id) {
			throw new ANCSInvalidCommandException(getByte(message, 0));
		}
		
		try {
			// The int read here is widened into the long field.
			notificationId = getInt(message, 1);
		} 
		catch (Exception e) {
			throw new ANCSInvalidFormatException("Failed to parse notification ID", e);
		}
		
		try {
			// Any exception while walking records, including reading beyond the array end or a
			// null ID reaching the switch, becomes ANCSInvalidFormatException.
			attributes = Collections.unmodifiableList(parseAttributes(message));
		}
		catch (Exception e) {
			throw new ANCSInvalidFormatException("Failed to parse attributes", e);
		}
		
		// A message with only the command byte and notification ID yields no attributes and is
		// rejected.
		if (attributes.isEmpty()) {
			throw new ANCSInvalidParameterException("No attributes specified");
		}
	}
	
	/**
	 * Parses notification attributes from the message
	 */
	private static List<ANCSNotificationAttribute> parseAttributes(byte[] message) {
		// Records start at offset 5, after the command byte and notification ID.
		int i = COMMAND_ID_LENGTH + NOTIFICATION_ID_LENGTH;		
		List<ANCSNotificationAttribute> attributes = new ArrayList<ANCSNotificationAttribute>();
		while (i < message.length) {
			NotificationAttributeID attributeId = NotificationAttributeID.fromId(getByte(message, i));
			i += ATTRIBUTE_ID_LENGTH;
			
			// Fields not carried by an attribute's layout stay zero; requests carry no value, so
			// null is passed below.
			int actionFlags = 0;
			int maxActions = 0;
			int maxLength = 0;
			switch (attributeId) {
			case MESSAGE:
			case PHONE_NUMBER:
			case SUBTITLE:
			case TITLE:				
				// Text attributes carry a two-byte max length.
				maxLength = getShort(message, i);
				i += ATTRIBUTE_MAX_LEN_LENGTH;
				break;
			case ACTIONS:
				// The actions attribute packs max length, max actions and action flags into three
				// single bytes, in that order.
				maxLength = getByte(message, i);
				++i;
				maxActions = getByte(message, i);
				++i;
				actionFlags = getByte(message, i);
				++i;
				break;
			// Other IDs have no parameters, so only the ID byte is consumed.
			default:
				break;	
			}
			
			attributes.add(new ANCSNotificationAttribute(attributeId, maxLength, maxActions, actionFlags, null));
		}
		
		return attributes;
	}

	/* (non-Javadoc)
	 * @see com.garmin.android.ancs.ANCSCommandMessage#dump()
	 */
	@Override
	public void dump() {
	    StringBuilder msgDump = new StringBuilder();
	    msgDump.append("ANCSGetNotificationAttributesRequest\n");
	    msgDump.append("    NotificationId: ").append(notificationId).append('\n');
	    // Per-attribute lines are added only under verbose logging; max length is shown for text
	    // and action attributes, the other two fields only for actions.
	    if (SmartNotificationsConfig.getInstance().isVerboseLoggingEnabled()) {
	    	msgDump.append("    Attributes >>>\n");
	        for (ANCSNotificationAttribute attr : attributes) {
	        	msgDump.append("        ID: ").append(attr.notificationAttributeId).append('\n');
	        	NotificationAttributeID attributeId = attr.notificationAttributeId;
	        	if (attributeId == NotificationAttributeID.TITLE
	        			|| attributeId == NotificationAttributeID.SUBTITLE
	        			|| attributeId == NotificationAttributeID.MESSAGE
	        			|| attributeId == NotificationAttributeID.PHONE_NUMBER
	        			|| attributeId == NotificationAttributeID.ACTIONS) {
	        		msgDump.append("        MaxLength: ").append(attr.maxLength).append('\n');
	        	}
	        	if (attributeId == NotificationAttributeID.ACTIONS) {
	        		msgDump.append("        MaxActions: ").append(attr.maxActions).append('\n');
	        		msgDump.append("        ActionFlags: ").append(attr.actionFlags).append('\n');
	        	}
	        }
	    }
	    GNCSCoreUtil.logDebug(msgDump.toString());
	}

	/* (non-Javadoc)
	 * @see com.garmin.android.ancs.ANCSCommandMessage#serialize()
	 */
	@Override
	public byte[] serialize() {
		// Buffer length comes from size(), which must count the same per-ID fields written below.
		byte[] message = new byte[size()];		
		int i = 0;
		putByte(message, i, commandId.id); i += COMMAND_ID_LENGTH; // Add command
		// Only the low 32 bits of the notification ID are written, matching the four-byte field.
		putInt(message, i, (int)notificationId); i += NOTIFICATION_ID_LENGTH; // Add notification ID
		
		// Add attributes
		for (ANCSNotificationAttribute attr : attributes) {
			// Add attribute ID
			putByte(message, i, attr.notificationAttributeId.id); i += ATTRIBUTE_ID_LENGTH;
			
			// If necessary, add the max length
			switch (attr.notificationAttributeId) {
			case MESSAGE:
			case PHONE_NUMBER:
			case SUBTITLE:
			case TITLE:
				// The int max length is narrowed to a short for the two-byte field.
				putShort(message, i, (short)attr.maxLength); i += ATTRIBUTE_MAX_LEN_LENGTH;
				break;
			case ACTIONS:
				// Each actions field is narrowed to a single byte.
				putByte(message, i, (byte)attr.maxLength); ++i; // Max length
				putByte(message, i, (byte)attr.maxActions); ++i; // Max actions
				putByte(message, i, (byte)attr.actionFlags); ++i; // Action flags
				break;
			default:
				break;			
			}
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
			length += ATTRIBUTE_ID_LENGTH;
			
			switch (attr.notificationAttributeId) {
			case MESSAGE:
			case PHONE_NUMBER:
			case SUBTITLE:
			case TITLE:
				length += ATTRIBUTE_MAX_LEN_LENGTH;
				break;
			case ACTIONS:
				// Actions add three bytes: two counted as ATTRIBUTE_MAX_LEN_LENGTH plus one.
				length += (ATTRIBUTE_MAX_LEN_LENGTH + 1);
				break;
			default:
				break;
			}
		}
		
		// Example: a request for TITLE and ACTIONS is 1 + 4 + (1 + 2) + (1 + 3) = 12 bytes.
		return length;
	}
}
