package e0.b

import io.reactivex.Observable

/** RxJava 2's Observable under its shortened name. */
typealias q_2<T> = Observable<T>
