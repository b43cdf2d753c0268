/*
 * Marks a fetch as pending, or as complete with the ApiResult it produced.
 */
package app.inreach.model

sealed class FetchState<T> where T : DeviceResponse {
  class Pending<T> : FetchState<T>() where T : DeviceResponse

  data class Complete<T>(
      val complete: ApiResult<T>,
  ) : FetchState<T>() where T : DeviceResponse
}
