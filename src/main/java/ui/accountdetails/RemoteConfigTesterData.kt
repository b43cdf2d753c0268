/*
 * Gson model for a JSON object that holds a list of tester emails.
 */
package ui.accountdetails

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class RemoteConfigTesterData(
    @field:SerializedName("emails")
    var emails: List<String>
)
