package app.model.loaders

import okhttp3.HttpUrl
import request.LoadOptions

class UrlStringLoader : ModelLoader<HttpUrl, String> {
  /**
   * Never returns null, although the interface allows it.
   */
  override fun load(data: HttpUrl, options: LoadOptions): String {
    return data.toString()
  }
}
