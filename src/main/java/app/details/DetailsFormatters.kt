/*
 * Bundles a Context, Resources and ten formatter objects into one holder so they can travel as a
 * single value. It holds only read-only references and does no formatting itself. The Context kept
 * here stays reachable for as long as the holder does.
 */
package app.details

import android.content.Context
import android.content.res.Resources
import app.bearing.format.BearingFormatter
import app.bearing.format.CoordinateFormatter
import app.bearing.format.DistanceFormatter
import app.bearing.format.DurationFormatter
import app.bearing.format.ElevationFormatter
import app.messages.AddressChipFormatter
import ui.stringformat.LanviMexStringFormatterImpl
import ui.stringformat.CollectionFormatter
import ui.stringformat.DateFormatter
import ui.stringformat.SpeedFormatter

class DetailsFormatters(
    val context: Context,
    val resources: Resources,
    val coordinateFormatter: CoordinateFormatter,
    val elevationFormatter: ElevationFormatter,
    val speedFormatter: SpeedFormatter,
    val distanceFormatter: DistanceFormatter,
    val bearingFormatter: BearingFormatter,
    val dateFormatter: DateFormatter,
    val collectionFormatter: CollectionFormatter,
    val durationFormatter: DurationFormatter,
    val addressListTextHelper: AddressChipFormatter,
    val lanviMexStringFormatter: LanviMexStringFormatterImpl
)
