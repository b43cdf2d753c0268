package fit.profile;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Map;
import java.util.TreeMap;

/**
 * Stand-in for the FIT library's message, which is not here: a message number and its fields (number, size in bytes,
 * value; a missing value is written as all 0xFF bytes). v writes the data record of the layout that
 * com.garmin.fit.Decode describes.
 */
public class bd_2 {
    private final int num;
    final Map<Integer, long[]> fields = new TreeMap<>();

    public bd_2(int num) {
        this.num = num;
    }

    protected bd_2(bd_2 mesg) {
        this(mesg.num);
        fields.putAll(mesg.fields);
    }

    /** The message number. */
    public int n() {
        return num;
    }

    protected void setField(int field, int size, Long value) {
        fields.put(field, new long[] {size, value == null ? invalid(size) : value});
    }

    protected Long getField(int field) {
        long[] entry = fields.get(field);
        return entry == null || entry[1] == invalid((int) entry[0]) ? null : entry[1];
    }

    static long invalid(int size) {
        return size >= 8 ? -1L : (1L << (8 * size)) - 1;
    }

    /** Writes the data record. */
    public void v(OutputStream out) throws IOException {
        out.write(num & 0x0F);
        for (long[] entry : fields.values()) {
            for (int i = 0; i < entry[0]; i++) {
                out.write((int) (entry[1] >>> (8 * i)) & 0xFF);
            }
        }
    }
}
