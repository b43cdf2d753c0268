package com.garmin.fit;

import fit.profile.bd_2;
import fit.profile.fd_2;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Consumer;

/**
 * Stand-in for the FIT library's decoder, which is not here: reads the definition and data records that the
 * stand-in messages (fit.profile.bd_2/fd_2) write, and hands each data record on as a message. The record layout is
 * this stand-in's own: a definition is 0x40|local type, two zero bytes, the message number (2 bytes, little
 * endian), the field count and per field its number, size and a zero; a data record is the local type and then each
 * field's value, little endian, in the defined sizes.
 */
public class Decode {
    private boolean skipHeader;
    private boolean keepDefinitions;
    private final Map<Integer, fd_2> definitions = new HashMap<>();

    /** Records come without a file header. */
    public void k() {
        skipHeader = true;
    }

    /** The stream goes on across reads: definitions read once stay known for later data records. */
    public void e() {
        keepDefinitions = true;
    }

    public void read(InputStream in, Consumer<bd_2> listener) {
        try {
            if (!keepDefinitions) {
                definitions.clear();
            }
            if (!skipHeader) {
                // A file header starts with its own length.
                int headerSize = in.read();
                if (headerSize < 1 || in.skip(headerSize - 1) != headerSize - 1) {
                    throw new FitRuntimeException("Truncated FIT header");
                }
            }
            int header;
            while ((header = in.read()) != -1) {
                int localType = header & 0x0F;
                if ((header & 0x40) != 0) {
                    definitions.put(localType, fd_2.read(in));
                } else {
                    fd_2 definition = definitions.get(localType);
                    if (definition == null) {
                        throw new FitRuntimeException("No definition for local message " + localType);
                    }
                    listener.accept(definition.readData(in));
                }
            }
        } catch (IOException e) {
            throw new FitRuntimeException("Failed to read FIT data: " + e.getMessage());
        }
    }
}
