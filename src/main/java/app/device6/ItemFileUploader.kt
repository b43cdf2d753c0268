/*
 * Suspending contract for sending one file to a device path, reporting progress and returning
 * success.
 */
package app.device6

import app.device.comm.FileSender
import java.io.File

internal interface ItemFileUploader {

  suspend fun uploadItem(
    itemId: String,
    capability: FileSender,
    file: File,
    absolutePathOnDevice: String,
    onProgress: (Long) -> Unit
  ): Boolean
}
