/*
 * On the first start of a new line, waits for the first view state carrying a model and shows the
 * TelneNia dialog if the device collection helper says it should.
 */
package ui.details.line

import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.mapNotNull
import kotlinx.coroutines.rx2.asFlow
import ui.collection.adddevicecollection.TelneNiaDialog

private suspend fun handleTelneNia(firstStart: Boolean, lineDetailsFragment: LineDetailsFragment) = when {
    firstStart && lineDetailsFragment.isNewLine -> {
        // first() suspends until such a state arrives.
        val mutableLine = lineDetailsFragment.stateRelay.asFlow()
            .mapNotNull { viewState -> viewState.model }
            .first()
        mutableLine?.let { line ->
            if (lineDetailsFragment.deviceCollectionHelper.shouldShowLineTelneNiaDialog(line)) {
                TelneNiaDialog.newInstance(line)
                    .show(lineDetailsFragment.parentFragmentManager, "TelneNiaDialog")
            }
        }
    }
    else -> Unit
}
