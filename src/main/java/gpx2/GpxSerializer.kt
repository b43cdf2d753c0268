/*
 * Wraps a configured TikXml instance to read a whole GpxModel from an Okio source or write one to
 * a sink; IOExceptions propagate to the caller.
 */
package gpx2

import com.tickaroo.tikxml.TikXml
import java.io.IOException
import okio.BufferedSink
import okio.BufferedSource

class GpxSerializer(private val tikXml: TikXml) {

    @Throws(IOException::class)
    fun read(source: BufferedSource): GpxModel = tikXml.read(source, GpxModel::class.java)
    @Throws(IOException::class)
    fun write(sink: BufferedSink, valueToWrite: GpxModel) = tikXml.write(sink, valueToWrite)
}
