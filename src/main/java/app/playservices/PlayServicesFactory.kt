package app.playservices

import android.content.Context
import com.google.android.gms.common.GoogleApiAvailability
import yq.b_2
import yq.i_2

abstract class PlayServicesFactory {

    companion object {

        /**
         * A getter, so each access calls GoogleApiAvailability.getInstance() again rather than storing the result.
         */
        @JvmStatic
        val apiAvailability: GoogleApiAvailability
            get() = GoogleApiAvailability.getInstance()

        @JvmStatic
        fun createRxLocation(context: Context): i_2 =
            i_2(context)

        @JvmStatic
        fun getLocation(rxLocation: i_2): b_2 = rxLocation.a()
    }
}
