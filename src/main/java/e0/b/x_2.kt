package e0.b

import io.reactivex.Single

/** RxJava 2's Single under its shortened name. */
typealias x_2<T> = Single<T>
