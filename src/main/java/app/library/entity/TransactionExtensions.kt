/*
 * Wraps blocking transactions in lazy Rx types, running the body on each subscription.
 */
package app.library.entity

import io.reactivex.Completable
import io.reactivex.Single

/**
 * The body's result is discarded.
 */
internal fun TransactionRunner.completableInTransaction(body: () -> Unit): Completable =
    Completable.fromCallable { runInTransaction(body) }

internal fun <T> TransactionRunner.singleInTransaction(body: () -> T): Single<T> =
    Single.fromCallable<T> { runInTransaction(body) }
