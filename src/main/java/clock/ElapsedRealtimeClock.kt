/*
 * Supplies Clock readings from SystemClock.elapsedRealtime, which keeps counting through device
 * sleep.
 */
package clock

import android.os.SystemClock

class ElapsedRealtimeClock : Clock {
    override fun elapsedMillis(): Long {
        return SystemClock.elapsedRealtime()
    }
}
