package hy

import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response

/**
 * okhttp3.Interceptor under its shortened name: a() is intercept. Its a_2 is Interceptor.Chain: a() is proceed,
 * d() is request.
 */
fun interface u_2 : Interceptor {
    fun a(chain: a_2): Response

    override fun intercept(chain: Interceptor.Chain): Response = a(a_2.of(chain))

    interface a_2 : Interceptor.Chain {
        fun a(request: Request): Response = proceed(request)

        fun d(): Request = request()

        companion object {
            /** The library's chain as an a_2. */
            fun of(chain: Interceptor.Chain): a_2 = chain as? a_2 ?: object : a_2, Interceptor.Chain by chain {}
        }
    }
}
