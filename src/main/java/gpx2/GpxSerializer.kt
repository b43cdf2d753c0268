package gpx2

import gr.a_2
import java.io.IOException
import vy.d_2
import vy.e_2

/**
 * Read and write delegate to the given instance and pass IOException through.
 */
class GpxSerializer(private val tikXml: a_2) {

    @Throws(IOException::class)
    fun read(source: e_2): GpxModel = tikXml.a(source, GpxModel::class.java)
    @Throws(IOException::class)
    fun write(sink: d_2, valueToWrite: GpxModel) = tikXml.b(sink, valueToWrite)
}
