/*
 * Turns device DAO queries into the unit-id set streams that DeviceStateSource requires. Paired
 * and BLE-connected sets come as Rx Observables, while registered and device-state sets come as
 * coroutine Flows. Connection states reach syncStateFlow only through postEvent.
 */
package com.garmin.explore.deviceinteraction

import com.garmin.device.pairing.database.GcmCacheDevicesDao
import com.garmin.explore.devicedefs.pairing.DeviceConnectionType
import com.jakewharton.rxrelay2.PublishRelay
import app.device.CompositeDevice
import devicelink.ConnectionState
import io.reactivex.Observable
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import device.model.DeviceStateSource
import device.unit.UnitId

private fun List<UnitId>.toDeviceSet(): Set<UnitId> = this.toSet()

/**
 * Converting to a set drops duplicate unit ids, so two cached entries for one unit give a single
 * element.
 */
private fun List<CompositeDevice>.toUnitIds(): Set<UnitId> = this.map { it.unitId }.toSet()

class DeviceConnectionEventStreamImpl(
  deviceDao: GcmCacheDevicesDao
) : DeviceStateSource {

  override val pairedUnitIdsFlow: Observable<Set<UnitId>> = deviceDao.observeDevices().map { it.toUnitIds() }

  override val registeredUnitIdsFlow: Flow<Set<UnitId>> =
    deviceDao.pairedDevicesFlow().map { it.toUnitIds() }

  override val connectedUnitIdsFlow: Observable<Set<UnitId>> =
    deviceDao.connectedDeviceIds(DeviceConnectionType.BLE).map { it.toSet() }

  override val devicesStateFlow: Flow<Set<UnitId>> =
    deviceDao.connectedDeviceIdsFlow(DeviceConnectionType.BLE).map { it.toDeviceSet() }

  // A PublishRelay keeps no last value, so subscribers get only events posted after they
  // subscribe.
  private val eventRelay = PublishRelay.create<ConnectionState>()
  override val syncStateFlow: Observable<ConnectionState> = eventRelay

  // An event posted while nothing is subscribed is dropped.
  fun postEvent(event: ConnectionState) {
    eventRelay.accept(event)
  }

}
