package com.garmin.android.ancs;

/**
 * Base class for all ANCS command messages.
 */
public abstract class ANCSCommandMessage extends ANCSMessageBase {
	/**
	 * Serialized command messages start with this one-byte command ID at offset 0.
	 */
	public final static int COMMAND_ID_LENGTH = 1;
	public final CommandID commandId;
	
	/**
	 * Initializes a new instance of ANCSCommandMessage
	 */
    public ANCSCommandMessage(CommandID commandId) {
    	this.commandId = commandId;
    }
    
    /**
     * Dumps the message contents (debugging purposes only).
     */
    public abstract void dump();
}
