/*
 * Equivalence test for device lists: equal when both hold the same unit IDs in the same order.
 */
package ui.details.line

import app.device.CompositeDevice

private object DevicesNotSupportingCourses : (List<CompositeDevice>, List<CompositeDevice>) -> Boolean {
    override fun invoke(old: List<CompositeDevice>, new: List<CompositeDevice>): Boolean = old.map { compositeDevice -> compositeDevice.unitID } == new
        .map { compositeDevice -> compositeDevice.unitID }
}
