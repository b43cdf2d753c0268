package b1.e0.w

import androidx.work.WorkManager

/** AndroidX WorkManager under its shortened name. */
typealias b = WorkManager
