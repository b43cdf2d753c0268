/*
 * Converts HttpError values into throwables for error reporting, singling out errors whose body
 * mentions Cloudflare. It also adds an Rx helper that wraps emitted values in MaybeValue.
 */
package app.sync.model

import com.garmin.explore.sync.library.web.CloudflareException
import com.garmin.explore.sync.library.web.WebSyncHttpException
import httpclient.HttpError
import io.reactivex.Observable
import optional.MaybeValue

fun HttpError.toSyncThrowable(): Throwable {
    return this.toThrowable()
}

fun HttpError.toThrowable(): Throwable {
    if (this is HttpError.ErrorOther) {
        // match cloudflare error
        val errorBody: String? = errorBody
        // Only an ErrorOther whose non-empty body contains "Cloudflare", in any letter case,
        // becomes a CloudflareException. Every other error falls through to the
        // WebSyncHttpException below, which is built from toString.
        if (!errorBody.isNullOrEmpty() && errorBody.contains("Cloudflare", ignoreCase = true)) {
            return try {
                // Group 2 is the text between the first '>' and the next '<' after the label, so
                // "Cloudflare Ray ID: <b>abc</b>" yields "abc". No match gives an empty id.
                val matches = Regex(
                    pattern = "Cloudflare Ray ID:(.+?)>(.+?)<(.+?)",
                    option = RegexOption.DOT_MATCHES_ALL
                ).find(errorBody)
                val rayId: String = matches?.groupValues?.getOrNull(2).orEmpty()
                CloudflareException.create(rayId, errorBody)
            } catch (ex: Throwable) {
                // Any failure while matching falls back to the id "Unknown".
                CloudflareException.create("Unknown", errorBody)
            }
        }
    }
    return WebSyncHttpException.create(this.toString())
}

fun HttpError.isCloudflareFailure(): Boolean {
    return this.isCloudflareError()
}

fun HttpError.isCloudflareError(): Boolean {
    // This is the same test that toThrowable uses, so both agree on which errors count as
    // Cloudflare.
    val isCloudflare = (this is HttpError.ErrorOther)
        && (errorBody?.contains("Cloudflare", ignoreCase = true) == true)
    return isCloudflare
}

/*
 * Maps every emitted value of an Observable<T> to a MaybeValue<T>
 * and starts the stream with an empty MaybeValue<T>
 */
fun <T> Observable<T>.wrapInOptional(): Observable<MaybeValue<T>> {
    // Subscribers receive an empty MaybeValue first, before the source emits anything.
    return this.map<MaybeValue<T>> { value ->
        value.toOptional()
    }.startWith(MaybeValue.empty())
}

private fun <T> T.toOptional(): MaybeValue<T> {
    return MaybeValue.of(this)
}
