package device.pairing

import com.garmin.proto.generated.GDISmartProto
import device.unit.UnitId

/**
 * Both callbacks receive the unit, the Smart request, its response and an Exception named
 * gdiCallback; the response or the exception is null where there is none.
 */
interface SmartResponseListener {
    fun onRequestReceived(
        unitId: UnitId,
        request: GDISmartProto.Smart,
        response: GDISmartProto.Smart?,
        gdiCallback: Exception?
    )

    fun onRequestSent(
        unitId: UnitId,
        request: GDISmartProto.Smart,
        response: GDISmartProto.Smart?,
        gdiCallback: Exception?
    )
}
