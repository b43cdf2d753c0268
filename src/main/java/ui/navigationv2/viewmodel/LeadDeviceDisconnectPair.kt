/*
 * Pairs a lead unit id with connected unit ids, the shape LeadDeviceDisconnectListener consumes.
 */
package ui.navigationv2.viewmodel

import device.unit.UnitId

internal fun leadDeviceDisconnectPair(
    unitIdOfLeadDevice: UnitId,
    connectedIds: List<UnitId>
) = unitIdOfLeadDevice to connectedIds
