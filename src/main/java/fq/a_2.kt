package fq

import com.jakewharton.rxbinding4.InitialValueObservable
import io.reactivex.rxjava3.core.Observer

/**
 * RxBinding's InitialValueObservable under its shortened name: T1() attaches the view listener
 * for a new observer, R1() gives the value emitted first.
 */
abstract class a_2<T : Any> : InitialValueObservable<T>() {
    abstract fun T1(observer: Observer<in T>)

    abstract fun R1(): T

    override fun subscribeListener(observer: Observer<in T>) = T1(observer)

    override val initialValue: T
        get() = R1()
}
