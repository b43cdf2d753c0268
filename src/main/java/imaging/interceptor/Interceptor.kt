package imaging.interceptor

import coil.request.ImageRequest
import coil.request.ImageResult
import coil.size.Size

/**
 * An interceptor receives the chain's current request and target size and returns the ImageResult
 * for them.
 */
interface Interceptor {
    /** A chain of interceptors that process an image request. */
    interface Chain {
        /** The current [ImageRequest]. */
        fun getRequest(): ImageRequest

        /** The target [Size] to decode the image to. */
        fun getSize(): Size
    }

    /**
     * Modify or short circuit the current [Chain].
     * @param chain The current [Chain].
     * @return The [ImageResult].
     */
    suspend fun intercept(chain: Chain): ImageResult
}
