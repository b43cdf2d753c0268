package tracking

/**
 * The index under which a device tracks one asset (a dog or a contact); one byte on the device.
 */
typealias TrackingKey = UByte
