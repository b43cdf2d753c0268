/*
 * Launches the given intent as an activity from the map fragment.
 */
package ui.map

import android.content.Intent

fun MapFragment.startIntent(intent: Intent) {
    this.startActivity(intent)
}
