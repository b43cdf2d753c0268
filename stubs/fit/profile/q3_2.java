package fit.profile;

/**
 * Stand-in for the FIT library's capabilities message, which is not here: the device's capability bit fields that
 * the handshake reads. Message and field numbers are this stand-in's own.
 */
public class q3_2 extends bd_2 {
    public static final int NUM = 1;

    public q3_2() {
        super(NUM);
    }

    public q3_2(bd_2 mesg) {
        super(mesg);
    }

    public Long y() {
        return getField(0);
    }

    public Long x() {
        return getField(1);
    }

    public Long z() {
        return getField(2);
    }

    /** One of the indexed capability fields. */
    public Integer A(int index) {
        Long value = getField(3 + index);
        return value == null ? null : value.intValue();
    }
}
