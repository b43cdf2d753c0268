package rx

/** RxJava 2's ObservableTransformer, under the name its callers import. */
typealias ObservableTransformer2<Upstream, Downstream> = io.reactivex.ObservableTransformer<Upstream, Downstream>
