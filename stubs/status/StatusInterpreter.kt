// Stand-in for the service-status feed of the app's SYNC web service (an outside service, not served
// here). It reports the service as available, so a failed download is reported with the server's
// own status code rather than as the service being down.
package status

object StatusInterpreter {
    fun isSyncConnectionStatusAvailable(): Boolean = true
}
