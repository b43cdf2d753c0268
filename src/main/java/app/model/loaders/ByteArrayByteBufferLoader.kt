package app.model.loaders

import request.LoadOptions
import java.nio.ByteBuffer

class ByteArrayByteBufferLoader : ModelLoader<ByteArray, ByteBuffer> {
  override fun load(data: ByteArray, options: LoadOptions): ByteBuffer {
    // The buffer wraps the array without copying, so later writes to the array show through.
    return ByteBuffer.wrap(data)
  }
}
