/*
 * Builds the navigation actions that lead away from the account settings screen. The companion
 * functions are the entry points, and each returns a NavDirections object that pairs a fixed
 * action id with an argument Bundle. The argument-carrying actions rebuild their Bundle on every
 * read of arguments. Two actions compare equal when their arguments match, so equals, hashCode and
 * toString depend only on the carried value.
 */
package app.settings

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.garmin.android.apps.explore.R
import java.io.Serializable
import ui.account.creation.data.AccountDataCloudStorageSource

class AccountSettingsDirections {
    companion object {
        fun toMapShareLiveTrack(title: String): NavDirections = ToMapShareLiveTrackAction(title)

        fun toAccountDataCloudStorage(accountDataCloudStorageSource: AccountDataCloudStorageSource): NavDirections =
            ToAccountDataCloudStorageAction(accountDataCloudStorageSource)

        /**
         * This action takes no arguments, so ActionOnlyNavDirections is enough here and its
         * arguments Bundle is empty.
         */
        fun toAccountDataConsent(): NavDirections = ActionOnlyNavDirections(
                R.id.action_account_to_accountDataConsent
            )

        fun toAppInfo(customerId: String? = "null"): NavDirections = ToAppInfoAction(customerId)
    }

    class ToMapShareLiveTrackAction(
            public val title: String
    ) : NavDirections {
        /**
         * The getter returns a new Bundle on every read, holding the title under the key "title".
         */
        override val arguments: Bundle get() {
            val result = Bundle()
            result.putString("title", this.title)
            return result
        }

        override val actionId: Int get() = R.id.action_accountSettingsFragment_to_mapShareLiveTrackFragment

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is ToMapShareLiveTrackAction) return false
            if (this.title != other.title) return false
            return true
        }

        override fun hashCode(): Int {
            var result = title.hashCode()
            return result
        }

        override fun toString(): String =
                "ActionAccountSettingsFragmentToMapShareLiveTrackFragment(title=$title)"
    }

    class ToAccountDataCloudStorageAction(
            public val accountDataCloudStorageSource: AccountDataCloudStorageSource
    ) : NavDirections {
        /**
         * The storage method is chosen at runtime from the declared class, not from the instance.
         * A Parcelable type is stored with putParcelable. A Serializable type, which includes any
         * enum because Java enums implement Serializable, is stored with putSerializable.
         */
        override val arguments: Bundle get() {
            val result = Bundle()
            if (Parcelable::class.java.isAssignableFrom(AccountDataCloudStorageSource::class.java)) {
                result.putParcelable("accountDataCloudStorageSource", this.accountDataCloudStorageSource as
                        Parcelable)
            } else if (Serializable::class.java.isAssignableFrom(AccountDataCloudStorageSource::class.java)) {
                result.putSerializable("accountDataCloudStorageSource", this.accountDataCloudStorageSource as
                        Serializable)
            } else {
                // This is thrown when arguments is read, not when the action is built, so a bad
                // type only shows up once navigation asks for the Bundle.
                throw UnsupportedOperationException(AccountDataCloudStorageSource::class.java.name +
                        " must implement Parcelable or Serializable or must be an Enum.")
            }
            return result
        }

        override val actionId: Int get() = R.id.action_account_to_accountDataCloudStorageFragment

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is ToAccountDataCloudStorageAction) return false
            if (this.accountDataCloudStorageSource != other.accountDataCloudStorageSource) return false
            return true
        }

        override fun hashCode(): Int {
            var result = accountDataCloudStorageSource.hashCode()
            return result
        }

        override fun toString(): String =
                "ActionAccountToAccountDataCloudStorageFragment(accountDataCloudStorageSource=" +
                "$accountDataCloudStorageSource)"
    }

    class ToAppInfoAction(
            public val customerId: String? = "null"
    ) : NavDirections {
        override val arguments: Bundle get() {
            val result = Bundle()
            // A null customerId is stored as is, so the destination can receive a null value under
            // "customerId".
            result.putString("customerId", this.customerId)
            return result
        }

        override val actionId: Int get() = R.id.action_account_to_appInfo

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is ToAppInfoAction) return false
            if (this.customerId != other.customerId) return false
            return true
        }

        override fun hashCode(): Int {
            // A null customerId hashes to 0, which keeps this in line with equals, where two null
            // ids count as equal.
            var result = customerId?.hashCode() ?: 0
            return result
        }

        override fun toString(): String = "ActionAccountToAppInfo(customerId=$customerId)"
    }
}
