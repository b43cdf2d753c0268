/*
 * Holds the multi-link service and characteristic UUIDs that the other classes use, and builds the
 * logger names they use.
 */
package multilink;

import java.util.UUID;

public final class MultiLinkUtils {
    public static final UUID MULTI_LINK_SERVICE_UUID = UUID.fromString("6A4E2800-667B-11E3-949A-0800200C9A66");
    public static final UUID MULTI_LINK_CHARACTERISTIC_UUID = UUID.fromString("6A4E2803-667B-11E3-949A-0800200C9A66");

    /**
     * Builds "ML#" plus the tag, then "@" and the object's hash in hex, then the extra text in
     * brackets; tag X, hash 255 and extra AB give "ML#X@ff [AB]". A negative hash is widened to
     * long, so -1 prints as sixteen f digits.
     */
    public static String buildLogTag(String tag, Object object, String extraInfo) {
        StringBuilder builder = new StringBuilder();
        builder.append("ML#");
        builder.append(tag);
        if (object != null) {
            builder.append("@");
            builder.append(Long.toHexString((long)object.hashCode()));
        }

        if (extraInfo != null && !extraInfo.isEmpty()) {
            builder.append(" [");
            builder.append(extraInfo);
            builder.append("]");
        }

        return builder.toString();
    }
}
