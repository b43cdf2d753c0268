package support

import android.content.res.Configuration
import android.content.res.Resources

/** Whether these resources are in night mode, i.e. the dark theme is in effect. */
val Resources.isDarkTheme: Boolean
    get() = configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK == Configuration.UI_MODE_NIGHT_YES
