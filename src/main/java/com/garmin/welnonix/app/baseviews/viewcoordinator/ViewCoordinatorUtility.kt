package com.garmin.welnonix.app.baseviews.viewcoordinator

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import androidx.fragment.app.Fragment
import ciq.CIQOptions
import com.garmin.welnonix.app.constants.ViewKeys
import com.garmin.welnonix.app.features.wifi.model.WifiNetwork
import com.garmin.welnonix.app.initialization.WelnoNixInitializer
import com.garmin.welnonix.app.initialization.appinitialization.GarminAppDeepLink
import com.garmin.welnonix.app.presentationlayer.SettingsDeviceActivity
import com.garmin.welnonix.app.util.isResumed
import app.dialogs.UserDialogsHelper
import app.install.AppInstaller
import app.util.TaggedLogger
import app.events.MenuItemClickEvent
import app.settings.menu.ActionMenuItem
import app.settings.menu.ClickableMenuItem
import app.settings.menu.RemoveDeviceMenuItem
import app.settings.test.TestNetworkActivity
import resources.StringResources

class ViewCoordinatorUtility {
    companion object {
        private val logger = TaggedLogger("ViewCoordinatorUtility")

        /**
         * Method to navigate to start real time settings for given section. We try to find the activity and
         * keep track of composition, if the activity is SettingsDeviceActivity. Then it fires correct real time settings.
         * Otherwise we show a message to the user.
         *
         * @param section Section to navigate to
         * @param fragment View instance that was used for this navigation.
         */
        fun reinstantiateWelnoNix(section: Int, fragment: Fragment) {
            // Restarts with the activity's own compositionId, so the current composition is shown
            // again for the section.
            logger.logInfo("reinstantiateWelnoNix: Section $section")
            (fragment.activity as? SettingsDeviceActivity)?.let { activity ->
                SettingsDeviceActivity.start(activity, section, activity.compositionId)
            } ?: kotlin.run {
                // Reached when the host is not a SettingsDeviceActivity. requireActivity() throws
                // IllegalStateException if the fragment has no activity.
                UserDialogsHelper.showToast(
                    fragment.requireActivity(),
                    fragment.getString(StringResources.something_went_wrong_try_again)
                )
            }
        }

        /**
         * Method to navigate to start real time settings for given section. We try to find the activity and
         * keep track of composition, if the activity is SettingsDeviceActivity. Then it fires correct real time settings.
         * Otherwise we show a message to the user.
         *
         * @param section Section to navigate to
         * @param fragment View instance that was used for this navigation.
         */
        fun navigateToComposition(section: Int, fragment: Fragment, allowAnimation: Boolean) {
            // Unlike reinstantiateWelnoNix, this uses parentCompositionId, so it moves to
            // the parent composition.
            logger.logInfo("navigateToComposition: Section $section")
            (fragment.activity as? SettingsDeviceActivity)?.let { activity ->
                SettingsDeviceActivity.start(activity, section, activity.parentCompositionId, allowAnimation)
            } ?: kotlin.run {
                UserDialogsHelper.showToast(
                    fragment.requireActivity(),
                    fragment.getString(StringResources.something_went_wrong_try_again)
                )
            }
        }
        
        /**
         * Method to try to navigate to the Consumer App for custom settings
         *
         * @param externalType Custom Consumer attributed to navigate
         * @param viewAttrs Data that need to pass for certain Consumer App
         * @param fragment View instance that was used for this navigation.
         */
        fun navigateToExternal(externalType: String, viewAttrs: Map<String?, Any?>, fragment: Fragment) {
            logger.logInfo("navigateToExternal: External $externalType")
            val title = viewAttrs[ViewKeys.TITLE.key] as? Map<Any?, Any?>
            // When the title map or its text entry is missing, toString() on null gives the
            // literal text "null", so text is never null when passed on.
            val text: String = title?.get(ViewKeys.TEXT.key).toString()

            // A null intent is only logged. No message is shown here, as the consumer app may
            // already have shown one.
            WelnoNixInitializer.consumerAppTunnel.getCustomAppSettingsIntent(
                fragment.requireContext(),
                externalType,
                text
            )?.let { intent ->
                fragment.activity?.let { activity ->
                    activity.startActivity(intent)
                } ?: kotlin.run {
                    UserDialogsHelper.showToast(
                        fragment.requireActivity(),
                        fragment.getString(StringResources.something_went_wrong_try_again)
                    )
                }
            } ?: kotlin.run {
                logger.logInfo("Did not get the intent from the consuming App. Consuming App might have shown a relevant error message")
            }
        }

        /**
         * Opens the Connect IQ store, either searching by app type or showing the details of a given app.
         * If the store app is not installed, the user is taken to install it.
         *
         * @param activity Activity used to start the store.
         * @param ciqOptions Device id and the app id or app type to look up.
         */
        fun navigateToCiqStore(activity: Activity, ciqOptions: CIQOptions) {
            logger.logInfo("navigateToCiqStore:")
            val uriStringBuilder: Uri.Builder
            if (ciqOptions.appId == null) {
                logger.logInfo("navigateToCiqStore: App Type")
                uriStringBuilder = Uri.parse("jaldaren://search").buildUpon()
                uriStringBuilder.appendQueryParameter("deviceId", ciqOptions.deviceId)
                // A missing appType is logged, but the search is still opened with only deviceId.
                ciqOptions.appType?.let { appType ->
                    uriStringBuilder.appendQueryParameter("appType", appType)
                } ?: kotlin.run { logger.logError("navigateToCiqStore: AppType not found.") }
            } else { // Launch app description
                logger.logInfo("navigateToCiqStore: App Details")
                uriStringBuilder = Uri.parse("jaldaren://details").buildUpon()
                uriStringBuilder.appendQueryParameter("deviceId", ciqOptions.deviceId)
                uriStringBuilder.appendQueryParameter("appId", ciqOptions.appId)
            }
            val uri = uriStringBuilder.build()
            logger.logInfo("navigateToCiqStore: URI - $uri")
            val intent = Intent(Intent.ACTION_VIEW)
            intent.data = uri
            // ActivityNotFoundException means nothing handles the jaldaren scheme, so the user is
            // sent to install the store app. Any other failure is only logged.
            try {
                activity.startActivity(intent)
            } catch (e: Exception) {
                when (e) {
                    is ActivityNotFoundException -> {
                        logger.logTrace("navigateToCiqStore: App not installed. Take user to playstore.")
                        AppInstaller.installApp(activity, GarminAppDeepLink.GARMIN_TOY_STORE)
                    }
                    else -> logger.logWarning("navigateToCiqStore: something went wrong while navigating to ciq store app", e)
                }
            }
        }

        fun handleSyncDevice(fragment: Fragment, transformType: String) {
            logger.logInfo("handleSyncDevice:")
            // A non-null transform of another type makes this cast throw ClassCastException.
            // sdkTransform holds what onStart() returns, so the error below is logged when
            // getTransforms returns null or onStart() returns null.
            val sdkTransform = (WelnoNixInitializer.consumerAppTunnel.getTransforms(fragment.requireContext(),
                transformType
            ) as ActionMenuItem?)?.let { sdkTransformObject ->
                sdkTransformObject.onStart()
            }

            sdkTransform ?: kotlin.run {
                logger.logError("handleSyncDevice: Sync transform not found.")
            }
        }

        fun handleManageDevice(fragment: Fragment, transformType: String) {
            logger.logInfo("handleManageDevice:")
            // Same rules as the sync case, with ClickableMenuItem and the result of
            // performAction().
            val sdkTransform = (WelnoNixInitializer.consumerAppTunnel.getTransforms(fragment.requireContext(),
                transformType
            ) as ClickableMenuItem?)?.let { sdkTransformObjet ->
                sdkTransformObjet.performAction()
            }

            sdkTransform ?: kotlin.run {
                logger.logError("handleManageDevice: Manage Device transform not found.")
            }
        }

        fun handleDeviceRemoval(fragment: Fragment, transformType: String) {
            logger.logInfo("handleDeviceRemoval")
            val sdkTransform = WelnoNixInitializer.consumerAppTunnel.getTransforms(fragment.requireContext(),
                transformType
            )

            // Anything that is not a RemoveDeviceMenuItem, null included, is logged and ends the
            // call before any dialog is built.
            val removeDeviceItem = if (sdkTransform is RemoveDeviceMenuItem) {
                sdkTransform
            } else {
                logger.logError("handleDeviceRemoval: Transform-$sdkTransform is not of type remove device.")
                return
            }

            val removeDeviceLabel: String = removeDeviceItem.getRemoveDeviceLabel()
            val dialogTitle: String = removeDeviceItem.getDialogTitle()
            val removeLabel: String = removeDeviceItem.getRemoveLabel()
            val cancelLabel: String = removeDeviceItem.getCancelLabel()

            val activity = fragment.activity
            // The dialog is shown only while the host activity exists and is resumed; otherwise
            // the removal request is logged and dropped.
            if (activity != null && activity.isResumed()) {
                val alertDialog = UserDialogsHelper.createDialog(
                    fragment.requireContext(),
                    removeDeviceLabel,
                    dialogTitle,
                    Pair(removeLabel, { dialog: DialogInterface, _: Int ->
                        addFragmentListener(fragment, sdkTransform as RemoveDeviceMenuItem)
                        // Confirming hands the action to the menu item first, then dismisses the
                        // dialog; Cancel only dismisses it.
                        dialog.cancel()
                    }),
                    Pair(cancelLabel, { dialog: DialogInterface, _: Int ->
                        dialog.cancel()
                    })
                )
                UserDialogsHelper.showDialog(alertDialog, activity)
            } else {
                logger.logError("handleDeviceRemoval: view is not visible, could not show a dialog.")
            }
        }

        // Wait for remove device action.
        private fun addFragmentListener(fragment: Fragment, sdkTransform: RemoveDeviceMenuItem) {
            // The listener overrides nothing, so the confirm step itself is left to the menu item.
            sdkTransform.onConfirm(object : MenuItemClickEvent {
            })
        }

        fun openWifiNetwork(activity: Activity, network: WifiNetwork) {
            activity.startActivity(
                TestNetworkActivity.createIntent(activity, network)
            )
        }
    }
}
