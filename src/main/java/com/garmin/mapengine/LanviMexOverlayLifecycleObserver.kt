/*
 * Connects a map overlay view model to an Android lifecycle. onCreate builds the view model with
 * the owner's lifecycle scope and the filter. onResume merges its three operation streams and
 * routes each item by type to the line, label or route sink. onPause empties those overlays and
 * stops the collection, and onDestroy drops the view model. If onCreate has not run yet, or
 * onDestroy already has, onResume does nothing.
 */
package com.garmin.mapengine

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import app.map.AnnotationAction
import app.map.LanviMexViewModelFactory
import app.map.LabelChange
import app.map.MapLineEdit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.merge
import kotlinx.coroutines.launch
import logging.Logger2

class LanviMexOverlayLifecycleObserver(
    private val lanviMexOverlayViewModelFactory: LanviMexViewModelFactory,
    private val assetLabelsOverlayController: AssetLabelsOverlayController,
    private val lanviMexOverlayController: LanviMexOverlayController,
    private val filter: Filter
) : DefaultLifecycleObserver {

    private var viewModel: LanviMexOverlayViewModel? = null
    private var collectJob: Job? = null

    /**
     * Every resume launches a new job, so onPause must cancel it to keep at most one collector
     * running.
     */
    override fun onResume(owner: LifecycleOwner) {
        viewModel?.let { viewModel ->
            collectJob = owner.lifecycleScope.launch(Dispatchers.Main) {
                merge(
                    viewModel.mapOperations().flowOn(Dispatchers.IO),
                    viewModel.allOperations.flowOn(Dispatchers.IO),
                    viewModel.nameAndDistanceLabels().flowOn(Dispatchers.IO)
                )
                    .catch { throwable -> Logger2.e(throwable) }
                    .collect { mapEdit ->
                        when (mapEdit) {
                            is MapLineEdit -> {
                                lanviMexOverlayController.lineSink.accept(mapEdit)
                            }

                            is LabelChange -> {
                                assetLabelsOverlayController.labelSink.accept(mapEdit)
                            }

                            is AnnotationAction -> {
                                lanviMexOverlayController.routeSink.accept(mapEdit)
                            }
                        }
                    }
            }
        }
    }

    override fun onPause(owner: LifecycleOwner) {
        assetLabelsOverlayController.labelSink.accept(LabelChange.ClearLabels)
        lanviMexOverlayController.lineSink.accept(MapLineEdit.NoOp)
        lanviMexOverlayController.routeSink.accept(
            AnnotationAction.Remove(viewModel?.allAnnotationKeys() ?: emptyList())
        )
        viewModel?.clear()

        collectJob?.cancel()
        // Clearing the reference means a later pause without a resume has no job to cancel.
        collectJob = null
    }

    override fun onDestroy(owner: LifecycleOwner) {
        viewModel?.clear()
        viewModel = null
    }

    override fun onCreate(owner: LifecycleOwner) {
        viewModel = lanviMexOverlayViewModelFactory.createViewModel(owner.lifecycleScope, filter)
    }

    sealed class Filter {
        object Unfiltered : Filter()
        data class ShowAsset(val trackingIndex: UByte, val assetId: Long) : Filter()
    }
}
