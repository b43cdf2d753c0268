package paperparcel

import android.os.Parcel
import device.unit.UnitId

/** Parcels the project's [UnitId] (an unsigned 32-bit value) as its int bits, for the PaperParcel code. */
class PaperParcelUnitIdAdapter : paperparcel.TypeAdapter<UnitId> {
    override fun readFromParcel(source: Parcel): UnitId = UnitId(source.readInt().toUInt())

    override fun writeToParcel(value: UnitId, dest: Parcel, flags: Int) = dest.writeInt(value.value.toInt())
}
