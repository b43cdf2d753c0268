/*
 * Rewrites a name-based android.resource URI into one that carries the numeric resource id.
 */
package app.model.loaders

import android.content.ContentResolver
import android.net.Uri
import coil.request.Options

class AndroidResourceUriLoader : ModelLoader<Uri, Uri> {
  /**
   * Accepts only the android.resource scheme, a non-blank authority and exactly two path segments,
   * taken as type then name.
   */
  fun isValid(data: Uri): Boolean {
    return data.scheme == ContentResolver.SCHEME_ANDROID_RESOURCE &&
      !data.authority.isNullOrBlank() &&
      data.pathSegments.size == 2
  }

  override fun load(
    data: Uri,
    options: Options,
  ): Uri? {
    // Invalid URIs yield null, letting a caller try another loader.
    if (!isValid(data)) return null
    val context = options.context
    val authority = data.authority.orEmpty()
    val packageManager = context.packageManager
    // The authority is used as the package whose resources are searched.
    val resources = packageManager.getResourcesForApplication(authority)
    val segments = data.pathSegments
    val resourceType = segments[0]
    val resourceName = segments[1]
    val resourceId = resources.getIdentifier(resourceName, resourceType, authority)
    // getIdentifier returns 0 when no match exists; here that throws IllegalStateException instead
    // of returning null.
    check(resourceId != 0) { "Invalid android.resource URI: $data" }

    return Uri.parse("${ContentResolver.SCHEME_ANDROID_RESOURCE}://$authority/$resourceId")
  }
}
