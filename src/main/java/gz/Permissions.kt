package gz

import android.content.Context
import pub.devrel.easypermissions.EasyPermissions

/** Whether this context holds [permission], as EasyPermissions checks it. */
fun Context.hasPermission(permission: String): Boolean = EasyPermissions.hasPermissions(this, permission)
