package app.useragent

import android.content.Context
import android.os.Build
import android.text.TextUtils

object AppUserAgent {
	/**
	 * Returns the UserAgent application description in the form of a known app
	 * name, platform and version.
	 *
	 * @return applicaiton user agent name
	 */
	@JvmStatic
	fun getAppIdentifier(context: Context): String {
		val appContext = context.applicationContext
		val packageName = appContext.packageName
		// Packages listed in KNOWN_PACKAGE_LABELS get their short label, and any other package
		// falls back to its full package name.
		val packageNameShort = KNOWN_PACKAGE_LABELS[packageName] ?: packageName
		val packageInfo = appContext.packageManager.getPackageInfo(packageName, 0)
		// A missing versionName leaves the identifier ending in a bare dash, such as
		// "DIVE-Android-".
		val appVersion = packageInfo?.versionName ?: ""

		return "$packageNameShort-Android-$appVersion"
	}

	/**
	 * Builds and returns a user agent based on the application and library versions.
	 * The library part is left empty if the library name or version is not provided.
	 *
	 * @param libName library name
	 * @param libVersion library version
	 * @return application user agent name
	 */
	@JvmStatic
	fun buildUserAgent(context: Context, libName: String? = null, libVersion: String? = null): String {
		val userAgentBuilder = StringBuilder()
		val appContext = context.applicationContext

		val packageName = appContext.packageName
		val packageInfo = appContext.packageManager.getPackageInfo(packageName, 0)
		val appVersion = packageInfo?.versionName ?: ""

		userAgentBuilder.apply {
			append(packageName)
			append('/')
			append(appVersion)
			append("; ")

			// The library slot is written only when both values are non-empty. Otherwise the two
			// "; " separators end up adjacent, so the number of parts stays the same.
			if (!TextUtils.isEmpty(libName) && !TextUtils.isEmpty(libVersion)) {
				append(libName)
				append('/')
				append(libVersion)
			}

			append("; ")
			// Device strings may contain '/' or ';', which would shift the part boundaries.
			append(sanitizeUserAgentPart(Build.MANUFACTURER))
			append('/')
			append(sanitizeUserAgentPart(Build.MODEL))
			append('/')
			append(sanitizeUserAgentPart(Build.BRAND))

			append("; ")
			append("Android/")
			append(Build.VERSION.SDK_INT)

			append("; ")
			// Non-ASCII characters are stripped so the header value stays ASCII. A missing
			// property leaves the last part empty.
			append(System.getProperty("http.agent")?.replace("[^\\p{ASCII}]".toRegex(), "") ?: "")
		}

		return userAgentBuilder.toString()
	}

	/**
	 * Removes the '/' and ';' characters, which separate the user agent parts.
	 */
	@JvmStatic
	fun sanitizeUserAgentPart(part: String): String {
		// For example, "A/B;C" becomes "ABC". Every other character, including spaces, is kept.
		return part.fold(StringBuilder(), fold@{ sb, char ->
			if ("/;".indexOf(char) == -1) sb.append(char)
			sb
		}).toString()
	}

	private val KNOWN_PACKAGE_LABELS = mapOf(
		"com.garmin.android.apps.connectmobile" to "GCM",
		"com.garmin.jaldaren" to "CIQ",
		"com.garmin.android.apps.golf" to "GOLF",
		"com.garmin.android.apps.dive" to "DIVE",
		"com.garmin.android.apps.vivokid" to "JR",
		"com.garmin.android.apps.explore" to "EXPL",
		"com.garmin.apps.xero" to "XERO",
		"com.garmin.android.apps.variamobile" to "VARIA",
		"com.garmin.racingcoach" to "RacingCoach"
	)
}
