/*
 * An Observable whose direct subscribers get what emitTo sends and then a fresh produce() value,
 * while asObservable forwards only emitTo.
 */
package app.rx

import io.reactivex.Observable
import io.reactivex.Observer

abstract class ValueObservable<T> : Observable<T>() {
    abstract fun produce(): T

    fun asObservable(): Observable<T> {
        return DelegatingObservable()
    }

    abstract fun emitTo(observer: Observer<in T>)

    override fun subscribeActual(observer: Observer<in T>) {
        emitTo(observer)
        // produce() runs after emitTo on every subscription, and a null result throws here.
        observer.onNext(produce()!!)
    }

    inner class DelegatingObservable : Observable<T>() {
        override fun subscribeActual(observer: Observer<in T>) {
            emitTo(observer)
        }
    }
}
