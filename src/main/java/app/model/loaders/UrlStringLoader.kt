package app.model.loaders

import okhttp3.HttpUrl
import coil.request.Options

/**
 * Converts an HttpUrl into its string form.
 */
class UrlStringLoader : ModelLoader<HttpUrl, String> {
  override fun load(data: HttpUrl, options: Options): String {
    return data.toString()
  }
}
