package y7;

import com.bumptech.glide.load.resource.bitmap.HardwareConfigState;

/**
 * Glide's HardwareConfigState under its shortened name (the class is final, so this holds it): a() is
 * getInstance, c() is isHardwareConfigAllowed.
 */
public final class o_2 {
    private static final o_2 instance = new o_2(HardwareConfigState.getInstance());

    private final HardwareConfigState state;

    private o_2(HardwareConfigState state) {
        this.state = state;
    }

    public static o_2 a() {
        return instance;
    }

    public boolean c(int targetWidth, int targetHeight, boolean isHardwareConfigAllowed,
            boolean isExifOrientationRequired) {
        return state.isHardwareConfigAllowed(targetWidth, targetHeight, isHardwareConfigAllowed,
                isExifOrientationRequired);
    }
}
