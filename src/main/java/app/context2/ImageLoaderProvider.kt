package app.context2

import android.content.Context
import imageloader.ImageLoader

object ImageLoaderProvider {
    /**
     * Each call goes to ImageLoader.getInstance; this object keeps no reference itself.
     */
    @JvmStatic fun getImageLoader(context: Context): ImageLoader = ImageLoader.getInstance(context)
}
