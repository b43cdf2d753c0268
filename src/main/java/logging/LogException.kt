package logging

import timber.log.Timber

/** Logs the throwable at error level (the app's Timber trees decide where it goes). */
fun logException(t: Throwable?) = Timber.e(t)
