/*
 * Fetches map-help image descriptions from the Azure image service and, for each list, picks the
 * image whose width best matches the screen. The base URL and image paths come from string
 * resources, and each call builds its service from the provider again. Both queries run on the io
 * scheduler and deliver on the Android main thread. subscribePreviewImages chains onto
 * helpPreviewByImageKey and hands the chosen URLs to Picasso for prefetching.
 */
package app.maphelp

import android.content.res.Resources
import app.jalvivio.AzureImageApi
import com.garmin.android.apps.explore.R
import com.garmin.explore.azure.network.AzureImageDescription
import com.squareup.picasso.MemoryPolicy
import com.squareup.picasso.Picasso
import kotlin.math.abs
import optional.MaybeValue
import io.reactivex.Maybe
import io.reactivex.Single
import io.reactivex.disposables.Disposable

class MapHelpImageLoader(
  private val azureImageServiceFactory: AzureImageApi.AzureImageApiProvider,
  private val resources: Resources,
  private val picasso: Picasso
) {

  fun loadBackgroundImage(screenWidth: Int): Maybe<AzureImageDescription> {
    val baseUrl = resources.getString(R.string.azure_image_service_base_url)
    val service = azureImageServiceFactory.getImageMap(baseUrl)
    val imagePath = resources.getString(R.string.map_help_background_image_path)

    // An empty list gives a null closest image, which the filter drops, so the Maybe completes
    // without a value instead of failing.
    return service.getImageList(imagePath)
        .map { imageDescriptions ->
          MaybeValue.ofNullable(imageDescriptions.closestImage(screenWidth))
        }
        .filter { it.hasValue }
        .map { it.value }
        .subscribeOn(io.reactivex.schedulers.Schedulers.io())
        .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
  }

  fun helpPreviewByImageKey(screenWidth: Int): Single<Map<String, AzureImageDescription>> {
    val baseUrl = resources.getString(R.string.azure_image_service_base_url)
    val service = azureImageServiceFactory.getImageMap(baseUrl)
    val imagePath = resources.getString(R.string.map_help_preview_images_path)

    // Each key maps to a list of candidate sizes; a key whose list is empty is left out of the
    // result.
    return service.getImageMap(imagePath)
        .map { labeledImageDefinitions ->
          labeledImageDefinitions.closestImagesByKey(screenWidth)
        }
        .subscribeOn(io.reactivex.schedulers.Schedulers.io())
        .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
  }

  /**
   * Prefetches the preview images into Picasso's cache without keeping them in memory.
   */
  fun subscribePreviewImages(screenWidth: Int): Disposable {
    // The returned Disposable is the caller's to dispose; an error from the description query is
    // only logged, not rethrown.
    return helpPreviewByImageKey(screenWidth)
        .map { it.toDescriptions() }
        .subscribe(
            { imageDescriptions ->
              imageDescriptions.forEach {
                picasso.load(it)
                    .memoryPolicy(MemoryPolicy.NO_STORE)
                    .fetch()
              }
            },
            { logDownloadError(it) }
        )
  }

  /**
   * Keeps only the URL of each chosen image, in the map's iteration order, and drops the keys.
   */
  private fun Map<String, AzureImageDescription>.toDescriptions() =
      this.map { labeledImageDefinition ->
        labeledImageDefinition.value.url
      }

  private fun logDownloadError(it: Throwable) {
    timber.log.Timber.e(it, "Error downloading image descriptions")
  }

  private fun Map<String, List<AzureImageDescription>>.closestImagesByKey(screenWidth: Int) =
      this.mapNotNull { entry ->
        entry.value.closestImage(screenWidth)?.let { image ->
          entry.key to image
        }
      }.toMap()

  /**
   * Picks the image whose width is nearest to the target width; on a tie the earlier one wins.
   */
  private fun List<AzureImageDescription>.closestImage(targetWidth: Int): AzureImageDescription? {
    // With target 1080 and widths 720, 1440 and 1080: 1440 is 360 off, which is not less than
    // 720's 360, so 720 stays; 1080 is 0 off and replaces it. An empty list returns null.
    return this.reduceOrNull { closest, imageDescription ->
      if (abs(imageDescription.width - targetWidth) < abs(closest.width - targetWidth)) {
        imageDescription
      } else {
        closest
      }
    }
  }
}
