/*
 * Buffers asset label changes posted from any thread and applies them to the label overlay on the
 * map thread. labelSink offers each change to a concurrent queue and asks the render requester, if
 * one is set, for a refresh; doMapThreadWork then drains the queue, adding, removing or clearing
 * labels.
 */
package com.garmin.mapengine

import app.map.DirtyProperty
import app.map.LabelChange
import app.map.MapOverlay
import app.map.MapOverlayProvider
import app.map.MapRefreshable
import app.map.WeakDelegate
import app.map.drainQueue
import geomath.GeoCoordinateSystem
import java.util.concurrent.ConcurrentLinkedQueue
import java.util.concurrent.atomic.AtomicBoolean
import functions.Consumer2

class AssetLabelsOverlayController : MapOverlayProvider<MapOverlay.AssetLabelsOverlay> {

    private val hiddenState = AtomicBoolean()
    private val pendingEvents = ConcurrentLinkedQueue<LabelChange>()

    val labelSink: Consumer2<LabelChange> = Consumer2 { event ->
        pendingEvents.offer(event)
        // With no requester set, no refresh is asked for, but the change stays queued until the
        // next doMapThreadWork call.
        renderRequester?.refresh()
    }

    private var hidden by DirtyProperty(hiddenState, false)

    override var renderRequester: MapRefreshable? by WeakDelegate()

    override fun doMapThreadWork(overlay: MapOverlay.AssetLabelsOverlay, mapCoordinateSystem: GeoCoordinateSystem) {
        // Label ids become Long keys, so a removal reaches the label that was inserted with the
        // same id value.
        pendingEvents.drainQueue { operation ->
            when (operation) {
                is LabelChange.InsertLabels -> operation.assetLabels.forEach { label ->
                    overlay.addLabel(label.labelId.value.toLong(), label, mapCoordinateSystem)
                }

                is LabelChange.RemoveLabels -> operation.ids.forEach { id ->
                    overlay.removeLabel(id.value.toLong())
                }

                is LabelChange.ClearLabels -> overlay.removeAll()
            }
        }
    }
}
