/*
 * Carries the page source between destinations in a Bundle: toBundle writes it as a Serializable
 * under the key "accountDataCloudStorageSource" and fromBundle reads it back, so both must use the
 * same key.
 */
package ui.account.creation.data

import android.os.Bundle
import androidx.navigation.NavArgs

/**
 * The cloud storage page's argument: where it was opened from, under the name that the navigation
 * graph and the account settings directions give it.
 */
data class AccountDataCloudStorageFragmentArgs(
    val pageSource: AccountDataCloudStorageSource
) : NavArgs {

    fun toBundle(): Bundle {
        val result = Bundle()
        result.putSerializable("accountDataCloudStorageSource", pageSource)
        return result
    }

    companion object {

        @JvmStatic
        fun fromBundle(bundle: Bundle): AccountDataCloudStorageFragmentArgs {
            // Sets the loader that the Serializable value is read back with, so the app's own
            // class can be resolved.
            bundle.classLoader = AccountDataCloudStorageFragmentArgs::class.java.classLoader
            // A missing key and a stored null fail with different messages; a value of another
            // type fails the cast with ClassCastException.
            if (!bundle.containsKey("accountDataCloudStorageSource")) {
                throw IllegalArgumentException("Required argument \"accountDataCloudStorageSource\" is missing " +
                        "and does not have an android:defaultValue")
            }
            val pageSource = bundle.getSerializable("accountDataCloudStorageSource") as AccountDataCloudStorageSource?
                ?: throw IllegalArgumentException(
                    "Argument \"accountDataCloudStorageSource\" is marked as non-null but was passed a null value.")
            return AccountDataCloudStorageFragmentArgs(pageSource)
        }
    }
}
