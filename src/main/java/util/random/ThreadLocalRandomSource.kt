/*
 * Draws bounded ints and longs, and a Random, from the calling thread's ThreadLocalRandom, so each
 * thread uses its own generator.
 */
package util.random

import java.util.Random
import java.util.concurrent.ThreadLocalRandom
import ru.a_2

class ThreadLocalRandomSource : a_2() {
    /**
     * The result ranges from from inclusive to until exclusive, and ThreadLocalRandom throws
     * IllegalArgumentException when from >= until.
     */
    override fun e(from: Int, until: Int): Int {
        return ThreadLocalRandom.current().nextInt(from, until)
    }

    override fun g(from: Long, until: Long): Long {
        return ThreadLocalRandom.current().nextLong(from, until)
    }

    override fun h(): Random {
        return ThreadLocalRandom.current()
    }
}
