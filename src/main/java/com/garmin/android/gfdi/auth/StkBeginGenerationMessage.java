package com.garmin.android.gfdi.auth;

import android.util.SparseArray;

import com.garmin.android.gfdi.framework.MessageBase;

import java.util.Locale;

public class StkBeginGenerationMessage extends MessageBase {

    /**
     * Modes travel as one byte. Every value here is below 128, so toByte does not wrap.
     */
    static public enum PasskeyMode {
        VISIBLE(0),
        JUST_WORKS(1),
        OUT_OF_BAND(2),
		SIMULATED(99);

        public final int value;

        PasskeyMode(int value) {
            this.value = value;
        }

        public final static SparseArray<PasskeyMode> modeDictionary = new SparseArray<PasskeyMode>(PasskeyMode.values().length);
	    static {
	        for (PasskeyMode mode : PasskeyMode.values())
	            modeDictionary.put(mode.value, mode);
	    }

		public byte toByte() {
			return (byte)value;
		}

	    /**
	     * Unlike the response enums, an unknown value falls back to VISIBLE instead of null.
	     */
	    public static PasskeyMode fromValue(int v) {
	    	return StkBeginGenerationMessage.PasskeyMode.modeDictionary.get(v) == null ? VISIBLE : StkBeginGenerationMessage.PasskeyMode.modeDictionary.get(v);
	    }
    }

	public static final PasskeyMode DEFAULT_PASSKEY_MODE = PasskeyMode.VISIBLE;

    public StkBeginGenerationMessage(MessageBase baseMessage) {
        super(baseMessage);
    }

    /**
     * The encryption algorithm.
     * @return byte
     */
    public byte getEncryptionAlgorithm() {
        return buffer[4];
    }

    /**
     * The passkey timeout.
     * @return int
     */
    public int getPasskeyTimeout() {
		// Two-byte field starting at offset 5, just before the marker bytes 7 and 8.
		return readUnsignedShortAt(5);
    }

	/**
	 * Passkey mode (may not be present, so has a default in cases where it is not present)
	 * @return byte
     * @see com.garmin.android.gfdi.auth.StkBeginGenerationMessage.PasskeyMode
	 */
	public byte getPasskeyMode() {
		// Messages without the marker carry no mode, so VISIBLE is returned unless the marker is
		// found.
		byte passkeyAuthType = DEFAULT_PASSKEY_MODE.toByte();
		try {
			// The passkey mode is present when bytes 7 and 8 are both 0xff; the mode itself is at byte 9
			if(buffer.length-1>=9) {
				if(buffer[7]==(byte)0xff && buffer[8]==(byte)0xff) {
					// The raw byte is returned even if it matches no PasskeyMode. toString then
					// labels it VISIBLE.
					passkeyAuthType = buffer[9];
				}
			}
		} catch(ArrayIndexOutOfBoundsException ignored) {
		}
		return passkeyAuthType;
	}

    @Override
    public String toString() {
        return String.format(Locale.getDefault(),
                "[stk begin generation] msg id: %1$d, length: %2$d, encryption algorithm: %3$d, passkey timeout: %4$d, passkey mode: %5$d (%6$s), crc: 0x%7$04x",
                getMessageId(),
                getLength(),
                getEncryptionAlgorithm(),
                getPasskeyTimeout(),
                getPasskeyMode(),
                PasskeyMode.fromValue(getPasskeyMode()),
                getCrc());
    }
}
