package app.map

/**
 * Emits Pair(previous, current) for each emission of [this], skipping the first.
 *
 * The source is shared with publish, so it is subscribed to only once.
 */
fun <T : Any> io.reactivex.Observable<T>.pairWithPrevious(): io.reactivex.Observable<Pair<T, T>> =
    this
        .publish {
            io.reactivex.Observable.zip(it, it.skip(1L)) { t1, t2 -> Pair(t1, t2) }
        }

/**
 * Each element is paired with the one before it; the first pairs with null.
 */
fun <T : Any> io.reactivex.Observable<T>.scanPairs(): io.reactivex.Observable<Pair<T?, T?>> =
    this.scan(Pair<T?, T?>(null, null)) { acc, element ->
        Pair(acc.second, element)
    }
