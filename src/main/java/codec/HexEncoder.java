package codec;

import org.apache.commons.codec.binary.Hex;

/** Commons Codec's hex encoding under its shortened name. */
public final class HexEncoder {
    private HexEncoder() {
    }

    /** The bytes as lower-case hex digits, two per byte. */
    public static char[] toHexChars(byte[] data) {
        return Hex.encodeHex(data);
    }
}
