package app.settings3

import rs.w_2

/**
 * The io and main w_2 are injected together so that callers do not fix them.
 */
data class SchedulerProvider(
    val io: w_2,
    val main: w_2
)
