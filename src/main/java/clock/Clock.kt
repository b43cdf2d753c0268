package clock

interface Clock {

    /**
     * Returns a monotonic timer that continues counting while the device sleeps.
     */
    fun elapsedMillis(): Long

    companion object {
        /**
         * This default uses elapsed realtime, so wall-clock changes by the user or network do not
         * affect it.
         */
        val system: Clock = ElapsedRealtimeClock()
    }
}
