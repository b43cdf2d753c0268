package app.context2

import android.content.Context
import coil.Coil
import coil.ImageLoader

object ImageLoaderProvider {
    /**
     * Each call goes to Coil.imageLoader; this object keeps no reference itself.
     */
    @JvmStatic fun getImageLoader(context: Context): ImageLoader = Coil.imageLoader(context)
}
