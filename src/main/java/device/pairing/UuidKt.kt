/*
 * Converts between protobuf UUID messages and java.util.UUID by copying the most and least
 * significant 64-bit halves in both directions.
 */
package device.pairing

import com.garmin.proto.generated.GDIDataTypes
import java.util.UUID

internal fun GDIDataTypes.UUID.toJavaUuid(): UUID = UUID(mostSignificant, leastSignificant)

internal fun UUID.toProtoUuid(): GDIDataTypes.UUID = GDIDataTypes.UUID.newBuilder()
    .setLeastSignificant(leastSignificantBits)
    .setMostSignificant(mostSignificantBits)
    .build()
