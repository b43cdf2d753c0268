package fx

import kotlinx.coroutines.channels.ProducerScope

/** kotlinx.coroutines' ProducerScope under its shortened name. */
typealias q_2<E> = ProducerScope<E>
