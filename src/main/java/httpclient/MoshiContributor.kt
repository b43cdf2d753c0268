package httpclient

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonEncodingException
import com.squareup.moshi.Moshi
import java.io.EOFException
import okio.BufferedSource

/**
 * Contributors are run in three passes: builder, model adapters, then error adapters.
 */
interface MoshiContributor {

    // Can be used to customise the moshi builder
    fun contributeBuilder(builderHolder: MoshiBuilderHolder)

    // Can be used to add additional JsonAdapters and Factories to the Moshi used later for converting
    // the responses into data classes
    fun contributeMoshi(context: MoshiBuildContext)

    // This can be used to add different error body adaptors.
    fun contributeErrorAdapters(registry: ErrorAdapterRegistry)

    class MoshiBuilderHolder(var moshiBuilder: Moshi.Builder)

    // Holds the initial Moshi and a builder derived from it
    class MoshiBuildContext(val initialMoshi: Moshi) {
        // Starts from the initial Moshi, so builder-pass adapters carry over; contributors may
        // replace it.
        var builder: Moshi.Builder = initialMoshi.newBuilder()
    }

    interface ErrorBodyAdapterFactory {
        fun parseError(moshi: Moshi, httpCode: Int, source: BufferedSource): HttpError.ParsedErrorMessage?
    }

    // This is a mutable class that we want to provide/return to the user from the MoshiContributor
    class ErrorAdapterRegistry {
        val adapters = mutableListOf<ErrorBodyAdapterFactory>()

        /**
         * A snapshot; later additions to adapters do not change an earlier copy.
         */
        val adaptersCopy get(): List<ErrorBodyAdapterFactory> = adapters.toList()

        /**
         * Malformed, mismatched or truncated JSON gives null; other I/O errors still propagate.
         */
        fun <T> JsonAdapter<T>.parseOrNull(source: BufferedSource): T? = try {
            fromJson(source)
        } catch (e: JsonEncodingException) {
            null
        } catch (e: JsonDataException) {
            null
        } catch (e: EOFException) {
            null
        }
    }
}
