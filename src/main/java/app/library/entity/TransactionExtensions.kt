package app.library.entity

import rs.a_2
import rs.x_2

internal fun TransactionRunner.completableInTransaction(body: () -> Unit): a_2 =
    a_2.j { runInTransaction(body) }

/**
 * The body is passed to runInTransaction unchanged, and its result or exception becomes the
 * wrapper's.
 */
internal fun <T> TransactionRunner.singleInTransaction(body: () -> T): x_2<T> =
    x_2.s<T> { runInTransaction(body) }
