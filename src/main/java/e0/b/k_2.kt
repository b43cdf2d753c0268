package e0.b

import io.reactivex.Maybe

/** RxJava 2's Maybe under its shortened name. */
typealias k_2<T> = Maybe<T>
