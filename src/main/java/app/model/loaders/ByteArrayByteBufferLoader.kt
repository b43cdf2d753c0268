package app.model.loaders

import coil.request.Options
import java.nio.ByteBuffer

/**
 * Exposes a byte array as a ByteBuffer.
 */
class ByteArrayByteBufferLoader : ModelLoader<ByteArray, ByteBuffer> {
  override fun load(data: ByteArray, options: Options): ByteBuffer {
    // The buffer is backed by the same array, so later writes to either one show in the other.
    return ByteBuffer.wrap(data)
  }
}
