package app.ui.support

import android.app.Activity
import android.content.Context
import android.content.Intent
import ui.BoundServiceConnection

/** Binds the activity to the connection's service, which is created while it is bound. */
fun Activity.bind(connection: BoundServiceConnection<*, *>) {
    bindService(Intent(this, connection.getServiceClass()), connection, Context.BIND_AUTO_CREATE)
}

/** Undoes [bind]: the service is unbound and the connection no longer hands it out. */
fun Activity.unbind(connection: BoundServiceConnection<*, *>) {
    unbindService(connection)
    connection.clear()
}
