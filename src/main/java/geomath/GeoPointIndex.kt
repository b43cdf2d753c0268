/*
 * Indexes values by the Morton code of their point. For a rectangle, it returns every value whose
 * code lies in the smallest tile holding both corners, which can include points outside the
 * rectangle. valuesInRect splits the rectangle at the antimeridian, and valuesInRectNoInverse
 * turns each piece's corners into a prefix and mask. The locked scan then binary-searches the
 * tileCode-sorted entries and filters them by that mask.
 */
package geomath

import geo3.GeoPoint2dDegrees
import geo3.GeoRect2
import geo3.GeoRectUtils
import geo3.mortonCode
import java.util.concurrent.locks.ReentrantReadWriteLock
import kotlin.concurrent.read

class GeoPointIndex<VALUE> {

    data class Element<VALUE>(
        val tileCode: Long,
        val point: GeoPoint2dDegrees,
        val value: VALUE
    )

    val lock = ReentrantReadWriteLock()

    /**
     * Sorted by tileCode.
     * Lock before accessing.
     */
    val entries: MutableList<Element<VALUE>> = arrayListOf()

    /**
     * Handles crossing the antimeridian.
     */
    fun valuesInRect(rect: GeoRect2) : List<VALUE> {
        val split = GeoRectUtils.splitAtAntimeridian(rect)
        val (left, right) = split
        return if (right == null) valuesInRectNoInverse(left)
        else valuesInRectNoInverse(left) + valuesInRectNoInverse(right)
    }

    fun valuesInRectNoInverse(rect: GeoRect2) : List<VALUE> {
        val mortonCodeOfNorthWest = rect.northWest.mortonCode().toLong()
        val almostUsedTileMask: Long = mortonCodeOfNorthWest xor rect.southEast.mortonCode().toLong()
        // Both corners share one code, so the full 64-bit mask makes the scan match that exact
        // code only.
        if (almostUsedTileMask == 0.toLong()) {
            return lock.read {
                valuesInRectNoInverseWithTileMaskLocked(tilePrefix = mortonCodeOfNorthWest, tileMask = -1L)
            }
        }
        // Number of low bits where the corners differ. For example, codes 0b1010 and 0b1001 XOR to
        // 0b0011, giving 2 bits, mask ~0b11 and prefix 0b1000.
        val usedTileBits = 64 - java.lang.Long.numberOfLeadingZeros(almostUsedTileMask)
        // On the JVM, 1L shl 64 shifts by 0. Corners that differ in the top bit therefore share no
        // prefix, so every entry is returned here.
        if (usedTileBits >= 64) {
            return lock.read { entries.map { it.value } }
        }
        // Keep only the high bits shared by both corners; they identify the enclosing tile.
        val tilePrefix: Long = mortonCodeOfNorthWest and (1L shl usedTileBits).minus(1L).inv()
        val tileMask = (1L shl usedTileBits).minus(1L).inv()

        lock.read {
            return valuesInRectNoInverseWithTileMaskLocked(
                tilePrefix = tilePrefix,
                tileMask = tileMask
            )
        }
    }

    /**
     * Lock before accessing.
     */
    private fun valuesInRectNoInverseWithTileMaskLocked(tilePrefix: Long, tileMask: Long) : List<VALUE> {
        // binarySearchBy may land on any of several equal codes, so the loop steps back to the
        // first one.
        var startIndex: Int = toInsertionIndex(entries.binarySearchBy(tilePrefix, selector = Element<VALUE>::tileCode))
        while (startIndex > 0 && entries[startIndex - 1].tileCode == tilePrefix) {
            startIndex--
        }
        val result = ArrayList<VALUE>()
        for (i in startIndex until entries.size) {
            val e = entries[i]
            if ((e.tileCode and tileMask) == tilePrefix) {
                result.add(e.value)
            }
        }
        return result
    }

    /**
     * Maps a miss, encoded as -(insertion point) - 1, to the insertion point; for example, -3
     * becomes 2.
     */
    private fun toInsertionIndex(searchResult: Int) : Int {
        return if (searchResult < 0) {
            (searchResult).inv()
        } else {
            searchResult
        }
    }
}
