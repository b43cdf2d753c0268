package app.map

/**
 * Emits Pair(previous, current) for each emission of [this], skipping the first.
 *
 * The source is shared with publish, so it is subscribed to only once.
 */
fun <T : Any> rs.q_2<T>.pairWithPrevious(): rs.q_2<Pair<T, T>> =
    this
        .N0 {
            rs.q_2.P1(it, it.c1(1L)) { t1, t2 -> Pair(t1, t2) }
        }

/**
 * Each element is paired with the one before it; the first pairs with null.
 */
fun <T : Any> rs.q_2<T>.scanPairs(): rs.q_2<Pair<T?, T?>> =
    this.V0(Pair<T?, T?>(null, null)) { acc, element ->
        Pair(acc.second, element)
    }
