package functions

/** RxJava 2's Consumer, under the name its callers import. */
typealias Consumer2<T> = io.reactivex.functions.Consumer<T>
