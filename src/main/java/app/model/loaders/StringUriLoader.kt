package app.model.loaders

import android.net.Uri
import coil.request.Options

/**
 * Parses any string into a Uri.
 */
class StringUriLoader : ModelLoader<String, Uri> {
  override fun load(data: String, options: Options): Uri {
    // Uri.parse does no validation, so this never returns null.
    return Uri.parse(data)
  }
}
