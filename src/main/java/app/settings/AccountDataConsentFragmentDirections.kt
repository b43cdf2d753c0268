/*
 * Produces navigation directions from the account data consent screen to the cloud storage screen.
 * toCloudStorage wraps the chosen source in a private data class, and the navigation library reads
 * that class's action id and argument bundle. The bundle is rebuilt on every read of arguments. It
 * stores the source under one key as a Parcelable or a Serializable, depending on its declared
 * class.
 */
package app.settings

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavDirections
import com.garmin.android.apps.explore.R
import java.io.Serializable
import ui.account.creation.data.AccountDataCloudStorageSource

class AccountDataConsentFragmentDirections private constructor() {

    private data class ActionToAccountDataCloudStorage(val accountDataCloudStorageSource: AccountDataCloudStorageSource) :
        NavDirections {
        override val actionId = R.id.action_accountDataConsentFragment_to_accountDataCloudStorageFragment

        override val arguments: Bundle
            get() {
                val result = Bundle()
                // Parcelable is tested first, so a type that implements both interfaces is stored
                // with putParcelable.
                if (Parcelable::class.java.isAssignableFrom(AccountDataCloudStorageSource::class.java)) {
                    result.putParcelable("accountDataCloudStorageSource", this.accountDataCloudStorageSource as Parcelable)
                } else if (Serializable::class.java.isAssignableFrom(AccountDataCloudStorageSource::class.java)) {
                    result.putSerializable(
                        "accountDataCloudStorageSource",
                        this.accountDataCloudStorageSource as Serializable
                    )
                } else {
                    // Kotlin enum classes are Serializable, so enums take the branch above.
                    throw UnsupportedOperationException(AccountDataCloudStorageSource::class.java.name + " must implement Parcelable or Serializable or must be an Enum.")
                }
                return result
            }

        override fun toString(): String {
            return "ActionAccountDataConsentFragmentToAccountDataCloudStorageFragment(accountDataCloudStorageSource=" +
                accountDataCloudStorageSource + ")"
        }
    }

    companion object {
        fun toCloudStorage(accountDataCloudStorageSource: AccountDataCloudStorageSource): NavDirections =
            ActionToAccountDataCloudStorage(accountDataCloudStorageSource)
    }
}
