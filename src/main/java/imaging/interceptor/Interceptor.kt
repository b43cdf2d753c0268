package imaging.interceptor

import imaging.request.ImageResult
import imaging.request.Request2
import imaging.size.Dimensions

/**
 * An interceptor receives the chain's current request and target size and returns the ImageResult
 * for them.
 */
interface Interceptor {
    /** A chain of interceptors that process an image request. */
    interface Chain {
        /** The current [Request2]. */
        fun getRequest(): Request2

        /** The target [Dimensions] to decode the image to. */
        fun getSize(): Dimensions
    }

    /**
     * Modify or short circuit the current [Chain].
     * @param chain The current [Chain].
     * @return The [ImageResult].
     */
    suspend fun intercept(chain: Chain): ImageResult
}
