/*
 * Holds three optional byte arrays for a bonding record and gives them value semantics. Two
 * instances with the same array contents compare equal and hash alike, even when they hold
 * different array objects.
 */
package device.model

import java.util.Arrays

data class BondingKeys(
    val bleDiv: ByteArray? = null,
    val bleRand: ByteArray? = null,
    val bleLtk: ByteArray? = null
) {
    // Arrays are compared by content, not by reference.
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Requires the exact same runtime class. A null other fails here because the safe call
        // yields null.
        if (BondingKeys::class.java != other?.javaClass) return false
        other as BondingKeys
        // Each field follows the same rule: both null counts as equal, exactly one null fails, and
        // otherwise the arrays are compared element by element.
        if (bleDiv != null) {
            if (other.bleDiv == null) return false
            if (!Arrays.equals(bleDiv, other.bleDiv)) return false
        } else if (other.bleDiv != null) {
            return false
        }
        if (bleRand != null) {
            if (other.bleRand == null) return false
            if (!Arrays.equals(bleRand, other.bleRand)) return false
        } else if (other.bleRand != null) {
            return false
        }
        if (bleLtk != null) {
            if (other.bleLtk == null) return false
            if (!Arrays.equals(bleLtk, other.bleLtk)) return false
        } else if (other.bleLtk != null) {
            return false
        }
        return true
    }

    override fun hashCode(): Int {
        // Null fields hash to 0 and are folded in with the multiplier 31, so arrays that are equal
        // by content always give the same hash, matching equals.
        var result = if (bleDiv != null) Arrays.hashCode(bleDiv) else 0
        result = 31 * result + (if (bleRand != null) Arrays.hashCode(bleRand) else 0)
        result = 31 * result + (if (bleLtk != null) Arrays.hashCode(bleLtk) else 0)
        return result
    }

    override fun toString(): String {
        // Prints the contents of each array, or null for a missing one.
        return "GarminBondingKeys(bleDiv=" + Arrays.toString(bleDiv) + ", bleRand=" + Arrays.toString(bleRand) +
                ", bleLtk=" + Arrays.toString(bleLtk) + ")"
    }
}
