/*
 * Lists the external apps, each tied to the string resource used as its label.
 */
package welnonix

import androidx.annotation.StringRes
import com.garmin.android.apps.explore.R

enum class ExternalApp(@StringRes val resourceId: Int){
    GCM(R.string.button_title_garmin_connect),
    CONNECT_IQ(R.string.label_connect_iq)
}
