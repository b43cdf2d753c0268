/*
 * Builds a notification id from the uuid hash, else unit id.
 */
package app.weather

import device.unit.unitIdUnsignedLong

fun WeatherLocationModel.notificationId(): Int = uuid?.hashCode() ?: unitId.unitIdUnsignedLong().toInt()
