package app.settings3

import io.reactivex.Scheduler

/**
 * The io and main Scheduler are injected together so that callers do not fix them.
 */
data class SchedulerProvider(
    val io: Scheduler,
    val main: Scheduler
)
