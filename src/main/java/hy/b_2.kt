package hy

import okhttp3.Authenticator
import okhttp3.Request
import okhttp3.Response
import okhttp3.Route

/**
 * okhttp3.Authenticator under its shortened name: a() is authenticate.
 */
fun interface b_2 : Authenticator {
    fun a(route: Route?, response: Response): Request?

    override fun authenticate(route: Route?, response: Response): Request? = a(route, response)
}
