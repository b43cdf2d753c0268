package app.data.buffers;

import r7.j_2;

/**
 * getSize reports the array length, one unit per byte.
 */
public class ByteArrayResource implements j_2<byte[]> {
    public final byte[] bytes;

    public ByteArrayResource(byte[] bytes) {
        this.bytes = l8.j_2.d(bytes);
    }

    @Override
    public Class<byte[]> c() {
        return byte[].class;
    }

    @Override
    public byte[] get() {
        return bytes;
    }

    @Override
    public int getSize() {
        return bytes.length;
    }

    @Override
    public void b() {
    }
}
