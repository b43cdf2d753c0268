/*
 * Groups the row holders of a device and account list under one sealed type so an adapter can
 * branch over them exhaustively. In the sync row, callers set currentState and then call
 * updateSyncButton. That method compares against lastState so the image and enabled flag are reset
 * only when they change. When the spinning animation ends, its callback, if registered, posts
 * another update, so the spin restarts while the state still asks for animation.
 */
package app.devices2

import android.graphics.drawable.Drawable
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.SwitchCompat
import androidx.recyclerview.widget.RecyclerView
import app.binding.AccountSectionAccountBinding
import app.binding.AccountSubPagesBinding
import app.binding.UserDataSectionBinding
import androidx.vectordrawable.graphics.drawable.Animatable2Compat
import androidx.vectordrawable.graphics.drawable.AnimatedVectorDrawableCompat
import androidx.viewbinding.ViewBinding

sealed class DeviceListItemViewHolder(binding: ViewBinding) : RecyclerView.ViewHolder(binding.root) {

    class SyncDeviceViewHolder(

        val binding: AccountSectionAccountBinding,
        val spinningSyncDrawable: AnimatedVectorDrawableCompat,
        private val syncDisabledDrawable: Drawable

    ) : DeviceListItemViewHolder(binding) {

        /**
         * This is the state last applied to the views and is null until the first update. As a
         * result, the first call with a non-null state always sets the image and the enabled flag.
         */
        var lastState: SyncButtonState? = null
        var currentState: SyncButtonState? = null

        val profileNameLabel: TextView = binding.profileNameLabel
        val profileUsernameLabel: TextView = binding.profileUsernameLabel
        val syncErrorLabel: AppCompatTextView = binding.syncErrorLabel
        val lastSyncLabel: TextView = binding.lastSyncLabel
        val signOutButton: Button = binding.signOutButton
        val syncButton: AppCompatImageView = binding.syncButton
        val webSyncBlockedLabel: TextView = binding.webSyncBlocked

        val syncAnimationCallback = object : Animatable2Compat.AnimationCallback() {
            override fun onAnimationEnd(drawable: Drawable) {
                // Posting defers the update to the view's message queue instead of running it
                // inside the drawable's end notification.
                syncButton.post { updateSyncButton() }
            }
        }

        // Applies the current state, touching only what changed since the last applied state.
        fun updateSyncButton() {
            if (currentState?.errorDrawable == true && lastState?.errorDrawable != true) {
                syncButton.setImageDrawable(syncDisabledDrawable)
            }

            if (currentState?.errorDrawable == false && lastState?.errorDrawable != false) {
                syncButton.setImageDrawable(spinningSyncDrawable)
            }

            // Example: going from isEnabled=true to a null currentState disables the button, since
            // a missing state counts as disabled.
            if (currentState?.isEnabled != lastState?.isEnabled) {
                syncButton.isEnabled = currentState?.isEnabled ?: false
            }

            // This only ever starts the animation; nothing here stops it. A running spin finishes
            // on its own, and the end callback then checks the state again.
            if (currentState?.isAnimating == true && !spinningSyncDrawable.isRunning) {
                spinningSyncDrawable.start()
            }

            // The state is recorded after it is applied, so the next call compares against what
            // the views now show.
            lastState = currentState
        }

        data class SyncButtonState(
            val isEnabled: Boolean = false,
            val isAnimating: Boolean = false,
            val errorDrawable: Boolean = false
        )
    }

    class AccountViewHolder(
        val binding: AccountSubPagesBinding

    ) : DeviceListItemViewHolder(binding) {

        val contactsLabel: TextView = binding.contacts
        val mapshareLabel: TextView = binding.mapShare
        val livetrackLabel: TextView = binding.livetrack
        val privacyPolicyLabel: TextView = binding.privacyPolicy
        val licensesLabel: TextView = binding.licenses
        val appInfoLabel: TextView = binding.appInfo
        val appSettingsLabel: TextView = binding.appSettings
        val dataConsentLabel: TextView = binding.dataConsent
        var privacyAccepted: Boolean = false
    }

    class ListItemSwitchViewHolder(
        val binding: UserDataSectionBinding
    ) : DeviceListItemViewHolder(binding) {

        val listItemSwitch: SwitchCompat = binding.switchItem.switchControl
    }
}
