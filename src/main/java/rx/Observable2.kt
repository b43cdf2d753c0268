package rx

/** RxJava 2's Observable, under the name its callers import. */
typealias Observable2<T> = io.reactivex.Observable<T>
