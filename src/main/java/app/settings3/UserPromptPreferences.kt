/*
 * Keeps the flags that decide whether one-off prompts, cards, tutorials and warnings are shown,
 * each a Boolean key in RxSharedPreferences. Most flags are written through a property setter or
 * an update method, and four can also be observed through streams that are created anew on every
 * call. Writes take effect at once through the preference, while clearAsync removes every key so
 * each flag returns to its default.
 */
package app.settings3

import com.f2prateek.rx.preferences2.Preference
import com.f2prateek.rx.preferences2.RxSharedPreferences

import io.reactivex.Completable
import io.reactivex.Observable

class UserPromptPreferences(rxSharedPreferences: RxSharedPreferences) {

    /**
     * Defaults to false; written only through setSmartNotificationsWarningDismissed and its update
     * wrapper.
     */
    private val smartNotificationsWarningDismissedPreference: Preference<Boolean> =
        rxSharedPreferences.getBoolean(SMART_NOTIFICATIONS_WARNING_DISMISSED_STATUS, false)
    /**
     * The only flag defaulting to true, so the non-course-capable device check runs until it is
     * switched off.
     */
    private val shouldMakeCheckForNonCourseCapableDevicesPreference: Preference<Boolean> =
        rxSharedPreferences.getBoolean(SHOULD_MAKE_CHECK_FOR_NON_COURSE_CAPABLE_DEVICES, true)
    /**
     * Read-only as a property; only updateShowWhatsNewCard writes it.
     */
    private val shouldShowWhatsNewSharedPreference: Preference<Boolean> =
        rxSharedPreferences.getBoolean(SHOULD_SHOW_WHATS_NEW, false)
    private val hasSeenWhatsNewSharedPreference: Preference<Boolean> =
        rxSharedPreferences.getBoolean(HAS_SEEN_WHATS_NEW, false)
    private val hasUserSeenCourseTutorialPreference: Preference<Boolean> =
        rxSharedPreferences.getBoolean(HAS_USER_SEEN_COURSE_TUTORIAL, false)
    private val hasUserSeenInitialCourseCreatorInstructionPreference: Preference<Boolean> =
        rxSharedPreferences.getBoolean(HAS_USER_SEEN_INITIAL_COURSE_CREATOR_INSTRUCTION, false)
    /**
     * Public, unlike the other preferences, so callers set this flag through the Preference
     * itself; no setter method exists here.
     */
    val backgroundLocationPermissionWarningDismissedPreference: Preference<Boolean> =
        rxSharedPreferences.getBoolean(BACKGROUND_LOCATION_PERMISSION_WARNING_DISMISSED_STATUS, false)
    /**
     * Starts false and can only be set to true here; clearAsync is the one way back to false.
     */
    private val userHasBlockedPermissionNotificationsPreference: Preference<Boolean> =
        rxSharedPreferences.getBoolean(USER_HAS_BLOCKED_PERMISSION_NOTIFICATIONS, false)

    //region Read User Prompt Preferences
    var shouldMakeCheckForNonCourseCapableDevices: Boolean
        get() = shouldMakeCheckForNonCourseCapableDevicesPreference.get()
        set(value) {
            shouldMakeCheckForNonCourseCapableDevicesPreference.set(value)
        }

    val shouldShowWhatsNewCard: Boolean
        get() = shouldShowWhatsNewSharedPreference.get()

    /**
     * Also observed through getHasSeenWhatsNewStream, so assigning here emits to its subscribers.
     */
    var hasUserSeenWhatsNewCard: Boolean
        get() = hasSeenWhatsNewSharedPreference.get()
        set(value) {
            hasSeenWhatsNewSharedPreference.set(value)
        }

    /**
     * Stays true once set until clearAsync runs; no stream is offered for this flag.
     */
    var hasUserSeenCourseTutorial: Boolean
        get() = hasUserSeenCourseTutorialPreference.get()
        set(value) {
            hasUserSeenCourseTutorialPreference.set(value)
        }

    /**
     * Like the tutorial flag, read and written synchronously with no change stream.
     */
    var hasUserSeenInitialCourseCreatorInstruction: Boolean
        get() = hasUserSeenInitialCourseCreatorInstructionPreference.get()
        set(value) {
            hasUserSeenInitialCourseCreatorInstructionPreference.set(value)
        }

    val userHasBlockedNotificationsForPermissionRequests: Boolean
        get() = userHasBlockedPermissionNotificationsPreference.get()
    //endregion

    //region Observe User Prompt Preferences
    // Observe changes to shouldShowWhatsNew preference
    fun getShouldShowWhatsNewStream(): Observable<Boolean> = shouldShowWhatsNewSharedPreference.asObservable()

    // Observe changes to hasSeenWhatsNew preference
    fun getHasSeenWhatsNewStream(): Observable<Boolean> = hasSeenWhatsNewSharedPreference.asObservable()

    // Observe changes to smartNotificationsWarningDismissed preference
    fun getSmartNotificationsWarningDismissedStream(): Observable<Boolean> =
        smartNotificationsWarningDismissedPreference.asObservable()

    // Observe changes to backgroundLocationPermissionWarningDismissed preference
    fun getBackgroundLocationPermissionWarningDismissedStream(): Observable<Boolean> =
            backgroundLocationPermissionWarningDismissedPreference.asObservable()

    //endregion

    //region Write User Prompt Preferences
    /**
     * Clears the user prompt preferences.
     */
    fun clearAsync(): Completable = Completable.fromCallable {
        // Deferred until subscribed; after it runs every flag reads its default, which is false
        // for all but the non-course-capable device check.
        smartNotificationsWarningDismissedPreference.delete()
        shouldMakeCheckForNonCourseCapableDevicesPreference.delete()
        shouldShowWhatsNewSharedPreference.delete()
        hasSeenWhatsNewSharedPreference.delete()
        hasUserSeenCourseTutorialPreference.delete()
        hasUserSeenInitialCourseCreatorInstructionPreference.delete()
        backgroundLocationPermissionWarningDismissedPreference.delete()
        userHasBlockedPermissionNotificationsPreference.delete()
    }

    fun setSmartNotificationsWarningDismissed(value: Boolean) {
        smartNotificationsWarningDismissedPreference.set(value)
    }

    fun updateHasSeenWhatsNewCard(hasSeen: Boolean) {
        // Delegates to the hasUserSeenWhatsNewCard setter rather than the preference, so both
        // paths write the same key.
        hasUserSeenWhatsNewCard = hasSeen
    }

    fun updateNonCourseCapableDeviceCheckStatus(isOn:Boolean) {
        // Same key as the shouldMakeCheckForNonCourseCapableDevices setter; passing false stops
        // the check until clearAsync resets it to true.
        shouldMakeCheckForNonCourseCapableDevices = isOn
    }

    fun updateSmartNotificationsWarningDismissedStatus(isOn:Boolean) {
        // Thin alias of setSmartNotificationsWarningDismissed; both write the same key and feed
        // the same stream.
        setSmartNotificationsWarningDismissed(isOn)
    }

    fun updateUserHasBlockedNotificationsForPermissionRequests() {
        // Takes no argument because the flag only ever moves to true here.
        userHasBlockedPermissionNotificationsPreference.set(true)
    }

    fun updateShowWhatsNewCard(showWhatsNew: Boolean) {
        // Subscribers of getShouldShowWhatsNewStream receive the new value.
        shouldShowWhatsNewSharedPreference.set(showWhatsNew)
    }
    //endregion

    companion object {
        private const val SMART_NOTIFICATIONS_WARNING_DISMISSED_STATUS = "smart_notifications_warning_dismissed_status"
        private const val USER_HAS_BLOCKED_PERMISSION_NOTIFICATIONS = "user_has_blocked_notifications_for_permission_requests"
        private const val BACKGROUND_LOCATION_PERMISSION_WARNING_DISMISSED_STATUS = "background_location_permission_warning_dismissed_status"
        private const val SHOULD_MAKE_CHECK_FOR_NON_COURSE_CAPABLE_DEVICES = "should_make_check_for_non_course_capable_devices"
        private const val SHOULD_SHOW_WHATS_NEW = "should_show_whats_new"
        private const val HAS_SEEN_WHATS_NEW = "has_seen_whats_new"
        private const val HAS_USER_SEEN_COURSE_TUTORIAL = "has_user_seen_course_tutorial"
        private const val HAS_USER_SEEN_INITIAL_COURSE_CREATOR_INSTRUCTION = "has_user_seen_initial_course_creator_instruction"
    }
}
