/*
 * Contract for turning a FileDataSource into a local file, or null.
 */
package app.device6

import com.garmin.device.filetransfer.core.data.FileDataSource
import java.io.File

internal interface DataSourceFileResolver {
  fun resolveFile(dataSource: FileDataSource): File?
}
