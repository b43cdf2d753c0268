package devices.gdi

import device.unit.UnitId

/**
 * A lambda that returns the activity name, the second element of a pair of UnitId and String.
 * This is a value of lambda type `(Pair<UnitId, String>) -> CharSequence`.
 */
internal val activityNameFormatter: (Pair<UnitId, String>) -> CharSequence = { it.second }
