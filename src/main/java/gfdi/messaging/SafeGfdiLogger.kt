/*
 * Wraps a listener in the matching safe logger. Null stays null, an existing safe logger is
 * returned as is, and protobuf listeners get the protobuf variant.
 */
package gfdi.messaging

import com.garmin.gfdi.SafeGfdiCustomLogger
import com.garmin.gfdi.SafeGfdiCustomProtobufLogger

fun GfdiListener?.asSafeLogger(): SafeGfdiCustomLogger? {
   return if (this == null) {
      null
   } else if (this is SafeGfdiCustomLogger) {
      this
   } else {
      if (this is ProtobufGfdiListener) {
         SafeGfdiCustomProtobufLogger(this)
      } else {
         SafeGfdiCustomLogger(this)
      }

   }
}
