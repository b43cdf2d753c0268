/*
 * Turns a Uri that has no scheme or the file scheme into a File, returning null for anything else.
 */
package app.model.loaders

import android.content.ContentResolver
import android.net.Uri
import app.image.UriUtils
import request.LoadOptions
import java.io.File

/** Maps a [Uri] with no scheme or the "file" scheme to a [File]. */
class FileUriLoader : ModelLoader<Uri, File> {
  fun handles(data: Uri): Boolean {
    // MediaStore URIs are left for other loaders.
    if (UriUtils.isMediaStoreUri(data)) {
      return false
    }
    val scheme = data.scheme
    if (scheme != null && scheme != ContentResolver.SCHEME_FILE) {
      return false
    }
    val path = data.path.orEmpty()
    // Requires a slash in the path and a non-null result from getMediaStoreFilePath before the Uri
    // is accepted.
    return path.contains('/') &&
      UriUtils.getMediaStoreFilePath(data) != null
  }

  override fun load(data: Uri, options: LoadOptions): File? {
    if (!handles(data)) return null
    // The !! holds because handles only passes when the path contains a slash, and an empty
    // fallback has none.
    return File(data.path!!)
  }
}
