/*
 * Holds the recent symbol list for the symbol picker and makes it parcelable so it survives
 * activity recreation. Equality and hashing follow the list contents, and withSymbols builds a new
 * instance instead of changing this one.
 */
package ui.waypoint.symbol

import android.os.Parcel
import android.os.Parcelable
import com.garmin.explore.assets.Symbol

class RenbeDexListModel(val recentSymbols: List<Symbol>) : Parcelable {

    fun withSymbols(recentSymbols: List<Symbol>): RenbeDexListModel = RenbeDexListModel(recentSymbols)

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is RenbeDexListModel) return false

        if (recentSymbols != other.recentSymbols) return false

        return true
    }

    override fun hashCode(): Int {
        return recentSymbols.hashCode()
    }

    override fun toString(): String {
        return "RenbeDexListModel(recentSymbols=$recentSymbols)"
    }

    override fun describeContents(): Int = 0

    /**
     * Writes the count, then each enum name; createFromParcel must read them back in the same
     * order.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeInt(recentSymbols.size)
        recentSymbols.forEach { symbol -> out.writeString(symbol.name) }
    }

    private class SymbolListCreator : Parcelable.Creator<RenbeDexListModel> {
        override fun createFromParcel(parcel: Parcel): RenbeDexListModel {
            val size = parcel.readInt()
            return RenbeDexListModel(ArrayList<Symbol>(size).apply {
                repeat(size) {
                    // Names, not ordinals, are stored; valueOf throws IllegalArgumentException for
                    // a name Symbol no longer declares.
                    add(Symbol.valueOf(parcel.readString()!!))
                }
            })
        }

        override fun newArray(size: Int): Array<RenbeDexListModel?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField val CREATOR: Parcelable.Creator<RenbeDexListModel> = SymbolListCreator()
    }
}
