package yq

import android.content.Context
import com.google.android.gms.location.LocationServices

/**
 * RxLocation (com.patloew.rxlocation, which no registry here serves) under its shortened name: built from a Context,
 * a() gives its fused location part over Play services' fused location client.
 */
class i_2(private val context: Context) {
    fun a(): b_2 = b_2(LocationServices.getFusedLocationProviderClient(context))
}
