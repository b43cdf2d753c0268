package disposables

/** RxJava's CompositeDisposable, under the name its users give it: add(), then clear() on pause. */
typealias SubscriptionBag = io.reactivex.disposables.CompositeDisposable
