package app.inreach.model

sealed class ApiResult<T> where T : DeviceResponse {
  data class Response<T>(
      val message: T,
  ) : ApiResult<T>() where T : DeviceResponse

  data class Error<T>(
      val e: Throwable,
  ) : ApiResult<T>() where T : DeviceResponse

  /**
   * Not data classes, so equality is identity; separate Loading() or Empty() instances differ.
   */
  class Loading<T> : ApiResult<T>() where T : DeviceResponse

  class Empty<T> : ApiResult<T>() where T : DeviceResponse
}
