/*
 * Turns two snapshots of a process's CPU tick counters into average per-core usage over the time
 * between them.
 */
package app.map2

import android.os.SystemClock

data class CpuStats(
    val numOfCores: Long,
    val clockSpeedHz: Long,
    val utime: ULong,
    val stime: ULong,
    val cutime: ULong,
    val cstime: ULong,
    val startTime: ULong,
) {
    // Seconds since boot minus the process start time in seconds
    private val startSeconds: Double = SystemClock.elapsedRealtime().toDouble() / 1000 - startTime.toDouble() / clockSpeedHz
    private val totalCpuSeconds: Double
        get() = (utime + stime + cutime + cstime).toDouble() / clockSpeedHz

    /**
     * Example: 50 more CPU seconds over 100 seconds on 2 cores gives 100 * 0.5 / 2 = 25.
     */
    fun usagePercentSince(other: CpuStats): Double =
        100 * ((other.totalCpuSeconds - this.totalCpuSeconds) / (other.startSeconds - this.startSeconds)) / numOfCores
}
