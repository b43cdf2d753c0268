package app.map

import android.content.res.Resources
import com.garmin.nativemapengine.GlTextureLoadingDataReader
import java.io.IOException
import java.nio.charset.Charset
import okio.buffer
import okio.source

class RawResourceTextureReader(
  private val resources: Resources,
  private val id: Int
) : GlTextureLoadingDataReader() {

  /**
   * On IOException the error goes to timber.log.Timber.e and an empty array is returned, so callers cannot
   * tell a failed read from empty data.
   */
  override fun readData(): ByteArray {
    val source = resources.openRawResource(id).source().buffer()
    return try {
      source.use { it.readByteArray() }
    } catch (e: IOException) {
      timber.log.Timber.e(e)
      ByteArray(0)
    }
  }

  /**
   * Decodes with the platform default charset; a read failure returns an empty string.
   */
  override fun readString(): String {
    val source = resources.openRawResource(id).source().buffer()
    return try {
      source.use { it.readString(Charset.defaultCharset()) }
    } catch (e: IOException) {
      timber.log.Timber.e(e)
      ""
    }
  }

  override fun getDataSourceDescription(): String =
    resources.getResourceName(id)
}
