package com.garmin.explore.deviceinteraction.gcm

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import device.unit.UnitId
import org.slf4j.LoggerFactory
import com.google.android.gms.common.GoogleApiAvailability

class GcmAppRemote(private val context: Context) {

    fun createStoreIntent(context: Context, shouldUseChineseAppStore: Boolean): Intent {

        // A result of 0 means the Play services are available
        val isGooglePlayServicesAvailable =
            GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context) == 0

        // Order of preference: the Play store link when Play services are available, otherwise the
        // China store page or the Play web page.
        val gcmAppLocation = if (isGooglePlayServicesAvailable) {
            CONNECT_MOBILE_APP_PLAY_STORE_URL
        } else {
            if (shouldUseChineseAppStore) {
                CONNECT_MOBILE_APP_CHINA_APP_STORE_URL
            } else {
                CONNECT_MOBILE_APP_GOOGLE_APP_STORE_URL
            }
        }

        return Intent(Intent.ACTION_VIEW, Uri.parse(gcmAppLocation)).apply {
            // Starting an activity from a context that is not an Activity requires
            // FLAG_ACTIVITY_NEW_TASK.
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
    }

    /**
     * Resolves which intent function the calling application should launch depending on how capable
     * it is in relation to other applications on the device.  This functionality is dependent on
     * the resources that the calling application is using.
     *
     * @param returnActivity - The function that we want the caller to be navigated back to upon
     * completion of the GCM action.
     *
     * @return - The intent function that the called should execute to get to either the app, the
     * store or both.
     **/
    fun resolveLaunchIntent(
        activityContext: Context,
        exploreUserProfileId: Long,
        shouldUseChineseAppStore: Boolean,
        requestType: GcmRequestType,
        returnActivity: ReturnActivity,
        unitId: UnitId?,
    ): Intent? =
        if (isCompanionAppEnabled()) {
            // A failure while building the gateway intent is logged and turned into null, so
            // launchCompanionApp then starts nothing.
            try {
                createGatewayIntent(
                    exploreUserProfileId = exploreUserProfileId,
                    requestType = requestType,
                    returnActivity = returnActivity,
                    unitId = unitId
                )
            } catch (exception: Exception) {
                LoggerFactory.getLogger(GcmAppRemote::class.java).error(exception.message, exception)
                null
            }
        } else {
            createStoreIntent(activityContext, shouldUseChineseAppStore)
        }

    fun createGatewayIntent(
        exploreUserProfileId: Long,
        requestType: GcmRequestType,
        returnActivity: ReturnActivity,
        unitId: UnitId?,
    ) = if (exploreUserProfileId != DEFAULT_EXPLORE_USER_PROFILE_ID) {
        // A profile id other than the default -1 goes through the gateway activity with return and
        // request extras; -1 opens the app's launcher entry instead.
        Intent().apply {
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            component = ComponentName(
                CONNECT_MOBILE_APP_PACKAGE_NAME,
                GATEWAY_ACTIVITY_PATH
            )
            putExtra(
                KEY_RETURN_PACKAGE_NAME,
                context.packageName
            )
            putExtra(
                KEY_RETURN_INTENT_NAME,
                returnActivity.destinationName
            )
            // Sent as an ordinal, so the receiving app depends on the position of each
            // GcmRequestType entry.
            putExtra(KEY_REQUEST_TYPE, requestType.ordinal)
            // For example, an id of -2 is sent as 4294967294.
            unitId?.let {
                // The unit id is passed on as an unsigned 32-bit value
                putExtra(
                    KEY_GCM_DEVICE_UNIT_ID,
                    it.value.toLong() and 0xFFFFFFFFL
                )
            }
        }
    } else {
        // This is null when the package has no launch activity, and then nothing is started.
        context.packageManager.getLaunchIntentForPackage(
            CONNECT_MOBILE_APP_PACKAGE_NAME
        )?.apply {
            addCategory(Intent.CATEGORY_LAUNCHER)
        }
    }

    /**
     * Launches the gc application by determining which function (Intent) to call based on the
     * capabilities of the user's device.  These capabilities might differ if the calling application
     * is reliant on third party resources like Google.
     *
     * If the caller is unable to use the third party resources required to use the calling function
     * the caller will be navigated to the Google Play Store. If the user has all of the needed
     * resources, the calling application resolves to calling gc (if it is installed).  If
     * it can determine that gc is not installed (or disable), then it will launch the Google Play Store.
     *
     * <br/><br/>
     * Upon the completion of the calling function, the user will be navigated back to the calling
     * application if the application was pending.
     * <br/><br/>
     *
     * @property activityContext - The context of the calling Activity
     *
     * @property exploreUserProfileId - The explore user id.
     *
     * @property shouldUseChineseAppStore - Boolean showing if we should use the Chinese app store
     * instead of the Google Play Store.
     *
     *
     * @property requestType - The function that the calling application should be attempting to
     * perform.
     *
     * @property returnActivity - The function that we want the caller to be navigated back to upon
     * completion of the GCM action.  In most cases this should be the pairing screen.
     *
     * @property unitId - This is the deviceUnitId of the device that we are trying to interact with,
     * if any.
     **/
    @JvmOverloads
    fun launchCompanionApp(
        activityContext: Context,
        exploreUserProfileId: Long,
        shouldUseChineseAppStore: Boolean,
        requestType: GcmRequestType = GcmRequestType.DevicePairing,
        returnActivity: ReturnActivity = ReturnActivity.Pairing,
        unitId: UnitId? = null,
    ) {
        resolveLaunchIntent(
            activityContext,
            requestType = requestType,
            exploreUserProfileId = exploreUserProfileId,
            shouldUseChineseAppStore = shouldUseChineseAppStore,
            unitId = unitId,
            returnActivity = returnActivity
        )?.let {
            // Started from the caller's activity context, not the context held by this class.
            activityContext.startActivity(it)
        }
    }

    // check if CM is installed and/or enabled
    fun isCompanionAppEnabled(): Boolean {
        return try {
            val ai =
                context.packageManager.getApplicationInfo(
                    CONNECT_MOBILE_APP_PACKAGE_NAME,
                    0
                )
            // An installed but disabled app also counts as unavailable, which sends the user to a
            // store page.
            ai.enabled
        } catch (e: PackageManager.NameNotFoundException) {
            false
        }
    }

    companion object {
        private const val CONNECT_MOBILE_APP_PACKAGE_NAME = "com.garmin.android.apps.connectmobile"
        private const val GATEWAY_ACTIVITY_PATH = "com.garmin.android.apps.connectmobile.GarminAppGateway"
        private const val KEY_RETURN_PACKAGE_NAME = "returnPackageName"
        private const val KEY_RETURN_INTENT_NAME = "returnIntentName"
        private const val KEY_REQUEST_TYPE = "requestType"
        private const val KEY_GCM_DEVICE_UNIT_ID = "GCM_deviceUnitID"
        private const val DEFAULT_EXPLORE_USER_PROFILE_ID = -1L
        private const val CONNECT_MOBILE_APP_PLAY_STORE_URL =
            "market://details?id=com.garmin.android.apps.connectmobile"
        private const val CONNECT_MOBILE_APP_CHINA_APP_STORE_URL =
            "https://www.vendor-cn.example/products/apps/companion_app/"
        private const val CONNECT_MOBILE_APP_GOOGLE_APP_STORE_URL =
            "https://play.google.com/store/apps/details?id=com.garmin.android.apps.connectmobile"
    }

    /**
     * destinationName is sent as returnIntentName, next to this app's package name as
     * returnPackageName.
     */
    enum class ReturnActivity(
        val destinationName: String
    ) {

        Pairing(".ui.devices.pairing.DeviceSetupActivity"),

        Main(".ui.MainActivity")
    }

    /**
     * Entries are sent by ordinal, so existing entries must keep their order and new ones must go
     * at the end.
     */
    enum class GcmRequestType {

        DeviceList,

        DeviceSettings,

        DevicePairing,

        GolfScoreCardList,

        AddDeviceBicFlow,

        GarminPay,

        ConfigureMusic,

        OnboardingFinishSetup,

        SafetyFeatures,

        SolarIntensity,

        TextResponses,

        AppListSetup,

        WidgetListSetup,

        LiveTrack,
    }
}
