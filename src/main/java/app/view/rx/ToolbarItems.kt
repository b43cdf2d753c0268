/*
 * Exposes toolbar menu-item clicks as an observable, created fresh on each read.
 */
package app.view.rx

import android.view.MenuItem
import androidx.appcompat.widget.Toolbar
import io.reactivex.Observable

val Toolbar.itemClickEvents: Observable<MenuItem>
    get() {
        return ToolbarItemClickObservable(this)
    }
