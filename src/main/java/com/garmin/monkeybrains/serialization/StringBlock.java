package com.garmin.monkeybrains.serialization;

import strings.StringEntry;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

/**
 * An ordered table of UTF-8 strings. Each entry takes its byte length plus 3: a 2-byte length, the
 * string bytes and a 1-byte terminator.
 */
public class StringBlock extends ArrayList<StringEntry> {

    private static final long serialVersionUID = 7158590947509522494L;

    /**
     * Sum of the entry sizes added through appendString. toBytes allocates exactly this many
     * bytes.
     */
    private int mTotalBytes;
    
    // String table entry offsets in the block to deserialized strings after deserialization
    private HashMap<Integer, String> mDeserializedStrings;
    
    /**
     * Leaves mDeserializedStrings null; only the byte-array constructor fills it.
     */
    public StringBlock() {}
    
    /**
     * The stored length counts the string bytes plus the terminator and is read big-endian, the
     * ByteBuffer default. For "abc" at offset 0 the length field holds 4, the bytes sit at 2..4,
     * the terminator at 5, and the next entry starts at 6.
     */
    public StringBlock(byte[] buffer) throws UnsupportedEncodingException {
        
        mDeserializedStrings = new HashMap<Integer, String>();
        
        // get the size of the byte array
        int bufferSize = buffer.length;
        
        // parse the string table
        int offset = 0;

        // loop until we read in the entire table
        while (offset < bufferSize) {

            // read how many bytes this string uses
            int numBytes = ByteBuffer.wrap(buffer, offset, 2).getShort();

            // account for the 2 bytes used to store the length
            offset += 2;

            // create the string
            byte[] tempBuffer = Arrays.copyOfRange(buffer, offset, offset += numBytes - 1);
            // Each string is keyed by the offset of its length field, the same value offsetOf
            // gives for that string.
            String newString = new String(tempBuffer, "UTF-8");

            // get the offset for the string
            int stringOffset = offset - numBytes - 1;

            // map the entry's block offset to its string
            mDeserializedStrings.put(stringOffset, newString);
            
            
            // increment the offset past the terminating byte
            offset++;
        }
    }
    
    /**
     * Returns null for a block built with the no-arg constructor.
     */
    public HashMap<Integer, String> getDeserializedStrings() {
        return mDeserializedStrings;
    }

    /**
     * Append the string onto the end of the string block
     * 
     * @return the offset of this string within the block
     */
    public int appendString(StringEntry string)
            throws UnsupportedEncodingException {

        // find the offset of this string in the block
        int block_offset = offsetOf(string);

        // update the string entry so its aware where it exists
        string.setOffset(block_offset);

        // add it to the string block if it's not already there
        if (!this.contains(string)) {
            // Only a new string grows the block. For it, offsetOf returned the end of the block,
            // which is where add places it.
            this.add(string);
            mTotalBytes += string.getValue().getBytes("UTF-8").length + 2 + 1; // 2 byte length and one byte terminator
        }
        return block_offset;
    }

    /**
     * Find the block offset of this string
     * 
     * @return the offset past the last string if not found
     */
    public final int offsetOf(StringEntry string)
            throws UnsupportedEncodingException {

        // find the offset of this string in the block
        int block_offset = 0; // start at the front of the block

        // iterate through the list until we find this string
        for (int i = 0; i < this.size(); ++i) {

            // check for equality
            if (this.get(i).equals(string)) {
                // Stops at the first equal entry, so a duplicate resolves to its earliest copy.
                break;
            }

            // increase the offset for each non-matching string
            block_offset += this.get(i).getValue().getBytes("UTF-8").length + 2 + 1; // 2 byte length and one byte terminator
        }

        // With "ab" then "xyz", "xyz" is at 5 (2+2+1), and an absent string gets 11.
        return block_offset;
    }

    /**
     * String table section
     * Packs all of the strings into one byte array.
     */
    public byte[] toBytes() throws UnsupportedEncodingException {

        // Entries added other than through appendString are not counted here, and put then throws
        // BufferOverflowException.
        ByteBuffer buffer = ByteBuffer.allocate(mTotalBytes);

        for (int i = 0; i < size(); i++) {
            buffer.put(this.get(i).toBytes());
        }

        return buffer.array();
    }
}
