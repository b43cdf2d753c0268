package devices.gdi

fun GdiForegrounderService.cancelNotification(tag: String, id: Int) {
    notificationManagerCompat.cancel(tag, id)
}
