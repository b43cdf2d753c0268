/*
 * Stores the feedback prompt's state in shared preferences: which app actions (triggers) the user
 * has done, timestamps, wait periods and a stored app version. Callers report actions through
 * recordTriggerEvent or onDeviceSynced, which set boolean flags. Some triggers only count once two
 * flags are both true. getTriggerStates and countTriggeredTriggers combine the flags, and
 * hasEnoughTriggers compares the count with minimumTriggers. firstStartupObservable and
 * lastDisplayedObservable turn the stored timestamps into streams that emit false while a wait
 * period runs and true once it has passed. migratePreferences is what stamps the first startup
 * time that the first of these streams reads.
 */
package ui.feedback

import com.f2prateek.rx.preferences2.RxSharedPreferences
import io.reactivex.Completable
import io.reactivex.Observable
import java.util.concurrent.TimeUnit
import sync.DeviceSyncFeedback

/**
 * Persist user actions related to feedback trigger events
 */
class FeedbackTriggersRepository(rxSharedPreferences: RxSharedPreferences) : DeviceSyncFeedback {
  /**
   * Zero means no version has been stored yet, and migratePreferences treats that as a fresh
   * install.
   */
  private val currentAppVersion = rxSharedPreferences.getInteger("current_app_version", 0)
  private val alreadyCompletedInThisVersion =
    rxSharedPreferences.getBoolean("feedback_already_completed_in_this_version", false)
  private val doneSuccessfully =
    rxSharedPreferences.getBoolean("feedback_done_successfully", false)
  /**
   * Zero means not yet recorded, and migratePreferences replaces it with the current time.
   */
  private val firstAppStartup = rxSharedPreferences.getLong(
    "feedback_app_started_timestamp_millis",
    0L
  )
  /**
   * The default of 28800000 ms is 8 hours to wait after first startup.
   */
  internal val appStartWaitTime = rxSharedPreferences.getLong(
    "feedback_app_start_wait_time_millis",
    28800000
  )
  /**
   * Epoch millis of the last prompt; lastDisplayedObservable measures the ask-me-later wait from
   * here.
   */
  private val lastDisplayed = rxSharedPreferences.getLong("feedback_last_displayed_timestamp", 0L)
  /**
   * The default of 432000000 ms is 5 days; it is used as milliseconds in lastDisplayedDelay.
   */
  internal val askMeLaterWaitTime =
    rxSharedPreferences.getLong("feedback_ask_me_later_wait_time", 432000000)
  /**
   * The default means 5 of the 9 triggers listed in getTriggerStates must be complete.
   */
  internal val minimumTriggers = rxSharedPreferences.getInteger("feedback_minimum_triggers", 5)
  private val triggerWaypointAdded = rxSharedPreferences.getBoolean("feedback_trigger_waypoint_added", false)
  private val triggerRouteCreated = rxSharedPreferences.getBoolean("feedback_trigger_route_created", false)
  private val triggerMapDownloaded = rxSharedPreferences.getBoolean("feedback_trigger_map_downloaded", false)
  private val triggerMapDisplayed = rxSharedPreferences.getBoolean("feedback_trigger_map_displayed", false)
  /**
   * An empty string means no device has been paired yet, and setLastPairedDeviceId relies on that.
   */
  private val deviceLastPairedId =
    rxSharedPreferences.getString("feedback_trigger_device_last_paired_id", "")
  private val pairedMoreThanOneDevice =
    rxSharedPreferences.getBoolean("feedback_trigger_device_paired_more_than_one", false)
  private val triggerWeatherForecastRequested =
    rxSharedPreferences.getBoolean("feedback_trigger_weather_forecase_requested", false)
  private val triggerWeatherPageOpened =
    rxSharedPreferences.getBoolean("feedback_trigger_weather_page_opened", false)
  private val triggerSyncDevicePaired =
    rxSharedPreferences.getBoolean("feedback_trigger_sync_device_paired", false)
  private val triggerDeviceSynced =
    rxSharedPreferences.getBoolean("feedback_trigger_sync_device_synced", false)
  private val triggerInreachMessageSent =
    rxSharedPreferences.getBoolean("feedback_trigger_inreach_message_sent", false)
  private val triggerTrackingStarted =
    rxSharedPreferences.getBoolean("feedback_trigger_tracking_started", false)
  private val triggerTrackingStopped =
    rxSharedPreferences.getBoolean("feedback_trigger_tracking_stopped", false)
  private val triggerCollectionCreated =
    rxSharedPreferences.getBoolean("feedback_trigger_collection_added", false)
  private val triggerCollectionContentAdded =
    rxSharedPreferences.getBoolean("feedback_trigger_collection_content_added", false)

  /**
   * Removes stored values so they fall back to their defaults. currentAppVersion,
   * alreadyCompletedInThisVersion and firstAppStartup are not deleted here.
   */
  fun deleteAllPreferences() {
    doneSuccessfully.delete()
    appStartWaitTime.delete()
    lastDisplayed.delete()
    askMeLaterWaitTime.delete()
    minimumTriggers.delete()
    triggerWaypointAdded.delete()
    triggerRouteCreated.delete()
    triggerMapDownloaded.delete()
    triggerMapDisplayed.delete()
    deviceLastPairedId.delete()
    pairedMoreThanOneDevice.delete()
    triggerWeatherForecastRequested.delete()
    triggerWeatherPageOpened.delete()
    triggerSyncDevicePaired.delete()
    triggerDeviceSynced.delete()
    triggerInreachMessageSent.delete()
    triggerTrackingStarted.delete()
    triggerTrackingStopped.delete()
    triggerCollectionCreated.delete()
    triggerCollectionContentAdded.delete()
  }

  /**
   * If the wait has passed, emits true once. Otherwise emits false at once, then true after the
   * remaining time. Example: first startup at 1,000, wait 28,800,000 and now 10,001,000 gives a
   * delay of 18,800,000 ms.
   */
  fun firstStartupDelay(feedbackAppFirstStartupMillis: Long): Observable<Boolean> {
    val currentTimeMillis = System.currentTimeMillis()
    return if (isAppStartupWaitOver(currentTimeMillis, feedbackAppFirstStartupMillis)) {
      Observable.just(true)
    } else {
      // This is always at least 0 here, because isAppStartupWaitOver uses a strict comparison.
      // When the times are exactly equal the delay is 0.
      val delayMillis = feedbackAppFirstStartupMillis + getAppStartWaitTime() - currentTimeMillis
      Observable.just(true)
        .delay(delayMillis, TimeUnit.MILLISECONDS)
        .startWith(false)
    }
  }

  /**
   * Works the same way as firstStartupDelay but uses the ask-me-later wait. A last-displayed value
   * of 0 leaves the wait over for any realistic current time.
   */
  fun lastDisplayedDelay(feedbackLastDisplayedTimeMillis: Long): Observable<Boolean> {
    val currentTimeMillis = System.currentTimeMillis()
    return if (isLastDisplayedWaitOver(currentTimeMillis, feedbackLastDisplayedTimeMillis)) {
      Observable.just(true)
    } else {
      val delayMillis =
        feedbackLastDisplayedTimeMillis + getAskMeLaterWaitTime() - currentTimeMillis
      Observable.just(true)
        .delay(delayMillis, TimeUnit.MILLISECONDS)
        .startWith(false)
    }
  }

  /**
   * Returns the nine triggers in Trigger order, each paired with whether it is complete. Paired
   * triggers need both of their flags, so recording only MapDownloaded leaves "map" false.
   */
  fun getTriggerStates(): List<Pair<String, Boolean>> {
    return listOf(
      Trigger.WAYPOINT_ADDED.getTriggerName() to isWaypointAdded,
      Trigger.ROUTE_CREATED.getTriggerName() to isRouteCreated,
      Trigger.MAP_DOWNLOADED_AND_DISPLAYED.getTriggerName() to isMapTriggered(),
      Trigger.PAIRED_MORE_THAN_ONE_DEVICE.getTriggerName() to isPairedMoreThanOneDevice,
      Trigger.FORECAST_AND_WEATHER.getTriggerName() to isForecastTriggered(),
      Trigger.DEVICE_PAIRED_AND_SYNCED.getTriggerName() to isDeviceSyncTriggered(),
      Trigger.INREACH_MESSAGE_SENT.getTriggerName() to isInreachMessageSent(),
      Trigger.TRACKING_STARTED_AND_STOPPED.getTriggerName() to isTrackingTriggered(),
      Trigger.COLLECTION_CREATED_AND_CONTENT_ADDED.getTriggerName() to isCollectionTriggered()
    )
  }

  /**
   * Stamps the first startup time only once, while it is still 0.
   */
  fun migratePreferences() {
    if (firstAppStartup.get() == 0L) {
      firstAppStartup.set(System.currentTimeMillis())
    }
    // The completion flag is only reset when an older nonzero version was stored. For a fresh
    // install (stored 0) only the version is written.
    if (currentAppVersion.get() != 0) {
      // Coming from an older app version: allow feedback to be asked again
      if (currentAppVersion.get() < 1051543) {
        setAlreadyCompletedInThisVersion(false)
        // Restarting the last-displayed clock makes the ask-me-later wait run again before a new
        // prompt after the upgrade.
        setLastDisplayed(System.currentTimeMillis())
        setAppVersion(1051543)
      }
    } else {
      setAppVersion(1051543)
    }
  }

  /**
   * Ranges from 0 to 9, one for each entry of getTriggerStates.
   */
  fun countTriggeredTriggers(): Int {
    return getTriggerStates().filter { it.second }.size
  }

  /**
   * Clears the progress flags and the paired device id. alreadyCompletedInThisVersion, the
   * timestamps, the wait times and minimumTriggers are left unchanged.
   */
  fun resetAllTriggers() {
    setDoneSuccessfully(false)
    setWaypointAdded(false)
    setRouteCreated(false)
    setTriggerMapDownloaded(false)
    setTriggerMapDisplayed(false)
    // If a nonempty id was stored, setLastPairedDeviceId("") sets pairedMoreThanOneDevice to true.
    // The next line clears it, so those two calls must stay in this order.
    setLastPairedDeviceId("")
    setPairedMoreThanOneDevice(false)
    setWeatherForecastRequested(false)
    setWeatherPageOpened(false)
    setSyncDevicePaired(false)
    setDeviceSynced(false)
    setInreachMessageSent(false)
    setTrackingStarted(false)
    setTrackingStopped(false)
    setCollectionCreated(false)
    setCollectionContentAdded(false)
  }

  /**
   * Objects are compared by identity. DevicePaired is a data class carrying an address, so it is
   * matched by type instead.
   */
  fun recordTriggerEvent(triggerEvent: TriggerEvent) {
    if (triggerEvent === TriggerEvent.WaypointAdded) {
      setWaypointAdded(true)
    } else if (triggerEvent === TriggerEvent.RouteCreated) {
      setRouteCreated(true)
    } else if (triggerEvent === TriggerEvent.MapDownloaded) {
      setTriggerMapDownloaded(true)
    } else if (triggerEvent === TriggerEvent.MapDisplayed) {
      setTriggerMapDisplayed(true)
    } else if (triggerEvent is TriggerEvent.DevicePaired) {
      // The id is stored before the paired flag, so that pairing a second, different address also
      // sets pairedMoreThanOneDevice.
      setLastPairedDeviceId(triggerEvent.getDeviceAddress())
      setSyncDevicePaired(true)
    } else if (triggerEvent === TriggerEvent.DeviceSynced) {
      setDeviceSynced(true)
    } else if (triggerEvent === TriggerEvent.ForecastRequested) {
      setWeatherForecastRequested(true)
    } else if (triggerEvent === TriggerEvent.WeatherPageOpened) {
      setWeatherPageOpened(true)
    } else if (triggerEvent === TriggerEvent.InreachMessageSent) {
      setInreachMessageSent(true)
    } else if (triggerEvent === TriggerEvent.TrackingStarted) {
      setTrackingStarted(true)
    } else if (triggerEvent === TriggerEvent.TrackingStopped) {
      setTrackingStopped(true)
    } else if (triggerEvent === TriggerEvent.CollectionCreated) {
      setCollectionCreated(true)
    } else if (triggerEvent === TriggerEvent.CollectionContentAdded) {
      setCollectionContentAdded(true)
    }
  }

  /**
   * Emits the raw values of only these three flags as they change, not whether any trigger is
   * complete. Subscribers must recompute state themselves.
   */
  fun observeTriggerChanges(): Observable<Boolean> {
    return Observable.merge(
      triggerDeviceSynced.asObservable(),
      triggerSyncDevicePaired.asObservable(),
      triggerMapDownloaded.asObservable()
    )
  }

  /**
   * Example: with "A" stored, passing "B" sets the flag, while passing "A" again does not, and
   * neither does passing anything when nothing is stored. Nothing in this method ever clears the
   * flag.
   */
  fun setLastPairedDeviceId(value: String) {
    if (getDeviceLastPairedId() != "" && getDeviceLastPairedId() != value) {
      setPairedMoreThanOneDevice(true)
    }
    deviceLastPairedId.set(value)
  }

  /**
   * This is the DeviceSyncFeedback callback. It is handled the same way as recording
   * TriggerEvent.DeviceSynced directly.
   */
  override fun onDeviceSynced() {
    recordTriggerEvent(TriggerEvent.DeviceSynced)

  }

  fun getMinimumTriggers(): Int {
    return minimumTriggers.get()
  }

  fun setMinimumTriggers(minimumTriggers: Int) {
    this.minimumTriggers.set(minimumTriggers)
  }

  fun setInreachMessageSent(inreachMessageSent: Boolean) {
    triggerInreachMessageSent.set(inreachMessageSent)
  }

  fun setCollectionCreated(collectionCreated: Boolean) {
    triggerCollectionCreated.set(collectionCreated)
  }

  val isAlreadyCompletedInThisVersion: Boolean
    get() {
      return alreadyCompletedInThisVersion.get()
    }

  /**
   * When true, this marks that feedback was finished for the stored version. migratePreferences
   * resets it to false after an upgrade from an older stored version.
   */
  fun setAlreadyCompletedInThisVersion(alreadyCompletedInThisVersion: Boolean) {
    this.alreadyCompletedInThisVersion.set(alreadyCompletedInThisVersion)
  }

  val isWaypointAdded: Boolean
    get() {
      return triggerWaypointAdded.get()
    }

  fun setWaypointAdded(waypointAdded: Boolean) {
    triggerWaypointAdded.set(waypointAdded)
  }

  val isRouteCreated: Boolean
    get() {
      return triggerRouteCreated.get()
    }

  fun setRouteCreated(routeCreated: Boolean) {
    triggerRouteCreated.set(routeCreated)
  }

  fun setTriggerMapDownloaded(mapDownloaded: Boolean) {
    triggerMapDownloaded.set(mapDownloaded)
  }

  fun setTriggerMapDisplayed(mapDisplayed: Boolean) {
    triggerMapDisplayed.set(mapDisplayed)
  }

  val isSyncDevicePaired: Boolean
    get() {
      return triggerSyncDevicePaired.get()
    }

  fun setSyncDevicePaired(syncDevicePaired: Boolean) {
    triggerSyncDevicePaired.set(syncDevicePaired)
  }

  val isDeviceSynced: Boolean
    get() {
      return triggerDeviceSynced.get()
    }

  fun setDeviceSynced(deviceSynced: Boolean) {
    triggerDeviceSynced.set(deviceSynced)
  }

  val isPairedMoreThanOneDevice: Boolean
    get() {
      return pairedMoreThanOneDevice.get()
    }

  fun setPairedMoreThanOneDevice(pairedMoreThanOneDevice: Boolean) {
    this.pairedMoreThanOneDevice.set(pairedMoreThanOneDevice)
  }

  val isWeatherForecastRequested: Boolean
    get() {
      return triggerWeatherForecastRequested.get()
    }

  fun setWeatherForecastRequested(weatherForecastRequested: Boolean) {
    triggerWeatherForecastRequested.set(weatherForecastRequested)
  }

  val isWeatherPageOpened: Boolean
    get() {
      return triggerWeatherPageOpened.get()
    }

  fun setWeatherPageOpened(weatherPageOpened: Boolean) {
    triggerWeatherPageOpened.set(weatherPageOpened)
  }

  /**
   * resetAllTriggers clears this flag, but markDoneSuccessfully is the usual way to set it.
   */
  fun setDoneSuccessfully(doneSuccessfully: Boolean) {
    this.doneSuccessfully.set(doneSuccessfully)
  }

  fun isDoneSuccessfully(): Boolean {
    return doneSuccessfully.get()
  }

  fun markDoneSuccessfully() {
    setDoneSuccessfully(true)
  }

  fun markAlreadyCompletedInThisVersion() {
    setAlreadyCompletedInThisVersion(true)
  }

  fun getAppStartWaitTime(): Long {
    return appStartWaitTime.get()
  }

  fun setAppStartWaitTime(appStartWaitTime: Long) {
    this.appStartWaitTime.set(appStartWaitTime)
  }

  fun setAskMeLaterWaitTime(askMeLaterWaitTime: Long) {
    this.askMeLaterWaitTime.set(askMeLaterWaitTime)
  }

  fun setAppVersion(appVersion: Int) {
    currentAppVersion.set(appVersion)
  }

  fun getCurrentAppVersion(): Int {
    return currentAppVersion.get()
  }

  /**
   * Writing here emits a new value to lastDisplayedObservable, which restarts its wait.
   */
  fun setLastDisplayed(lastDisplayed: Long) {
    this.lastDisplayed.set(lastDisplayed)
  }

  /**
   * Writing here emits a new value to firstStartupObservable, which restarts its wait.
   */
  fun setFirstAppStartup(firstAppStartup: Long) {
    this.firstAppStartup.set(firstAppStartup)
  }

  /**
   * This is the "map" trigger, and it needs both a download and a display.
   */
  fun isMapTriggered(): Boolean {
    return isTriggerMapDownloaded() && isTriggerMapDisplayed()
  }

  /**
   * This is the "pair_sync" trigger: a device must have been paired and a sync must have happened.
   */
  fun isDeviceSyncTriggered(): Boolean {
    return isSyncDevicePaired && isDeviceSynced
  }

  fun isForecastTriggered(): Boolean {
    return isWeatherForecastRequested && isWeatherPageOpened
  }

  fun isCollectionTriggered(): Boolean {
    return isCollectionCreated() && isCollectionContentAdded()
  }

  fun isInreachMessageSent(): Boolean {
    return triggerInreachMessageSent.get()
  }

  fun setTrackingStopped(trackingStopped: Boolean) {
    triggerTrackingStopped.set(trackingStopped)
  }

  fun setTrackingStarted(trackingStarted: Boolean) {
    triggerTrackingStarted.set(trackingStarted)
  }

  fun isTrackingTriggered(): Boolean {
    return isTrackingStarted() && isTrackingStopped()
  }

  fun setCollectionContentAdded(collectionContentAdded: Boolean) {
    triggerCollectionContentAdded.set(collectionContentAdded)
  }

  fun isTrackingStarted(): Boolean {
    return triggerTrackingStarted.get()
  }

  fun isTrackingStopped(): Boolean {
    return triggerTrackingStopped.get()
  }

  fun getDeviceLastPairedId(): String {
    return deviceLastPairedId.get()
  }

  /**
   * Uses the current time, so the ask-me-later wait starts now.
   */
  fun markLastDisplayedNow() {
    setLastDisplayed(System.currentTimeMillis())
  }

  /**
   * The comparison is strict. Example: with a wait of 100 and a first startup of 50, the wait is
   * over at time 151 but not at 150.
   */
  fun isAppStartupWaitOver(currentTimeMillis: Long, feedbackAppFirstStartupMillis: Long): Boolean {
    return currentTimeMillis - getAppStartWaitTime() > feedbackAppFirstStartupMillis
  }

  /**
   * This uses the same strict rule as isAppStartupWaitOver, applied with the ask-me-later wait.
   */
  fun isLastDisplayedWaitOver(
    currentTimeMillis: Long,
    feedbackLastDisplayedTimeMillis: Long
  ): Boolean {
    return currentTimeMillis - getAskMeLaterWaitTime() > feedbackLastDisplayedTimeMillis
  }

  /**
   * The deletion is deferred until the Completable is subscribed.
   */
  fun clearAll(): Completable {
    return Completable.fromCallable { this.deleteAllPreferences() }
  }

  /**
   * The result is true once the count reaches the minimum. Setting the minimum to 0 makes it
   * always true.
   */
  fun hasEnoughTriggers(): Boolean {
    return countTriggeredTriggers() >= getMinimumTriggers()
  }

  fun getAskMeLaterWaitTime(): Long = askMeLaterWaitTime.get()

  fun getFirstAppStartup(): Long = firstAppStartup.get()

  fun isTriggerMapDownloaded(): Boolean = triggerMapDownloaded.get()

  fun isTriggerMapDisplayed(): Boolean = triggerMapDisplayed.get()

  fun isCollectionCreated(): Boolean = triggerCollectionCreated.get()

  fun isCollectionContentAdded(): Boolean = triggerCollectionContentAdded.get()

  /**
   * switchMap drops any pending delay when the stored timestamp changes and starts a new one from
   * the new value.
   */
  fun firstStartupObservable(): Observable<Boolean> = firstAppStartup.asObservable().switchMap(this::firstStartupDelay)

  /**
   * This behaves the same way as firstStartupObservable but follows lastDisplayed, so
   * markLastDisplayedNow restarts the countdown.
   */
  fun lastDisplayedObservable(): Observable<Boolean> = lastDisplayed.asObservable().switchMap(this::lastDisplayedDelay)

  /**
   * The names are the string keys that appear in the pairs returned by getTriggerStates.
   */
  enum class Trigger constructor(private val triggerName: String) {
    WAYPOINT_ADDED("waypoint"),
    ROUTE_CREATED("route"),
    MAP_DOWNLOADED_AND_DISPLAYED("map"),
    PAIRED_MORE_THAN_ONE_DEVICE("paired_devices"),
    FORECAST_AND_WEATHER("weather"),
    DEVICE_PAIRED_AND_SYNCED("pair_sync"),
    INREACH_MESSAGE_SENT("inreach"),
    TRACKING_STARTED_AND_STOPPED("tracking"),
    COLLECTION_CREATED_AND_CONTENT_ADDED("collection");

    fun getTriggerName(): String {
      return triggerName
    }
  }

  /**
   * These are the events accepted by recordTriggerEvent. Each one sets one flag, and DevicePaired
   * also records the device address.
   */
  sealed class TriggerEvent {
    object WaypointAdded : TriggerEvent()

    object RouteCreated : TriggerEvent()

    object MapDisplayed : TriggerEvent()

    object MapDownloaded : TriggerEvent()

    /**
     * This is the only event with data. Its address is passed to setLastPairedDeviceId.
     */
    data class DevicePaired(
      private val deviceAddress: String
    ) : TriggerEvent() {
      fun getDeviceAddress(): String {
        return deviceAddress
      }
    }

    object DeviceSynced : TriggerEvent()
    object InreachMessageSent : TriggerEvent()

    object TrackingStarted : TriggerEvent()

    object TrackingStopped : TriggerEvent()

    object ForecastRequested : TriggerEvent()

    object WeatherPageOpened : TriggerEvent()

    object CollectionCreated : TriggerEvent()

    object CollectionContentAdded : TriggerEvent()

  }
}
