package savedtab

import app.ui.MeasuredValue

/**
 * The three stats shown for an activity, in the order of its summary slots.
 */
typealias StatRows = Triple<MeasuredValue, MeasuredValue, MeasuredValue>
