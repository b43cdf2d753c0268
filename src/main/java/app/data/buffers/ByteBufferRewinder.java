/*
 * Lets a Glide decoder reread a ByteBuffer from its start. The nested Factory builds one rewinder
 * per buffer, and rewindAndGet() hands back that same buffer object, so every caller shares its
 * position and contents.
 */
package app.data.buffers;

import java.nio.Buffer;
import java.nio.ByteBuffer;

import com.bumptech.glide.load.data.DataRewinder;

/**
 * Each rewindAndGet() call rewinds the shared buffer to position 0, so every reader starts at the first byte.
 */
public class ByteBufferRewinder implements DataRewinder<ByteBuffer> {
    public final ByteBuffer buffer;

    public ByteBufferRewinder(ByteBuffer buffer) {
        this.buffer = buffer;
    }

    /**
     * Only the position moves and the limit is left as it was. The cast to Buffer binds the call
     * to Buffer.position(int), which exists on every Java runtime, rather than to the ByteBuffer
     * override added in Java 9.
     */
    @Override
    public ByteBuffer rewindAndGet() {
        ((Buffer) buffer).position(0);
        return buffer;
    }

    @Override
    public void cleanup() {
    }

    public static class Factory implements DataRewinder.Factory<ByteBuffer> {
        public Factory() {
        }

        @Override
        public Class<ByteBuffer> getDataClass() {
            return ByteBuffer.class;
        }

        @Override
        public DataRewinder<ByteBuffer> build(ByteBuffer data) {
            return new ByteBufferRewinder(data);
        }
    }
}
