/*
 * Extension properties that reach through the nested noInternetConnection binding of
 * DeviceSetupBinding and NoInternetBinding, so callers get its views in one step. Each getter
 * reads the nested binding again on every access and caches nothing. Where both receivers have a
 * property, it has the same name, so code reads the same against either layout.
 */
package devices.explore.list

import android.widget.Button
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.binding.DeviceSetupBinding
import app.binding.NoInternetBinding
import app.binding.SplashHeaderBinding

public val DeviceSetupBinding.cancelButton: Button
	get() = this.noInternetConnection.cancelButton

public val NoInternetBinding.cancelButton: Button
	get() = this.noInternetConnection.cancelButton

/**
 * Only DeviceSetupBinding gets this property and messageSecondSubtitle; NoInternetBinding has no
 * extension for either here.
 */
public val DeviceSetupBinding.devicesList: RecyclerView
	get() = this.noInternetConnection.devicesList

public val DeviceSetupBinding.messageSecondSubtitle: TextView
	get() = this.noInternetConnection.messageSecondSubtitle

public val DeviceSetupBinding.messageSubtitle: TextView
	get() = this.noInternetConnection.messageSubtitle

public val NoInternetBinding.messageSubtitle: TextView
	get() = this.noInternetConnection.messageSubtitle

public val DeviceSetupBinding.messageTitle: TextView
	get() = this.noInternetConnection.messageTitle

public val NoInternetBinding.messageTitle: TextView
	get() = this.noInternetConnection.messageTitle

/**
 * The name differs from the nested field: mountainsWithImage returns topImageLayout, an included
 * SplashHeaderBinding rather than a single view.
 */
public val DeviceSetupBinding.mountainsWithImage: SplashHeaderBinding
	get() = this.noInternetConnection.topImageLayout

public val NoInternetBinding.mountainsWithImage: SplashHeaderBinding
	get() = this.noInternetConnection.topImageLayout

public val DeviceSetupBinding.primaryActionButton: Button
	get() = this.noInternetConnection.primaryActionButton

public val NoInternetBinding.primaryActionButton: Button
	get() = this.noInternetConnection.primaryActionButton
