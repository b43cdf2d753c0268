package dx

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope

/**
 * kotlinx.coroutines' CoroutineScope under its shortened name; J0() is its context.
 */
interface j0_2 : CoroutineScope {
    fun J0(): CoroutineContext

    override val coroutineContext: CoroutineContext
        get() = J0()
}
