package gx

import kotlinx.coroutines.flow.Flow

/** kotlinx.coroutines' Flow under its shortened name. */
typealias b_2<T> = Flow<T>
