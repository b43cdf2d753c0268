package app.view.rx

import android.view.MenuItem
import androidx.appcompat.widget.Toolbar
import rs.q_2

/**
 * Both functions delegate to properties that create a new observable per call.
 */
fun Toolbar.itemClicks(): q_2<MenuItem> = itemClickEvents

fun Toolbar.navigationClicks(): q_2<Unit> = navigationClickEvents
