/*
 * Wraps a request outcome as a DeviceResponse payload, a thrown error, a loading marker or an
 * empty marker.
 */
package app.inreach.model

sealed class ApiResult<T> where T : DeviceResponse {
  data class Success<T>(
      val message: T,
  ) : ApiResult<T>() where T : DeviceResponse

  data class Failure<T>(
      val e: Throwable,
  ) : ApiResult<T>() where T : DeviceResponse

  class Loading<T> : ApiResult<T>() where T : DeviceResponse

  class Empty<T> : ApiResult<T>() where T : DeviceResponse
}
