/*
 * Packs a collection of bytes into a protobuf ByteString by first copying them into an array.
 */
package linedata

import com.google.protobuf.ByteString

internal fun Collection<Byte>.toByteString(): ByteString {
    return ByteString.copyFrom(this.toByteArray())
}
