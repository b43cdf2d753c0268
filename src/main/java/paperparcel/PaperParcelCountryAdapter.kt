package paperparcel

import android.os.Parcel
import com.garmin.account.Country

/** Parcels a [Country] as its code, for the PaperParcel code. */
class PaperParcelCountryAdapter : t0.a<Country> {
    override fun a(source: Parcel): Country = Country(source.readString()!!)

    override fun a(value: Country, dest: Parcel, flags: Int) = dest.writeString(value.code)
}
