/*
 * Maps a device UUID to a nullable string id.
 */
package app.device6

import java.util.UUID

internal interface DeviceIdMapper {
  fun getDeviceId(uuid: UUID): String?
}
