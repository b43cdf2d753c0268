/*
 * Shows the what-will-be-new dialog on the activity each time the Boolean flow emits true; false
 * is ignored.
 */
package ui

import kotlinx.coroutines.flow.FlowCollector

private class WhatWillBeNewCollector(private val activity: MainActivity) :
    FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        onResult(value)
    }

    private fun onResult(value: Boolean) {
        if (value) activity.showWhatWillBeNewDialog()
    }
}
