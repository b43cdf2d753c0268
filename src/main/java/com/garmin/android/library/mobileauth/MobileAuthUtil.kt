/*
 * Holds stateless helpers for the mobile auth library: logger naming, circular avatar bitmaps, UTC
 * expiry checks, rate-limit error handling, language codes and China environment checks. The only
 * shared state is a lazily built date formatter that formatRateLimitExpiration reuses through
 * getDateFormatter. Expiry checks compare epoch milliseconds with a fresh UTC calendar on each
 * call. The bitmap helper takes over the bitmap it is given and recycles it.
 */
package com.garmin.android.library.mobileauth

import android.content.Context
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Shader
import android.media.ThumbnailUtils
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.util.TypedValue
import com.garmin.android.apps.explore.R.string as StringIds
import com.garmin.android.library.mobileauth.biz.MobileAuthSharedPrefsMgr
import com.garmin.android.library.mobileauth.exception.RateLimitException
import com.garmin.android.library.mobileauth.model.GarminAccount
import com.garmin.android.library.mobileauth.model.GarminEnvironment
import io.reactivex.exceptions.CompositeException
import androidx.core.os.LocaleListCompat
import org.slf4j.Logger
import org.slf4j.LoggerFactory
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import java.util.TimeZone
import kotlin.math.min
import kotlin.math.roundToInt

object MobileAuthUtil {

    /**
     * Built on first use. The US locale keeps day and month names in English whatever the device
     * language is.
     */
    private val rateLimitExpirationDateFormatter =
        lazy { SimpleDateFormat("E MMM d, yyyy h:mm:ss z", Locale.US) }

    /**
     * Every logger name gets the MA# prefix, so "GarminAccountFactory" logs under
     * "MA#GarminAccountFactory".
     */
    fun getNamedLogger(name: String): Logger {
        return LoggerFactory.getLogger("MA#$name")
    }

    /**
     * Returns null if the source is already recycled. Otherwise it center-crops the source to a
     * square of its shortest edge, masks that square into a circle and strokes a ring of
     * borderWidth dp inside the edge. For a 300x200 source the result is 200x200 with radius 100.
     * The source always ends up recycled, either right after cropping or at the end when no crop
     * was needed, so callers must not use it afterwards.
     */
    @JvmStatic
    internal fun createCircularBorderedBitmap(
        source: Bitmap,
        borderWidth: Float,
        context: Context
    ): Bitmap? {
        if (source.isRecycled) {
            return null
        }

        // Set the stroke width
        val strokeWidthPx = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            borderWidth,
            context.resources.displayMetrics
        ).roundToInt()

        // Crop the source bitmap to a square before making it a circle
        val sourceSmallestEdge = min(source.width, source.height)
        val thumbnail = ThumbnailUtils.extractThumbnail(
            source,
            sourceSmallestEdge,
            sourceSmallestEdge
        )
        // The config is captured before the source may be recycled, and a null config falls back
        // to ARGB_8888 below.
        val sourceConfig = source.config
        if (thumbnail !== source) { // `thumbnail` could be a new bitmap if it's cropped
            source.recycle()
        }

        // Create the rounded bitmap by masking the source bitmap with a circle
        val output = Bitmap.createBitmap(
            sourceSmallestEdge,
            sourceSmallestEdge,
            sourceConfig ?: Bitmap.Config.ARGB_8888
        )
        val plotting = Canvas(output)
        val maskingPaint = Paint()
        // CLAMP tiling never shows, because the shader bitmap is exactly the size of the output.
        maskingPaint.shader = BitmapShader(
            thumbnail,
            Shader.TileMode.CLAMP,
            Shader.TileMode.CLAMP
        )
        maskingPaint.isAntiAlias = true
        val radius = sourceSmallestEdge / 2f
        plotting.drawCircle(radius, radius, radius, maskingPaint) // draw the source bitmap

        // Draw a border around the circle using a Paint style of STROKE
        val strokePaint = Paint()

        // A ssoTheme string in the host package overrides the library default. getIdentifier
        // returns 0 when no such resource exists.
        val rid = context.resources.getIdentifier("ssoTheme", "string", context.packageName)
        val ssoTheme = if (rid != 0) {
            context.resources.getString(rid)
        } else {
            context.resources.getString(StringIds.defaultSsoTheme)
        }

        // Set the color of border to pure white or pure black depending on whether the theme is light or dark
        strokePaint.color = if ("DARK" == ssoTheme) Color.WHITE else Color.BLACK
        strokePaint.style = Paint.Style.STROKE
        strokePaint.strokeWidth = strokeWidthPx.toFloat()
        strokePaint.isAntiAlias = true
        strokePaint.alpha = 255
        // The stroke is centered on its path, so the radius shrinks by half the width to keep the
        // ring inside the bitmap. With a 4 px stroke on a 200 px image, the circle has radius 98
        // and the ring covers 96 to 100.
        plotting.drawCircle(radius, radius, radius - (strokePaint.strokeWidth / 2), strokePaint) // draw the stroke
        // This is the cropped square, or the source itself when no crop happened. Drawing is
        // finished, so it is no longer needed.
        thumbnail.recycle()
        return output
    }

    @JvmStatic
    fun isNetworkConnected(ctx: Context): Boolean {
        // Returns false both when there is no active network and when the active one is not
        // connected.
        return getActiveNetworkInfo2(ctx)?.isConnected ?: false
    }

    /**
     * A token counts as expired once the current time reaches its expiry, so an expiry equal to
     * now is already expired.
     */
    @JvmStatic
    fun isTokenExpired(tokenExpiryUTC: Long): Boolean {
        val utcCurrentCalendar = getUtcCalendar()
        return tokenExpiryUTC <= utcCurrentCalendar.timeInMillis
    }

    @JvmStatic
    fun isAccessTokenExpired(accessTokenExpUTC: Long) =
        isTokenExpired(accessTokenExpUTC)

    /**
     * Tells whether the token expires within the next nbrHours. With nbrHours 2, an expiry 90
     * minutes away gives true and one 3 hours away gives false.
     */
    @JvmStatic
    fun isExpiredAfterHours(accessTokenExpUTC: Long, nbrHours: Int): Boolean {
        val utc = getUtcCalendar()
        utc.add(Calendar.HOUR_OF_DAY, nbrHours)
        return accessTokenExpUTC <= utc.timeInMillis
    }

    /**
     * Both shared-preference flags must be set, so either one alone gives false.
     */
    fun isMobileAuthSessionActive(): Boolean {
        return MobileAuthSharedPrefsMgr.isSigninFallback() &&
                MobileAuthSharedPrefsMgr.isSignedIn()
    }

    fun isRateLimitError(t: Throwable): Boolean {
        return toRateLimitException(t) != null
    }

    /**
     * Looks at the throwable, then its direct cause, then the entries of a CompositeException, and
     * returns null if none is a RateLimitException. Deeper nesting is not searched. A direct match
     * is returned as it is. A match found in a cause or composite is rebuilt from its response
     * code and URL.
     */
    fun toRateLimitException(t: Throwable): RateLimitException? {
        return when {
            t is RateLimitException -> t
            t.cause != null && t.cause is RateLimitException -> {
                (t.cause as RateLimitException).let { RateLimitException(it.serverResponseCode, it.url) }
            }
            t is CompositeException -> {
                t.exceptions.filterIsInstance<RateLimitException>()
                    .map { RateLimitException(it.serverResponseCode, it.url) }
                    .firstOrNull()
            }

            else -> null
        }
    }

    /**
     * Formats epoch milliseconds in the JVM default time zone, because the formatter sets none,
     * and wraps the result in parentheses for use inside messages.
     */
    fun formatRateLimitExpiration(rateLimitExpirationTimestampUTC: Long): String {
        val rateLimitExpirationDisplayTime =
            getDateFormatter().format(rateLimitExpirationTimestampUTC)
        return "(rate limit expires $rateLimitExpirationDisplayTime)"
    }

    /**
     * Uses the first configured locale. iw becomes he, nb becomes no, and zh becomes zh_TW only
     * for country TW, so zh with CN or HK stays zh. Any other language is returned unchanged.
     */
    @JvmStatic
    internal fun getAppLanguage(ctx: Context): String {
        val locale = ctx.resources.configuration.locales[0]
        var language = locale.language
        val country = locale.country
        when (language) {
            "iw" -> {
                // Android returns iw for Hebrew, which is mapped to he
                language = "he"
            }
            "nb" -> { // Norwegian Bokmål (nb > no)
                language = "no"
            }
            "zh" -> {
                // Cannot differentiate between TW and CN using the language param alone.
                // So for TW the country code is appended
                if ("TW".equals(country, ignoreCase = true)) {
                    language = "zh_TW"
                }
            }
        }
        return language
    }

    /**
     * Appends " - " and a name for China only when a default locale exists and the environment is
     * CHINA or CHINA_TEST. A null environment means the preferred user environment is used.
     * English and Chinese locales get the app's chinaCountryName string, and other locales get the
     * platform's display name for CN.
     */
    @JvmStatic
    internal fun appendChinaRegionSuffix(
        resource: Resources,
        originalText: String,
        environment: GarminEnvironment?
    ): String {
        // Use the given environment; if there is none, use the preferred user environment.
        val environmentToUse = environment ?: AuthenticationHelper.getPreferredUserEnvironment()

        val locale = LocaleListCompat.getDefault().get(0)
        return if (locale != null
            // If China environment -- append the country name depending on locale
            && (environmentToUse == GarminEnvironment.CHINA || environmentToUse == GarminEnvironment.CHINA_TEST)
        ) {
            originalText + " - " + if (locale.language == "en" || locale.language == "zh") {
                resource.getString(StringIds.chinaCountryName)
            } else {
                Locale("", "CN").displayCountry
            }
        } else {
            originalText
        }
    }

    /**
     * A null account falls back to the preferred user environment.
     */
    fun isChinaEnvironment(account: GarminAccount?): Boolean {
        val environment = account?.environment ?: AuthenticationHelper.getPreferredUserEnvironment()
        return environment == GarminEnvironment.CHINA || environment == GarminEnvironment.CHINA_TEST
    }

    /**
     * Each call returns a new calendar set to now, so callers can add fields to it without
     * affecting anyone else.
     */
    internal fun getUtcCalendar(): Calendar {
        return Calendar.getInstance(TimeZone.getTimeZone("UTC"))
    }

    private fun getActiveNetworkInfo2(ctx: Context): NetworkInfo? {
        val cm = ctx.getSystemService(Context.CONNECTIVITY_SERVICE) as
                ConnectivityManager
        return cm.activeNetworkInfo
    }

    internal fun getDateFormatter(): SimpleDateFormat {
        return rateLimitExpirationDateFormatter.value
    }
}
