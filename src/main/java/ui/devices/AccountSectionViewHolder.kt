/*
 * Provides view holders for an account section list, with one subtype each for the account row, a
 * row of sub-page links and a web-sync switch row. Each holder binds its child views with
 * ButterKnife in init. The account row drives its sync button in two steps: setPendingState stores
 * a SyncButtonState, then applyPendingState compares it with the last applied state and touches
 * only what changed. When applyPendingStateCallback is attached to an animation, it reruns
 * applyPendingState after each run ends.
 */
package ui.devices

import android.graphics.drawable.Drawable
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.SwitchCompat
import androidx.recyclerview.widget.RecyclerView
import butterknife.BindView
import butterknife.ButterKnife
import com.garmin.android.apps.explore.R
import androidx.vectordrawable.graphics.drawable.Animatable2Compat
import androidx.vectordrawable.graphics.drawable.AnimatedVectorDrawableCompat

sealed class AccountSectionViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    class Account(
        private val view: View,
        val syncAnimation: AnimatedVectorDrawableCompat,
        private val staticIcon: Drawable
    ) : AccountSectionViewHolder(view) {
        /**
         * Stored by setPendingState but only shown when applyPendingState runs; a second call
         * before that replaces the first.
         */
        private var pendingState: SyncButtonState? = null
        /**
         * Null until the first apply, so the first apply always sets both the drawable and the
         * enabled flag, whatever the pending values are.
         */
        private var lastState: SyncButtonState? = null
        val applyPendingStateCallback = object : Animatable2Compat.AnimationCallback() {
            override fun onAnimationEnd(drawable: Drawable) {
                // Posted to the button's queue rather than applied inside the callback itself.
                syncButton.post { applyPendingState() }
            }
        }

        @BindView(R.id.lastSyncLabel) lateinit var lastSyncLabel: TextView
        @BindView(R.id.profileNameLabel) lateinit var profileNameLabel: TextView
        @BindView(R.id.syncButton) lateinit var syncButton: AppCompatImageView
        @BindView(R.id.signOutButton) lateinit var signOutButton: Button
        @BindView(R.id.profileUsernameLabel) lateinit var profileUsernameLabel: TextView
        @BindView(R.id.syncErrorLabel) lateinit var syncErrorLabel: AppCompatTextView

        init {
            ButterKnife.bind(this, view)
        }

        fun getView() = view

        // Applies only what changed since the last applied state
        fun applyPendingState() {
            // The lastState check skips setting the static icon again when the error drawable is
            // already shown.
            if (pendingState?.errorDrawable == true && lastState?.errorDrawable != true) {
                syncButton.setImageDrawable(staticIcon)
            }
            if (pendingState?.errorDrawable == false && lastState?.errorDrawable != false) {
                syncButton.setImageDrawable(syncAnimation)
            }
            if (pendingState?.isEnabled != lastState?.isEnabled) {
                // A null pending state disables the button.
                syncButton.isEnabled = pendingState?.isEnabled ?: false
            }
            // This method only starts the animation. If it is already running, it is not
            // restarted; the end callback later applies whatever state is pending then.
            if (pendingState?.isAnimating == true && !syncAnimation.isRunning) {
                syncAnimation.start()
            }
            // Recorded even when null, so the next apply compares against it.
            lastState = pendingState
        }

        fun setPendingState(pendingState: SyncButtonState) {
            this.pendingState = pendingState
        }

        /**
         * Every flag defaults to false, so SyncButtonState() means a disabled, idle button showing
         * the animation drawable rather than the static icon.
         */
        data class SyncButtonState(
            val isEnabled: Boolean = false,
            val isAnimating: Boolean = false,
            val errorDrawable: Boolean = false
        )
    }

    /**
     * Binds five link labels for the account sub-pages; this holder sets no listeners on them.
     */
    class SubPages(private val view: View) : AccountSectionViewHolder(view) {

        @BindView(R.id.account_contacts) lateinit var contacts: TextView
        @BindView(R.id.account_mapshare) lateinit var mapShare: TextView
        @BindView(R.id.account_privacy_policy) lateinit var privacyPolicy: TextView
        @BindView(R.id.account_licenses) lateinit var licenses: TextView
        @BindView(R.id.account_app_info) lateinit var appInfo: TextView

        init {
            ButterKnife.bind(this, view)
        }

        fun getView() = view
    }

    /**
     * Binds only the switch for the web sync option.
     */
    class UserData(private val view: View) : AccountSectionViewHolder(view) {
        @BindView(R.id.list_item_switch) lateinit var webSyncOptionToggle: SwitchCompat

        init {
            ButterKnife.bind(this, view)
        }

        fun getView() = view
    }
}
