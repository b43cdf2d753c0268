package devices.explore.list

import android.widget.Button
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.binding.DeviceSetupBinding
import app.binding.NoInternetBinding
import app.binding.SplashHeaderBinding

/**
 * Shortcuts into the included noInternetConnectionLayout. Both bindings expose the same names, so
 * callers skip the extra hop.
 */
public val DeviceSetupBinding.cancelButton: Button
	get() = this.noInternetConnectionLayout.cancelButton

public val NoInternetBinding.cancelButton: Button
	get() = this.noInternetConnectionLayout.cancelButton

/**
 * This one and messageSecondSubtitle are defined only for DeviceSetupBinding.
 */
public val DeviceSetupBinding.devicesList: RecyclerView
	get() = this.noInternetConnectionLayout.devicesList

public val DeviceSetupBinding.messageSecondSubtitle: TextView
	get() = this.noInternetConnectionLayout.messageSecondSubtitle

public val DeviceSetupBinding.messageSubtitle: TextView
	get() = this.noInternetConnectionLayout.messageSubtitle

public val NoInternetBinding.messageSubtitle: TextView
	get() = this.noInternetConnectionLayout.messageSubtitle

public val DeviceSetupBinding.messageTitle: TextView
	get() = this.noInternetConnectionLayout.messageTitle

public val NoInternetBinding.messageTitle: TextView
	get() = this.noInternetConnectionLayout.messageTitle

/**
 * The name differs from the field it reads: it returns topImageLayout, which is an included
 * SplashHeaderBinding rather than a single view.
 */
public val DeviceSetupBinding.mountainsWithImage: SplashHeaderBinding
	get() = this.noInternetConnectionLayout.topImageLayout

public val NoInternetBinding.mountainsWithImage: SplashHeaderBinding
	get() = this.noInternetConnectionLayout.topImageLayout

public val DeviceSetupBinding.primaryActionButton: Button
	get() = this.noInternetConnectionLayout.primaryActionButton

public val NoInternetBinding.primaryActionButton: Button
	get() = this.noInternetConnectionLayout.primaryActionButton
