package dx

import kotlinx.coroutines.CoroutineName

/** kotlinx.coroutines' CoroutineName under its shortened name. */
typealias i0_2 = CoroutineName
