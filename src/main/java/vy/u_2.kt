package vy

import java.io.InputStream
import okio.BufferedSource
import okio.Source
import okio.buffer
import okio.source

/**
 * okio.Okio under its shortened name: d() is buffer, k() is source.
 */
object u_2 {
    fun d(source: Source): BufferedSource = source.buffer()

    fun k(input: InputStream): Source = input.source()
}
