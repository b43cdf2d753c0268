/*
 * Local download cache operations: validity check, file location by id and data type, and
 * clearing.
 */
package app.device6

import java.io.File
import java.util.UUID

internal interface DownloadFileManager {
  fun isValidFile(file: File): Boolean
  fun getFile(id: UUID, dataType: String): File
  fun clearCache()
}
