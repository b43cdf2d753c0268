package util.view

import android.view.View

/** Holds a view, the container in which its implementers find their child views. */
interface ViewContainer {
    val containerView: View?
}
