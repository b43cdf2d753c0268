/*
 * Function forms of the toolbar click properties, each returning a fresh observable.
 */
package app.view.rx

import android.view.MenuItem
import androidx.appcompat.widget.Toolbar
import io.reactivex.Observable

fun Toolbar.itemClicks(): Observable<MenuItem> = itemClickEvents

fun Toolbar.navigationClicks(): Observable<Unit> = navigationClickEvents
