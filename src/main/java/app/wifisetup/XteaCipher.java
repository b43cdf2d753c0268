/*
 * Block cipher with a 16-byte key, working on 8-byte blocks in the XTEA round pattern for 32
 * cycles. setKey must run first: it fills keys with 64 round subkeys, which encryptBlock reads
 * forwards and decryptBlock reads backwards. The range methods transform a buffer in place, one
 * independent 8-byte block at a time.
 */
package app.wifisetup;

public class XteaCipher
{
    public final int[] keys = new int[64];

    public void setKey(byte[] key)
    {
        int[] buffer = new int[4];
        for (int i = 0; i < 16; i += 1)
        {
            // Reads each 4-byte group little-endian into one word, so key needs at least 16 bytes.
            buffer[i / 4] += (key[i] & 0xff) << (8 * (i % 4));
        }

        // Round keys: the running sum grows by 0x9E3779B9 between the two halves of each round
        long c = 2654435769L;
        // sum is a long, but only bits 0-1 and 11-12 index buffer, and the int cast keeps only the
        // low 32 bits. For example, keys[0] is buffer[0], and keys[1] is 0x9E3779B9 plus buffer[3]
        // because bits 11 and 12 of that constant are set.
        long sum = 0;
        for (int round = 0; round < 64; ) {
            this.keys[round++] = (int) (sum + buffer[(int) (sum & 3L)]);
            sum += c;
            this.keys[round++] = (int) (sum + buffer[(int) ((sum >>> 11) & 3)]);
        }
    }

    public final void encryptBlock(byte[] input, byte[] output, int at)
    {
        // All 8 bytes are read into v0 and v1 before any write, so input and output may be the
        // same array, as the range methods use it.
        int v0 = (input[at + 0] & 0xff) | ((input[at + 1] & 0xff) << 8) | ((input[at + 2] & 0xff) << 16) | ((input[at + 3] & 0xff) << 24);
        int v1 = (input[at + 4] & 0xff) | ((input[at + 5] & 0xff) << 8) | ((input[at + 6] & 0xff) << 16) | ((input[at + 7] & 0xff) << 24);
        for (int i = 0; i < 32; i += 1)
        {
            v0 += (((v1 << 4) ^ (v1 >>> 5)) + v1) ^ this.keys[i * 2];
            v1 += (((v0 << 4) ^ (v0 >>> 5)) + v0) ^ this.keys[(i * 2) + 1];
        }

        output[at + 0] = (byte) (v0 >> 0);
        output[at + 1] = (byte) (v0 >> 8);
        output[at + 2] = (byte) (v0 >> 16);
        output[at + 3] = (byte) (v0 >> 24);
        output[at + 4] = (byte) (v1 >> 0);
        output[at + 5] = (byte) (v1 >> 8);
        output[at + 6] = (byte) (v1 >> 16);
        output[at + 7] = (byte) (v1 >> 24);
    }

    public final void decryptBlock(byte[] input, byte[] output, int at)
    {
        int v0 = (input[at + 0] & 0xff) | ((input[at + 1] & 0xff) << 8) | ((input[at + 2] & 0xff) << 16) | ((input[at + 3] & 0xff) << 24);
        int v1 = (input[at + 4] & 0xff) | ((input[at + 5] & 0xff) << 8) | ((input[at + 6] & 0xff) << 16) | ((input[at + 7] & 0xff) << 24);
        for (int i = 0; i < 32; i += 1)
        {
            v1 -= (((v0 << 4) ^ (v0 >>> 5)) + v0) ^ this.keys[63 - i * 2];
            v0 -= (((v1 << 4) ^ (v1 >>> 5)) + v1) ^ this.keys[62 - i * 2];
        }
        output[at + 0] = (byte) (v0 >> 0);
        output[at + 1] = (byte) (v0 >> 8);
        output[at + 2] = (byte) (v0 >> 16);
        output[at + 3] = (byte) (v0 >> 24);
        output[at + 4] = (byte) (v1 >> 0);
        output[at + 5] = (byte) (v1 >> 8);
        output[at + 6] = (byte) (v1 >> 16);
        output[at + 7] = (byte) (v1 >> 24);
    }

    public void encryptRange(byte[] data, int offset, int length)
    {
        // Blocks start at offset, offset+8 and so on. If length is not a multiple of 8, the last
        // block runs past offset+length and throws ArrayIndexOutOfBoundsException if it passes the
        // array's end.
        for (int at = offset; at < offset + length; at += 8)
        {
            encryptBlock(data, data, at);
        }
    }

    public void decryptRange(byte[] data, int offset, int length)
    {
        for (int at = offset; at < offset + length; at += 8)
        {
            decryptBlock(data, data, at);
        }
    }

}
