/*
 * Builds thread types from raw data: address strings into Addresses, and an UnresolvedThread into
 * a new ThreadEntity.
 */
package app.db.inreach

/**
 * An empty list yields null rather than an empty Addresses.
 */
internal fun List<String>.toAddresses(): Addresses? =
    if (this.isEmpty()) null else Addresses(this.map { MessageAddress(it) }.toSet())

/**
 * Each call draws a fresh random UUID, so converting the same thread twice gives two distinct
 * entities.
 */
internal fun UnresolvedThread.toThreadEntity(): ThreadEntity = ThreadEntity(
    uuid = java.util.UUID.randomUUID(),
    deviceUnitId = deviceUnitId,
    addresses = addresses,
    isEmergency = isEmergency,
    presetId = presetId,
    specialAddresses = specialAddresses,
    unresolvedAddresses = unresolvedAddresses,
)
