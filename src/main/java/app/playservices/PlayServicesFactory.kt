package app.playservices

import android.content.Context
import vl.d_2
import yq.b_2
import yq.i_2

abstract class PlayServicesFactory {

    companion object {

        /**
         * A getter, so each access calls d_2.q() again rather than storing the result.
         */
        @JvmStatic
        val apiAvailability: d_2
            get() = d_2.q()

        @JvmStatic
        fun createRxLocation(context: Context): i_2 =
            i_2(context)

        @JvmStatic
        fun getLocation(rxLocation: i_2): b_2 = rxLocation.a()
    }
}
