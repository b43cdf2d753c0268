package app.data.buffers;

import java.nio.Buffer;
import java.nio.ByteBuffer;

import p7.e_2;

/**
 * Each a() call rewinds the shared buffer to position 0, so every reader starts at the first byte.
 */
public class ByteBufferRewinder implements e_2<ByteBuffer> {
    public final ByteBuffer buffer;

    public ByteBufferRewinder(ByteBuffer buffer) {
        this.buffer = buffer;
    }

    @Override
    public ByteBuffer a() {
        ((Buffer) buffer).position(0);
        return buffer;
    }

    @Override
    public void b() {
    }

    public static class Factory implements e_2.a_2<ByteBuffer> {
        public Factory() {
        }

        @Override
        public Class<ByteBuffer> a() {
            return ByteBuffer.class;
        }

        @Override
        public e_2<ByteBuffer> b(ByteBuffer data) {
            return new ByteBufferRewinder(data);
        }
    }
}
