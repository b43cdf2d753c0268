package app.view.pooling

import android.annotation.SuppressLint
import android.view.View
import androidx.core.view.ancestors
import androidx.customview.poolingcontainer.PoolingContainerListener
import com.garmin.android.apps.explore.R

/**
 * Adds [listener] to the listeners held by this view.
 */
@SuppressLint("ExecutorRegistration")
fun View.addPoolingContainerListener(listener: PoolingContainerListener) {
    poolingContainerListenerHolder.addListener(listener)
}

/**
 * Removes [listener] from the listeners held by this view.
 */
@SuppressLint("ExecutorRegistration")
fun View.removePoolingContainerListener(listener: PoolingContainerListener) {
    poolingContainerListenerHolder.removeListener(listener)
}

/**
 * Whether this view is tagged as a pooling container.
 */
val View.isPoolingContainer: Boolean @JvmName("isPoolingContainer") get() = getTag(
    poolingContainerTagKey
) as? Boolean ?: false

/**
 * Whether any parent of this view is a pooling container.
 */
val View.isWithinPoolingContainer: Boolean
    get() {
        // ancestors starts at the direct parent and walks upward, so the view's own tag is never
        // checked. The first match ends the walk.
        for (parent in ancestors) {
            // Only View parents can carry tags, so other ViewParent types are skipped.
            if (parent is View && parent.isPoolingContainer) {
                return true
            }
        }
        return false
    }

/**
 * View.setTag with a key requires a resource id.
 */
private val poolingContainerListenerHolderTagKey = R.id.pooling_container_listener_holder_tag
private val poolingContainerTagKey = R.id.is_pooling_container_tag

/**
 * The holder is created on first access and stored as a tag, so later calls on the same view share
 * it.
 */
private val View.poolingContainerListenerHolder: PoolingContainerListenerHolder get() {
    var holder = getTag(poolingContainerListenerHolderTagKey) as PoolingContainerListenerHolder?
    if (holder == null) {
        holder = PoolingContainerListenerHolder()
        setTag(poolingContainerListenerHolderTagKey, holder)
    }
    return holder
}
