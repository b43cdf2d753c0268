package app.rx

import rs.q_2
import rs.v_2

abstract class ValueObservable<T> : q_2<T>() {
    abstract fun produce(): T

    fun asObservable(): q_2<T> {
        return DelegatingObservable()
    }

    abstract fun emitTo(observer: v_2<in T>)

    /**
     * Direct subscribers get emitTo first, then one produce() value; asObservable subscribers get
     * only emitTo.
     */
    override fun k1(observer: v_2<in T>) {
        emitTo(observer)
        observer.e(produce())
    }

    inner class DelegatingObservable : q_2<T>() {
        override fun k1(observer: v_2<in T>) {
            emitTo(observer)
        }
    }
}
