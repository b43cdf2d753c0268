/*
 * Callback contract reporting byte progress, failures and errors of ad hoc transfers.
 */
package app.adhoc

import com.garmin.device.filetransfer.adhoc.AdHocException

interface AdHocListener {
	fun onProgress(sentBytes:Long, totalBytes:Long)
	fun onFailure(error: AdHocException)
	fun onError(error: AdHocException?)
}
