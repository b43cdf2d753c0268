package app.bytes2

import com.google.protobuf.ByteString

/**
 * Converts a collection of bytes into a protobuf [ByteString].
 */
fun Collection<Byte>.toByteString(): ByteString = ByteString.copyFrom(this.toByteArray())

/**
 * Converts a collection of unsigned bytes into a protobuf [ByteString].
 */
@OptIn(ExperimentalUnsignedTypes::class)
fun Collection<UByte>.toUByteByteString(): ByteString =
    ByteString.copyFrom(toUByteArray().toByteArray())
