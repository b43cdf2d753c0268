package app.devices2

import app.device.CompositeDevice
import app.device4.RegisteredDeviceEntity
import com.garmin.device.sharing.management.dtos.SharedDeviceInfo

/**
 * Represents the combined explore, paired, and connect database records.
 *
 * @param exploreRegistered The explore registered [RegisteredDeviceEntity] record.
 * @param connect The [SharedDeviceInfo] shared device info connect record.
 * @param paired The [CompositeDevice] paired record.
 */
data class CombinedExploreDeviceDatabaseRecords(
  val exploreRegistered: RegisteredDeviceEntity,
  val connect: List<SharedDeviceInfo>,
  val paired: CompositeDevice?
)
