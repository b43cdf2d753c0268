/*
 * Shows or hides the what's-new notification view according to visible.
 */
package ui.map

import app.ui.support.setVisibleOrHidden

fun MapFragment.setWhatsNewNotificationVisible(visible: Boolean) {
    getViewsFromFragment().whatsNewNotification.setVisibleOrHidden(visible)
}
