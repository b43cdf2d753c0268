package lx

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.reactive.asFlow
import org.reactivestreams.Publisher

/**
 * kotlinx.coroutines.reactive's conversions under their shortened name: a() is asFlow.
 */
object c_2 {
    fun <T : Any> a(publisher: Publisher<T>): Flow<T> = publisher.asFlow()
}
