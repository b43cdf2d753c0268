package fit.profile;

import com.garmin.fit.FitRuntimeException;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the FIT library's message definition, which is not here: the message number and the fields (number,
 * size) of a message, written and read in the layout that com.garmin.fit.Decode describes.
 */
public class fd_2 {
    private final int num;
    private final List<int[]> fieldDefs = new ArrayList<>();

    public fd_2(bd_2 mesg) {
        num = mesg.n();
        mesg.fields.forEach((field, entry) -> fieldDefs.add(new int[] {field, (int) entry[0]}));
    }

    private fd_2(int num) {
        this.num = num;
    }

    /** The message number. */
    public int b() {
        return num;
    }

    /** Writes the definition record. */
    public void c(OutputStream out) throws IOException {
        out.write(0x40 | (num & 0x0F));
        out.write(0);
        out.write(0);
        out.write(num & 0xFF);
        out.write((num >> 8) & 0xFF);
        out.write(fieldDefs.size());
        for (int[] def : fieldDefs) {
            out.write(def[0]);
            out.write(def[1]);
            out.write(0);
        }
    }

    /** Reads a definition record after its header byte. */
    public static fd_2 read(InputStream in) throws IOException {
        byte[] head = readFully(in, 5);
        fd_2 definition = new fd_2((head[2] & 0xFF) | (head[3] & 0xFF) << 8);
        int count = head[4] & 0xFF;
        for (int i = 0; i < count; i++) {
            byte[] def = readFully(in, 3);
            definition.fieldDefs.add(new int[] {def[0] & 0xFF, def[1] & 0xFF});
        }
        return definition;
    }

    /** Reads a data record of this definition after its header byte. */
    public bd_2 readData(InputStream in) throws IOException {
        bd_2 mesg = new bd_2(num);
        for (int[] def : fieldDefs) {
            byte[] bytes = readFully(in, def[1]);
            long value = 0;
            for (int i = 0; i < bytes.length; i++) {
                value |= (bytes[i] & 0xFFL) << (8 * i);
            }
            mesg.fields.put(def[0], new long[] {def[1], value});
        }
        return mesg;
    }

    private static byte[] readFully(InputStream in, int size) throws IOException {
        byte[] bytes = new byte[size];
        int read = 0;
        while (read < size) {
            int n = in.read(bytes, read, size - read);
            if (n < 0) {
                throw new FitRuntimeException("Truncated FIT record");
            }
            read += n;
        }
        return bytes;
    }
}
