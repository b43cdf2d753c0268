/*
 * Maps Retrofit responses to HttpClientResponse with parsed dates and, for unsuccessful codes, a
 * parsed error, and provides Rx transformers that apply the same mapping to streams.
 */
package httpclient

import okhttp3.Headers
import retrofit2.Response
import io.reactivex.SingleTransformer
import io.reactivex.ObservableTransformer
import io.reactivex.functions.Function

class ResponseConverter(private val httpClientMoshi: HttpMoshiConfig) {
  /**
   * Tries each error adapter in order and returns the first non-null result. If none matches, it
   * reads what is left of the body as UTF-8. All adapters share one source, so bytes that one
   * adapter consumes are lost to the later adapters and to the fallback. A null body gives
   * ErrorOther with a null body.
   */
  internal fun parseError(errorBody: okhttp3.ResponseBody?, code: Int): HttpError {
    val bufferedSource = errorBody?.source()

    if (bufferedSource != null) {
      for (parser in httpClientMoshi.errorAdapters) {
        parser.parseError(httpClientMoshi.moshi, code, bufferedSource)?.let { result ->
          return HttpError.ErrorParsed(result)
        }
      }
    }
    return HttpError.ErrorOther(errorBody = bufferedSource?.readString(Charsets.UTF_8))
  }

  internal fun parseHeaders(headers: Headers): HttpClientResponseHeaders {
    // Headers.getDate returns null when a header is missing or is not a valid HTTP date, so either
    // field may be null.
    val date = headers.getDate("Date")
    return HttpClientResponseHeaders(date = date, lastModified = headers.getDate("Last-Modified"))
  }

  fun <T> toResponse(response: Response<out T>): HttpClientResponse<T> = response.toResponse()

  internal fun <T> Response<out T>.toResponse(): HttpClientResponse<T> {
    val headers = this.headers()
    val code = this.code()
    val responseHeaders = parseHeaders(headers)

    // 2xx responses keep their body and get no error status; other responses get a null body and
    // the result of parseError.
    return when (this.isSuccessful) {
      true -> HttpClientResponse(
        successBody = this.body(),
        headers = responseHeaders,
        code = code
      )

      else -> HttpClientResponse(
        status = parseError(this.errorBody(), code),
        successBody = null,
        headers = responseHeaders,
        code = code
      )
    }
  }

  internal fun <T> flowableTransformer(): ObservableTransformer<Response<T>, HttpClientResponse<T>> =
    ObservableTransformer { upstream -> upstream.map(Function { response -> response.toResponse() }) }

  internal fun <T> singleTransformer(): SingleTransformer<Response<T>, HttpClientResponse<T>> =
    SingleTransformer { upstream -> upstream.map(Function { response -> response.toResponse() }) }
}
