/*
 * Decides where the app goes at launch from a parcelable set of launch inputs, and starts that
 * screen from the calling activity. navigateSafely is the entry point and delegates to
 * navigateAtAppLaunch, which picks one branch in priority order: return to the main activity, open
 * a GPX file, start device pairing, or fall back to the main activity or the deep link. The
 * pairing branch runs as a coroutine on the activity's lifecycle scope and looks up a supported
 * device on the IO dispatcher. It then starts either the setup intent or the main activity, and
 * any failure in the lookup yields null rather than an exception.
 */
package ui

import analytics.ExploreAnalytics.Event
import analytics4.EventTracker
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Parcel
import android.os.Parcelable
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import com.garmin.account.ExploreAccountType
import com.garmin.account.GarminAccountType
import devices.ParcelableUnitId
import devicesetup.DeviceSetupIntents
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import logging.Logger2
import ui.devices.ExploreAccountService
import ui.gpx.GpxFeature

class AppLaunchHelper(
    private val eventAnalytics: EventTracker,
    private val gpxFeature: GpxFeature,
    private val explreAccountSerevice: ExploreAccountService
) {
    /**
     * Launch inputs carried between components; writeToParcel and CREATOR must handle the fields
     * in the same order, including the 0/1 marker before the optional unit id.
     */
    data class InputParameters(
        val accountType: GarminAccountType,
        val exploreAccountType: ExploreAccountType,
        val systemUnitId: ParcelableUnitId?,
        // comma separated list of software part numbers
        val softwarePartNumbers: String?,
        val returnPackageName: String?,
        val returnIntentName: String?,
        val gpxFileUriString: String?,
        val deepLinkUri: Uri?
    ) : Parcelable {

        override fun describeContents(): Int = 0

        override fun writeToParcel(out: Parcel, i: Int) {
            // Enums are stored by name, so the valueOf calls in createFromParcel throw if a name
            // is not a known constant.
            out.writeString(accountType.name)
            out.writeString(exploreAccountType.name)
            // Null marker: 0 means no unit id, 1 means the unit id's own fields follow; the reader
            // checks this int before calling ParcelableUnitId's creator.
            if (systemUnitId == null) {
                out.writeInt(0)
            } else {
                out.writeInt(1)
                systemUnitId.writeToParcel(out, i)
            }
            out.writeString(softwarePartNumbers)
            out.writeString(returnPackageName)
            out.writeString(returnIntentName)
            out.writeString(gpxFileUriString)
            out.writeParcelable(deepLinkUri, i)
        }

        companion object {
            @JvmField
            val CREATOR = object : Parcelable.Creator<InputParameters> {
                override fun createFromParcel(parcel: Parcel): InputParameters =
                    InputParameters(
                        accountType = GarminAccountType.valueOf(parcel.readString()!!),
                        exploreAccountType = ExploreAccountType.valueOf(parcel.readString()!!),
                        systemUnitId =
                            if (parcel.readInt() == 0) null else ParcelableUnitId.CREATOR.createFromParcel(parcel),
                        softwarePartNumbers = parcel.readString(),
                        returnPackageName = parcel.readString(),
                        returnIntentName = parcel.readString(),
                        gpxFileUriString = parcel.readString(),
                        deepLinkUri = parcel.readParcelable(InputParameters::class.java.classLoader)
                    )

                override fun newArray(size: Int): Array<InputParameters?> = arrayOfNulls(size)
            }
        }
    }

    /**
     * Builds the pairing intent for the device matching the software part numbers or the deep link's
     * product number. Returns null if no device model is found or anything fails.
     */
    private suspend fun getDeviceSetupIntent(
        parameters: InputParameters,
        context: Context,
        isNewLogin: Boolean
    ): Intent? = try {
        // The split is literal, so "123,456" gives ["123", "456"], and any spaces around commas
        // stay in the parts.
        val softwarePartNumbers = parameters.softwarePartNumbers?.split(",") ?: emptyList()

        // listOfNotNull wraps the single query value; when the parameter is absent this stays null
        // and adds nothing below.
        val deepLinkProductNumber = parameters.deepLinkUri?.getQueryParameter("productNumber")?.let {
            listOfNotNull(it)
        }

        // Example: part numbers "123,456" plus productNumber=789 give [123, 456, 789]; toSet below
        // drops duplicates.
        val swpn = softwarePartNumbers + (deepLinkProductNumber ?: emptyList())
        // A missing or non-numeric deviceId gives null, which is passed on as -1L.
        val pairingEndpoint = parameters.deepLinkUri?.getQueryParameter("deviceId")?.toLongOrNull()

        // A null lookup result is turned into an exception by error, which the catch below turns
        // into a null return.
        val supportedDevice = withContext(Dispatchers.IO) {
            explreAccountSerevice.findSupportedDevice(swpn.toSet())
        } ?: error("Can't get device model for pairing. Fallback to main activity.")

        DeviceSetupIntents.create(
            context = context,
            device = supportedDevice,
            returnPackageName = parameters.returnPackageName ?: "",
            returnIntentName = parameters.returnIntentName ?: "",
            endpoint = pairingEndpoint ?: -1L,
            isNewLogin = isNewLogin,
        )
    } catch (t: Throwable) {
        // Every Throwable, including the not-found case, is logged at debug level and reported as
        // null so the caller can fall back.
        Logger2.d(t)
        null
    }

    private fun navigateAtAppLaunch(
        parameters: InputParameters,
        returnToMainActivity: Boolean,
        currentActivity: AppCompatActivity,
        isNewLogin: Boolean
    ) {
        val gpxFileUri = parameters.gpxFileUriString?.let { Uri.parse(it) }
        val softwarePartNumbers = parameters.softwarePartNumbers
        // Branches are checked in order, so the return flag wins over a GPX file, which wins over
        // pairing; only the first match runs.
        when {
            returnToMainActivity -> {
                val intent = MainActivity.createIntent(currentActivity, null)
                // Assigning flags replaces any set by createIntent; FORWARD_RESULT passes this
                // activity's result target on, and the current extras are copied so the main
                // activity sees the same launch data.
                intent.flags = Intent.FLAG_ACTIVITY_FORWARD_RESULT
                currentActivity.intent?.let(intent::putExtras)
                currentActivity.startActivity(intent)
                currentActivity.finish()
            }
            gpxFileUri != null -> {
                // The GPX feature builds the intent and hands it to this callback; NEW_TASK with
                // CLEAR_TASK makes it the root of a fresh task, and this activity is not finished
                // here.
                gpxFeature.openGpxFile(gpxFileUri) {
                    it.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                    currentActivity.startActivity(it)
                }
            }
            // Pairing is chosen for a deep link whose path contains the pair-device segment, or
            // whenever part numbers are non-null, even if empty.
            parameters.deepLinkUri?.path?.contains("/mobile-link/explore/pair-device") == true ||
                softwarePartNumbers != null -> {
                // Launched on the lifecycle scope because the device lookup suspends; the work is
                // cancelled if the activity is destroyed first.
                currentActivity.lifecycleScope.launch {
                    navigateToDevicesPage(parameters, currentActivity, isNewLogin)
                }
            }
            else -> {
                // A new login logs the Login event and starts the main activity without finishing
                // this one.
                if (isNewLogin) {
                    eventAnalytics.logSimpleEvent(Event.Login)
                    MainActivity.start(currentActivity)
                } else {
                    if (parameters.deepLinkUri == null) {
                        // Here deepLinkUri is always null, so this matches
                        // createIntent(currentActivity, null).
                        val intent = MainActivity.createIntent(currentActivity, parameters.deepLinkUri)
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        currentActivity.startActivity(intent)
                        currentActivity.finish()
                    } else {
                        // Reopen the deep link directly instead of launching MainActivity.
                        val intent = Intent(Intent.ACTION_VIEW, parameters.deepLinkUri)
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        currentActivity.startActivity(intent)
                        currentActivity.finish()
                    }
                }
            }
        }
    }

    /**
     * Any Exception thrown while choosing or starting the destination falls back to the main
     * activity in a new task and finishes the caller. Exceptions thrown later inside the pairing
     * coroutine are not caught here, since launch returns before that work runs.
     */
    fun navigateSafely(
        currentActivity: AppCompatActivity,
        input: InputParameters,
        isNewLogin: Boolean,
        returnToMainActivity: Boolean
    ) {
        try {
            navigateAtAppLaunch(input, returnToMainActivity, currentActivity, isNewLogin)
        } catch (e: Exception) {
            MainActivity.createIntent(currentActivity, null).also {
                it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }.let {
                currentActivity.startActivity(it)
            }
            currentActivity.finish()
        }
    }

    /**
     * lifecycleScope runs on the main thread and withContext returns there, so the activity calls
     * below happen on the main thread after the lookup.
     */
    private suspend fun navigateToDevicesPage(
        parameters: InputParameters,
        currentActivity: Activity,
        isNewLogin: Boolean
    ) {
        val intent = getDeviceSetupIntent(parameters, currentActivity, isNewLogin)

        // Fall back to the main activity if no device model for pairing was found.
        if (intent != null) {
            currentActivity.startActivity(intent)
            // RESULT_OK is set only on the pairing path; the fallback below leaves this activity
            // open and sets no result.
            currentActivity.setResult(Activity.RESULT_OK)
            currentActivity.finish()
        } else {
            MainActivity.start(currentActivity)
        }
    }

    companion object
}
