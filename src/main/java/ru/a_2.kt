package ru

import kotlin.random.Random

/**
 * Kotlin's platform Random (AbstractPlatformRandom, internal to the Kotlin library) under its shortened name: a
 * Random drawing from the java.util.Random that h() gives; e() is nextInt(from, until), g() is nextLong(from, until).
 */
abstract class a_2 : Random() {
    abstract fun h(): java.util.Random

    open fun e(from: Int, until: Int): Int = super.nextInt(from, until)

    open fun g(from: Long, until: Long): Long = super.nextLong(from, until)

    override fun nextBits(bitCount: Int): Int = (h().nextInt() ushr (32 - bitCount)) and (-bitCount shr 31)

    override fun nextInt(): Int = h().nextInt()

    override fun nextInt(from: Int, until: Int): Int = e(from, until)

    override fun nextLong(from: Long, until: Long): Long = g(from, until)
}
