package gz

import android.content.Context

/** Whether this context holds [permission], as EasyPermissions checks it. */
fun Context.hasPermission(permission: String): Boolean = b_2.a(this, permission)
