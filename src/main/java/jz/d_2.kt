package jz

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * retrofit2.Callback under its shortened name: a() is onResponse, d() is onFailure.
 */
interface d_2<T> : Callback<T> {
    fun a(call: b_2<T>, response: r_2<T>)

    fun d(call: b_2<T>, throwable: Throwable)

    override fun onResponse(call: Call<T>, response: Response<T>) = a(call, response)

    override fun onFailure(call: Call<T>, t: Throwable) = d(call, t)
}
