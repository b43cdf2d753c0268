package app.view.rx

import android.view.MenuItem
import androidx.appcompat.widget.Toolbar
import rs.q_2

/**
 * Each access wraps this toolbar in a new ToolbarItemClickObservable.
 */
val Toolbar.itemClickEvents: q_2<MenuItem>
    get() {
        return ToolbarItemClickObservable(this)
    }
