/*
 * Builds log tags of the form prefix, tag, "@" and the hex hash code, followed by an optional
 * bracketed MAC address and unit id. formatTag is the same call with the "GFDI#" prefix.
 */
package gfdi.messaging

import android.text.TextUtils

object LogFormatter {
   var loggingEnabled = true
      get() = field

   @JvmOverloads
   fun formatTag(objTag: String?, obj: Any, macAddress: String?, unitId: Long = -1L): String =
      format("GFDI#", objTag, obj, macAddress, unitId)

   /** The same tag under another prefix ("GDI#", "ML#"). */
   @JvmStatic
   @JvmOverloads
   fun format(prefix: String, objTag: String?, obj: Any, macAddress: String? = null, unitId: Long = -1L): String {
      val builder = StringBuilder()
      builder.append(prefix)
      builder.append(objTag)
      builder.append("@")
      // The hash is sign-extended to Long, so a negative hash prints sixteen hex digits, e.g. -1
      // gives ffffffffffffffff.
      builder.append(java.lang.Long.toHexString(obj.hashCode().toLong()))
      // The bracket appears only for a non-empty MAC or a unitId of 0 or more. For example, MAC
      // "AA:BB" with unit 5 gives " [AA:BB/5]", the MAC alone gives " [AA:BB]" and the unit alone
      // gives " [5]".
      if (!TextUtils.isEmpty(macAddress) || unitId > -1L) {
         var divider = ""
         if (!TextUtils.isEmpty(macAddress) && unitId > -1L) {
            divider = "/"
         }

         builder.append(" [")
         if (!TextUtils.isEmpty(macAddress)) {
            builder.append(macAddress)
         }

         builder.append(divider)
         if (unitId > -1L) {
            builder.append(unitId)
         }

         builder.append("]")
      }

      return builder.toString()
   }
}
