/*
 * Static helpers that read a Context's assets, content resolver, resources and package manager,
 * plus a Resources object's display metrics.
 */
package app.context2

import android.content.ContentResolver
import android.content.Context
import android.content.pm.PackageManager
import android.content.res.AssetManager
import android.content.res.Resources
import android.util.DisplayMetrics

object ContextAccessors {
    @JvmStatic fun getAssets(context: Context): AssetManager = context.assets
    @JvmStatic fun getContentResolver(context: Context): ContentResolver = context.contentResolver
    @JvmStatic fun getResources(context: Context): Resources = context.resources
    @JvmStatic fun getDisplayMetrics(resources: Resources): DisplayMetrics = resources.displayMetrics
    fun getPackageManager(context: Context): PackageManager = context.packageManager
}
