/*
 * Contract for sending a byte array as an ad hoc transfer, returning its UUID.
 */
package app.adhoc

import java.util.UUID

interface AdHocTransfer {
	fun startTransfer(data: ByteArray, options: AdHocOptions, adHocListener: AdHocListener?): UUID
}
