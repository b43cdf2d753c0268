/*
 * Exposes clicks on the toolbar's navigation button as an observable of Unit.
 */
package app.view.rx

import androidx.appcompat.widget.Toolbar
import io.reactivex.Observable

val Toolbar.navigationClickEvents: Observable<Unit>
    get() {
        return ToolbarNavigationObservable(this)
    }
