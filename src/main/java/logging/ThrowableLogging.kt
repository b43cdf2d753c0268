package logging

import timber.log.Timber

/** Logs this throwable at error level, as logException(t) does. */
fun Throwable.logException() = Timber.e(this)
