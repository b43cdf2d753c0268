package extensions

import android.app.Activity

/** Whether the intent that started this activity carries an extra under [key]. */
fun Activity.hasIntentExtra(key: String): Boolean = intent?.hasExtra(key) == true
