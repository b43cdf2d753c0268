package multilink2

import android.content.Context
import android.content.Intent
import android.os.Bundle
import org.slf4j.LoggerFactory

/**
 * Sends the device-interface broadcasts inside this app only: each goes to the own package and
 * needs the permission named by [localizedName], the one receivers register with.
 */
object BroadcastHelper {
    private val logger = LoggerFactory.getLogger("GDI#BroadcastHelper")

    /** The broadcast permission of this app's device-interface broadcasts. */
    @JvmStatic
    fun localizedName(context: Context): String = context.packageName + ".permission.GDI_BROADCAST"

    @JvmStatic
    fun sendBroadcast(action: String, extras: Bundle?, tag: String?, context: Context) {
        val intent = Intent(action).setPackage(context.packageName)
        if (extras != null) intent.putExtras(extras)
        logger.debug("[{}] sending {}", tag, action)
        context.sendBroadcast(intent, localizedName(context))
    }
}
