/*
 * Removes one posted notification, matched by both its tag and id.
 */
package devices.gdi

fun GdiForegrounderService.cancelNotification(tag: String, id: Int) {
    notificationManager.cancel(tag, id)
}
