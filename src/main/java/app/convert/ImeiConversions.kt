/*
 * Converts an Imei to and from its string form, and a null Imei gives a null string.
 */
package app.convert

import device.unit.Imei
import device.unit.imeiToString
import device.unit.parseImei

object ImeiConversions {

    @JvmStatic
    fun stringToImei(value: String?) = Imei.parseImei(value)

    @JvmStatic
    fun imeiToString(imei: Imei?) = if (imei != null) imei.imeiToString() else null
}
