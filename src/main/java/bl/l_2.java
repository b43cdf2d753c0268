package bl;

import com.google.android.datatransport.runtime.ProtoEncoderDoNotUse;

/**
 * The transport runtime's protobuf encoder under its shortened name.
 */
public final class l_2 {
    private l_2() {
    }

    public static byte[] a(Object value) {
        return ProtoEncoderDoNotUse.encode(value);
    }
}
