package paperparcel

import android.os.Parcel
import com.garmin.account.Country

/** Parcels a [Country] as its code, for the PaperParcel code. */
class PaperParcelCountryAdapter : paperparcel.TypeAdapter<Country> {
    override fun readFromParcel(source: Parcel): Country = Country(source.readString()!!)

    override fun writeToParcel(value: Country, dest: Parcel, flags: Int) = dest.writeString(value.code)
}
