package fit.profile;

import com.garmin.fit.Bool;

/**
 * Stand-in for the FIT library's device-settings message, which is not here: a number and the on/off settings that
 * the project sends to a device. Message and field numbers are this stand-in's own.
 */
public class e4_2 extends bd_2 {
    public static final int NUM = 2;

    public e4_2() {
        super(NUM);
    }

    public void t(int value) {
        setField(0, 4, (long) value);
    }

    private void set(int field, Bool value) {
        setField(field, 1, value == null || value == Bool.INVALID ? null : (long) value.getValue());
    }

    public void z(Bool value) { set(1, value); }
    public void A(Bool value) { set(2, value); }
    public void x(Bool value) { set(3, value); }
    public void B(Bool value) { set(4, value); }
    public void H(Bool value) { set(5, value); }
    public void C(Bool value) { set(6, value); }
    public void y(Bool value) { set(7, value); }
    public void E(Bool value) { set(8, value); }
    public void G(Bool value) { set(9, value); }
    public void F(Bool value) { set(10, value); }
    public void D(Bool value) { set(11, value); }
}
