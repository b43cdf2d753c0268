/*
 * Holds an Android Context in one object, with an empty companion for extensions.
 */
package app.context

import android.content.Context

class ContextHolder(val context: Context) {
    companion object
}
