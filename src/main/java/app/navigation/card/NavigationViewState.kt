/*
 * Implements the navigation card as a state machine. Each state's reduce maps a UnitEvent to the
 * next state. It returns the same instance when the event changes nothing, and null when the event
 * is not handled in that state, so callers must tell null apart from this. A session usually moves
 * from Idle or SelectDevices into CheckDevice or InReachTracking, and then into NavigationStatus.
 * NavigationStopped leads back to Idle from every state except Idle.
 */
package app.navigation.card

import android.bluetooth.BluetoothAdapter
import device.unit.UnitId
import navigation.NavigationData

/**
 * Represents a state of the navigation card.
 */
sealed class NavigationViewState {
  /**
   * Reduce with the provided [NavigationViewState.UnitEvent] and
   * return the resulting state, the current state if nothing changed,
   * or null if the action is not handled in this state.
   */
  abstract fun reduce(action: UnitEvent): NavigationViewState?

  /**
   * State in which the devices to navigate with are selected.
   */
  data class SelectDevices(
      val bluetoothEnabled: Boolean =
          BluetoothAdapter.getDefaultAdapter()?.isEnabled ?: false,
      val devices: List<NavigationDevice> = emptyList()
  ) : NavigationViewState() {
    override fun reduce(action: UnitEvent): NavigationViewState? {
      return when (action) {
        is UnitEvent.UpdateCompatibleDevicesList -> {
          // Lists are compared element by element, so an equal device list returns this rather
          // than a new copy, which signals no change.
          if (devices != action.exploreDevices) copy(devices = action.exploreDevices) else this
        }
        is UnitEvent.ContinueWithNewNavigationSession -> {
          if (action.showInReachTracking) {
            // A new tracking session starts with tracking off and an empty tracking set. It then
            // waits for a TrackingStateChanged from the lead unit or a SkipTracking.
            InReachTracking(action.unitId, false)
          } else {
            CheckDevice(action.unitId)
          }
        }
        is UnitEvent.SetBluetoothState -> {
          if (bluetoothEnabled != action.isEnabled) {
            copy(bluetoothEnabled = action.isEnabled)
          } else this
        }
        is UnitEvent.NavigationStopped -> Idle
        is UnitEvent.NavigationDismissed -> Idle
        else -> {
          // Unhandled events are printed to standard output and reported as null.
          println("NavigationViewState: Can't process $action while in this state: $this ")
          null
        }
      }
    }
  }

  /**
   * State in which the lead device is checked.
   */
  data class CheckDevice(
      val leadDeviceUnitId: UnitId,
      val isSyncing: Boolean = false,
      val syncFailed: Boolean = false
  ) : NavigationViewState() {
    override fun reduce(action: UnitEvent): NavigationViewState? {
      // Events from any unit other than the lead device return null without being logged.
      if (action.unitId == leadDeviceUnitId) {
        return when (action) {
          is UnitEvent.NavigationDataReceived ->
            NavigationStatus(action.unitId, false, action.navigationData)
          is UnitEvent.Syncing -> copy(isSyncing = true)
          is UnitEvent.SyncItemToDeviceFinished -> copy(isSyncing = false, syncFailed = false)
          is UnitEvent.NavigationStopped -> Idle
          is UnitEvent.NavigationDismissed -> Idle
          is UnitEvent.SyncItemToDeviceFailed -> copy(isSyncing = false, syncFailed = true)
          else -> {
            println("NavigationViewState: Can't process $action while in this state: $this ")
            null
          }
        }
      }
      return null
    }
  }

  data class InReachTracking(
      val leadDeviceUnitId: UnitId,
      val trackingOn: Boolean,
      val trackingUnitIds: Set<UnitId> = emptySet(),
      val isCardExpanded: Boolean = false
  ) : NavigationViewState() {
    override fun reduce(action: UnitEvent): NavigationViewState? {
      return when (action) {
        is UnitEvent.SkipTracking -> {
          // With no units left to track, skipping moves straight to checking the lead device.
          if (trackingUnitIds.isEmpty()) {
            CheckDevice(leadDeviceUnitId)
          } else {
            // Removes the reporting unit from the set. For example, {A, B} with A skipping stays
            // here as {B}, and a later skip from B leads to NavigationStatus. A unit that is not
            // in the set leaves the set unchanged, so the copy equals this.
            val newIdsSet = trackingUnitIds.minus(action.unitId)
            if (newIdsSet.isEmpty()) {
              // The status view starts with an empty NavigationData() and keeps the card's
              // expansion state.
              NavigationStatus(leadDeviceUnitId, false, NavigationData(), isCardExpanded)
            } else {
              copy(trackingUnitIds = newIdsSet)
            }
          }
        }
        is UnitEvent.NavigationDismissed -> Idle
        is UnitEvent.NavigationStopped -> Idle
        is UnitEvent.TrackingStateChanged -> {
          if (trackingUnitIds.isEmpty()) {
            // With an empty set, only the lead unit switching tracking on moves forward. Any other
            // change keeps this state.
            if (action.trackingOn && action.unitId == leadDeviceUnitId) {
              CheckDevice(leadDeviceUnitId)
            } else {
              this
            }
          } else {
            // When units are pending, any tracking change removes that unit from the set, whether
            // tracking went on or off.
            val newIdsSet = trackingUnitIds.minus(action.unitId)
            if (newIdsSet.isEmpty()) {
              NavigationStatus(leadDeviceUnitId, false, NavigationData(), isCardExpanded)
            } else {
              copy(trackingUnitIds = newIdsSet)
            }
          }
        }
        else -> {
          println("NavigationViewState: Can't process $action while in this state: $this ")
          null
        }
      }
    }
  }

  data class NavigationStatus(
      val leadDevice: UnitId,
      val isSyncing: Boolean = false,
      val navigationData: NavigationData,
      val isCardExpanded: Boolean = false
  ) : NavigationViewState() {
    override fun reduce(action: UnitEvent): NavigationViewState? {
      return when (action) {
        // EmptyEvent is matched by equality rather than by type.
        UnitEvent.EmptyEvent -> {
          SelectDevices()
        }
        is UnitEvent.GoToTrackingPage -> {
          // Duplicate ids collapse in toSet, and the current expansion state carries over into
          // tracking.
          InReachTracking(leadDevice, false, action.trackingUnitIds.toSet(), isCardExpanded)
        }
        is UnitEvent.NavigationDataChanged -> {
          // Data changes from any unit make that unit the lead. Expansion resets to its default of
          // false, unlike UpdateNavigationCardState.
          NavigationStatus(action.unitId, false, action.navigationData)
        }
        is UnitEvent.GoToCheckDevice -> {
          CheckDevice(action.unitId)
        }
        is UnitEvent.ContinueWithNewNavigationSession -> {
          if (action.showInReachTracking) {
            InReachTracking(action.unitId, false)
          } else {
            CheckDevice(action.unitId)
          }
        }
        is UnitEvent.UpdateNavigationCardState -> {
          // Only the expansion flag changes. The lead device, sync flag and navigation data are
          // kept.
          copy(isCardExpanded = action.isExpanded)
        }
        else -> {
          // Remaining actions only apply when they come from the lead device
          if (action.unitId == leadDevice) {
            // NavigationDismissed is not matched here, so in this state it ends up in the logging
            // branch or returns null.
            when (action) {
              is UnitEvent.NavigationStopped -> Idle

              is UnitEvent.SyncingRouteFromDevice -> copy(isSyncing = true)
              is UnitEvent.SyncFinished -> copy(isSyncing = false)

              is UnitEvent.NavigationDataReceived -> copy(navigationData = action.navigationData)
              else -> {
                println("NavigationViewState: Can't process $action while in this state: $this ")
                null
              }
            }
          } else {
            // Events from other units return null silently.
            null
          }
        }
      }
    }
  }

  object Idle : NavigationViewState() {
    /**
     * Navigation data from any unit resumes directly into the status view, with that unit as the
     * lead.
     */
    override fun reduce(action: UnitEvent): NavigationViewState? =
        when (action) {
          is UnitEvent.EmptyEvent -> SelectDevices()
          is UnitEvent.NavigationDataReceived ->
              NavigationStatus(action.unitId, false, action.navigationData)
          is UnitEvent.ContinueWithNewNavigationSession -> {
            if (action.showInReachTracking) {
              InReachTracking(action.unitId, false)
            } else {
              CheckDevice(action.unitId)
            }
          }
          else -> {
            println("NavigationViewState: Can't process $action while in this state: $this ")
            null
          }
        }
  }
}
