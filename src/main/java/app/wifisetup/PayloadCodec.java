/*
 * Encrypts and decrypts byte payloads with keys taken from a long seed. encrypt pads the data to a
 * multiple of 8 bytes, then chains each byte into the next using the one-byte key from
 * deriveChainKey. It then runs XteaCipher over each 8-byte block with the 16-byte key from
 * deriveKey. decrypt undoes these steps in reverse order with the same seed. All methods are
 * static and share no mutable state.
 */
package app.wifisetup;

import java.nio.ByteBuffer;

public class PayloadCodec
{
    public static final byte[] paddingPattern = {0x7, 0x34, 0x17, 0x22, (byte) 0xEC};

    public static byte[] encrypt(long seed, byte[] data)
    {
        byte[] paddedData = padToBlock(data);
        byte chainKey = deriveChainKey(seed);
        byte[] encodedData = chainEncode(paddedData, chainKey);
        byte[] key = deriveKey(seed);
        byte[] output = null;
        // For null data, padToBlock and chainEncode both return null, so encrypt returns an empty
        // array. Otherwise output is a non-empty multiple of 8, as encryptRange needs.
        if (encodedData != null)
        {
            output = new byte[encodedData.length];
            System.arraycopy(encodedData, 0, output, 0, encodedData.length);
        } else
        {
            output = new byte[0];
        }
        XteaCipher cipher = new XteaCipher();
        cipher.setKey(key);
        cipher.encryptRange(output, 0, output.length);
        return output;
    }

    public static byte[] decrypt(long seed, byte[] input)
    {
        byte[] key = deriveKey(seed);
        // Works on a copy because decryptRange runs in place. input.length must be a multiple of 8
        // or decryptBlock throws, and an empty input throws in chainDecode.
        byte[] copy = new byte[input.length];
        System.arraycopy(input, 0, copy, 0, input.length);
        XteaCipher cipher = new XteaCipher();
        cipher.setKey(key);
        cipher.decryptRange(copy, 0, copy.length);
        byte chainKey = deriveChainKey(seed);
        byte[] decoded = chainDecode(copy, chainKey);
        return unpad(decoded);
    }

    // Each byte is mixed with the previous one and shifted by the key
    public static byte[] chainEncode(byte[] input, byte key)
    {
        byte[] encoded = null;
        if (input != null)
        {
            encoded = new byte[input.length];
            System.arraycopy(input, 0, encoded, 0, input.length);
            int i = 0;
            // Needs a non-empty array. For example, key 3 on {1, 2} gives 1+3=4, then 3+(4^2)=9,
            // for a result of {4, 9}.
            encoded[i] = (byte) (encoded[i] + key);
            for (i = 1; i < encoded.length; i++)
            {
                encoded[i] = (byte) ((key + (encoded[i - 1] ^ encoded[i])));
            }
        }
        return encoded;
    }

    public static byte[] chainDecode(byte[] input, byte key)
    {
        byte[] decoded = null;
        if (input != null)
        {
            decoded = new byte[input.length];
            System.arraycopy(input, 0, decoded, 0, input.length);
            // Runs from the end so that decoded[i-1] still holds its encoded value when byte i
            // uses it. For example, {4, 9} with key 3 gives (9-3)^4=2, then 4-3=1.
            for (int i = decoded.length - 1; i > 0; i--)
            {
                decoded[i] = (byte) ((decoded[i] - key ^ decoded[i - 1]));
            }
            decoded[0] = (byte) ((decoded[0] - key));
        }
        return decoded;
    }

    public static byte[] padToBlock(byte[] data)
    {
        return padTo(data, 8);
    }

    // The last byte of the padded data holds the number of padding bytes
    public static byte[] padTo(byte[] data, int blockSize)
    {
        byte[] paddedData = null;
        if (data != null)
        {
            int dataLength = data.length;
            // The pad count is always 1 to blockSize, so it fits in one byte.
            int paddedLength = paddedLength(dataLength, blockSize);
            int padLength = paddedLength - dataLength;
            paddedData = new byte[paddedLength];
            System.arraycopy(data, 0, paddedData, 0, dataLength);
            for (int i = 0, offset = 0; i < padLength; i++, offset++)
            {
                paddedData[dataLength + i] = paddingPattern[offset % paddingPattern.length];
            }
            paddedData[paddedLength - 1] = (byte) padLength;
        }

        return paddedData;
    }

    public static byte[] unpad(byte[] data)
    {
        byte[] originalData = null;
        if (data != null)
        {
            int paddedLength = data.length;
            // Read as a signed byte. An empty array, or a count outside 0 to data.length, makes
            // this method throw.
            int padLength = data[paddedLength - 1];
            int originalLength = paddedLength - padLength;
            originalData = new byte[originalLength];
            System.arraycopy(data, 0, originalData, 0, originalLength);
        }
        return originalData;
    }

    public static int paddedLength(int unpaddedLength, int blockSize)
    {
        // The +1 reserves the count byte before rounding up: with blockSize 8, length 5 gives 8
        // and length 8 gives 16.
        int totalPaddedLength = unpaddedLength + 1;
        int paddingBytes = totalPaddedLength % blockSize;

        if (paddingBytes > 0)
        {
            totalPaddedLength += (blockSize - paddingBytes);
        }

        return totalPaddedLength;
    }

    public static void reverse(byte[] array)
    {
        if (array != null)
        {
            int i = 0, j = array.length - 1;
            while (i < j)
            {
                byte temp = array[i];
                array[i] = array[j];
                array[j] = temp;
                i++;
                j--;
            }
        }
    }

    // 16-byte key built from the low 32 bits of the seed and of its complement
    public static byte[] deriveKey(long seed)
    {
        // ByteBuffer is big-endian, so bytes 4 to 7 hold the low 32 bits. Reversing them gives the
        // little-endian order setKey reads, so seed 1 yields key word 1 and its complement word
        // 0xFFFFFFFE.
        ByteBuffer buffer = ByteBuffer.allocate(8).putLong(seed);
        byte[] array = new byte[4];
        System.arraycopy(buffer.array(), 4, array, 0, 4);
        reverse(array);

        ByteBuffer buffer2 = ByteBuffer.allocate(8).putLong(~seed);
        byte[] array2 = new byte[4];
        System.arraycopy(buffer2.array(), 4, array2, 0, 4);
        reverse(array2);

        byte[] key = new byte[16];
        System.arraycopy(array, 0, key, 0, 4);
        System.arraycopy(array2, 0, key, 4, 4);
        System.arraycopy(array, 0, key, 8, 4);
        System.arraycopy(array2, 0, key, 12, 4);

        return key;
    }

    public static byte deriveChainKey(long seed)
    {
        byte[] array = ByteBuffer.allocate(8).putLong(seed).array();
        // Index 7 is the lowest byte, so seed 1 gives 1 ^ 0xa = 11.
        return (byte) (array[7] ^ 0xa);
    }
}
