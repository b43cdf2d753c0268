package app.view.rx

import androidx.appcompat.widget.Toolbar
import rs.q_2

/**
 * Each access wraps this toolbar in a new ToolbarNavigationObservable.
 */
val Toolbar.navigationClickEvents: q_2<Unit>
    get() {
        return ToolbarNavigationObservable(this)
    }
