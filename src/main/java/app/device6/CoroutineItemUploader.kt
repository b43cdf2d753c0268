/*
 * Turns the callback-based FileSender transfer into a suspending call. uploadItem suspends the
 * coroutine and starts sendFile with a TransferCallback. That callback resumes the coroutine with
 * true or false when the transfer completes or fails, and it forwards progress values to
 * onProgress in the meantime.
 */
package app.device6

import app.device.comm.FileSender
import com.garmin.gfdi.file.FileException
import java.io.File
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

internal class CoroutineItemUploader : ItemFileUploader {

  override suspend fun uploadItem(
    itemId: String,
    capability: FileSender,
    file: File,
    absolutePathOnDevice: String,
    onProgress: (Long) -> Unit
  ): Boolean = suspendCoroutine { continuation ->
    capability.sendFile(
      itemId,
      file,
      (-1).toByte(),
      8.toByte(),
      absolutePathOnDevice,
      30_000,
      true,
      TransferCallback(continuation, onProgress)
    )
  }

  private class TransferCallback(
    private val continuation: Continuation<Boolean>,
    private val progressListener: (Long) -> Unit
  ) : FileSender.FileTransferListener {
    /**
     * Success requires a non-null item id in the completion; a null id resumes with false, the
     * same as an error.
     */
    override fun onFileComplete(itemId: String?) {
      itemId?.let {
        continuation.resume(true)
      } ?: continuation.resume(false)
    }

    override fun onFileError(itemId: String?, e: FileException?) {
      continuation.resume(false)
    }

    override fun onFileProgress(itemId: String, progress: Long) {
      progressListener.invoke(progress)
    }
  }
}
