package http

/** OkHttp's client under its shortened name. */
typealias HttpClient = okhttp3.OkHttpClient
