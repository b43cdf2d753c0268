package com.garmin.mapengine

import app.map.DirtyProperty
import app.map.LabelChange
import app.map.MapOverlay
import app.map.MapOverlayProvider
import mapcore.RequestsRender
import app.map.WeakDelegate
import app.map.drainQueue
import geomath.GeoCoordinateSystem
import java.util.concurrent.ConcurrentLinkedQueue
import java.util.concurrent.atomic.AtomicBoolean
import callbacks.Consumer2

class AssetLabelsOverlayController : MapOverlayProvider<MapOverlay.AssetLabelsOverlay> {

    private val hiddenState = AtomicBoolean()
    private val pendingEvents = ConcurrentLinkedQueue<LabelChange>()

    /**
     * May be called from any thread. The event is queued before refresh is requested so the next
     * render pass finds it.
     */
    val labelSink: Consumer2<LabelChange> = Consumer2 { event ->
        pendingEvents.offer(event)
        renderRequester?.refresh()
    }

    private var hidden by DirtyProperty(hiddenState, false)

    /**
     * Held weakly; while it is null, events still queue and apply on a later pass.
     */
    override var renderRequester: RequestsRender? by WeakDelegate()

    override fun doMapThreadWork(overlay: MapOverlay.AssetLabelsOverlay, mapCoordinateSystem: GeoCoordinateSystem) {
        // Events apply in arrival order, so ClearLabels removes only labels inserted before it.
        pendingEvents.drainQueue { operation ->
            when (operation) {
                is LabelChange.InsertLabels -> operation.assetLabels.forEach { label ->
                    overlay.addLabel(label.id, label, mapCoordinateSystem)
                }

                is LabelChange.RemoveLabels -> operation.ids.forEach { id ->
                    overlay.removeLabel(id.value)
                }

                is LabelChange.ClearLabels -> overlay.removeAll()
            }
        }
    }
}
