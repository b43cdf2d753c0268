/*
 * Carries the two optional navigation arguments of the position details screen, a URI query string
 * and input parameters. fromBundle rebuilds them from a Bundle, leaving each one null when its key
 * is absent. equals, hashCode and toString cover both fields as a data class would.
 */
package ui.positiondetails

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavArgs
import java.io.Serializable
import ui.details.position.PositionDetailsInputParameters

class PositionDetailsFragmentArgs(
    val uriQuery: String? = null,
    val inputParameters: PositionDetailsInputParameters? = null
) : NavArgs {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is PositionDetailsFragmentArgs) return false
        if (uriQuery != other.uriQuery) return false
        if (inputParameters != other.inputParameters) return false
        return true
    }

    /**
     * A null field hashes to 0, so two null fields give 31 * 0 + 0 = 0.
     */
    override fun hashCode(): Int {
        var result = uriQuery?.hashCode() ?: 0
        result = 31 * result + (inputParameters?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "PositionDetailsFragmentArgs(uriQuery=$uriQuery, inputParameters=$inputParameters)"
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): PositionDetailsFragmentArgs {
            // The class loader is set before any read so that a parcelled or serialized parameters
            // object can be resolved to this app's class.
            bundle.classLoader = PositionDetailsFragmentArgs::class.java.classLoader
            val uriQuery: String?
            uriQuery = if (bundle.containsKey("uriQuery")) {
                bundle.getString("uriQuery")
            } else {
                null
            }

            val inputParameters: PositionDetailsInputParameters?
            inputParameters = if (bundle.containsKey("inputParameters")) {
                // This check is made on the class, not on the stored value; if it fails, the
                // bundle entry is never read and the call throws.
                if (Parcelable::class.java.isAssignableFrom(PositionDetailsInputParameters::class.java) || Serializable::class.java.isAssignableFrom(PositionDetailsInputParameters::class.java)) {
                    bundle.get("inputParameters") as PositionDetailsInputParameters?
                } else {
                    throw UnsupportedOperationException(PositionDetailsInputParameters::class.java.name + " must implement Parcelable or Serializable or must be an Enum.")
                }
            } else {
                null
            }

            return PositionDetailsFragmentArgs(uriQuery, inputParameters)
        }
    }
}
