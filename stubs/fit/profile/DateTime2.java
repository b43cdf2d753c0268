package fit.profile;

import java.util.Date;

/**
 * Stand-in for the FIT library's date-time type, which is not here: a point in time as whole seconds since the Unix
 * epoch, the form this stand-in writes into its messages.
 */
public class DateTime2 {
    private final long seconds;

    public DateTime2(Date date) {
        seconds = date.getTime() / 1000L;
    }

    /** Whole seconds since the Unix epoch. */
    public long getSeconds() {
        return seconds;
    }
}
