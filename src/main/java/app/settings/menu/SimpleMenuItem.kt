/*
 * Concrete menu item that keeps the base icon lookup and visibility unchanged.
 */
package app.settings.menu

import android.content.Context

class SimpleMenuItem(context: Context) : MenuItemTransform(context)
