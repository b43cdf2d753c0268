/*
 * Turns an integer resource id from the app's own package into an android.resource Uri.
 */
package app.model.loaders

import android.content.Context
import android.content.res.Resources
import android.net.Uri
import coil.request.Options

class ResourceIdLoader : ModelLoader<Int, Uri> {
  fun isValidResourceId(
    resourceId: Int,
    context: Context,
  ): Boolean {
    // getResourceEntryName throws NotFoundException for an unknown id, which is reported as false.
    return try {
      var entryName: String? = context.resources.getResourceEntryName(resourceId)
      entryName != null
    } catch (tr: Resources.NotFoundException) {
      false
    }
  }

  fun toUri(
    resourceId: Int,
    options: Options,
  ): Uri? {
    // Ids the context's resources cannot resolve give null rather than a Uri that would fail
    // later.
    if (!isValidResourceId(resourceId, options.context)) {
      return null
    }

    return Uri.parse("android.resource://" + options.context.packageName + "/" + resourceId)
  }

  override fun load(data: Int, options: Options): Uri? {
    return toUri(
      resourceId = data,
      options = options,
    )
  }
}
