/*
 * Reads the sign-in library's settings from app resources into one object, checks them against the
 * OAuth consumer configs passed in, and exposes the results as read-only properties. The init
 * block calls loadConfig once at construction, except on a JUnit build. loadConfig then handles
 * theme, orientation, credential types, the style and environment lists, blur opacity and a series
 * of flag strings, in that order. A failed check throws IllegalArgumentException naming the
 * resource key involved. A few flags are not stored but re-read through flag on every call, and
 * the per-environment consumer lookups delegate to the two config objects.
 */
package auth2

import com.garmin.android.apps.explore.R
import android.annotation.SuppressLint
import android.content.Context
import android.content.res.TypedArray
import android.os.Build
import com.garmin.android.library.mobileauth.model.CredentialType
import com.garmin.android.library.mobileauth.model.GarminEnvironment
import util.ThrowableUtils
import java.util.HashMap
import java.util.HashSet
import java.util.LinkedHashSet
import java.util.Locale

/**
 * The suppression silences the lint check for the TypedArray obtained in loadConfig, which is kept
 * in backgroundImageResIds instead of being recycled.
 */
@SuppressLint("Recycle")
data class MobileAuthConfig(
  private val context: Context,
  private val oAuth1ConnectConsumerConfig: OAuth1ConnectConsumerConfig?,
  private val oAuth2DIClientConfig: OAuth2DIClientSet?,
  val isAPKForChinaMarket: Boolean,
) {
  var applicationName: String = ""
    private set
  /**
   * Replaced by loadConfig with an ARGB value built from the blur opacity and the theme.
   */
  var backgroundColor: Int = 70
    private set
  /**
   * A fresh TypedArray is assigned on each loadConfig. Before the first successful load, reading
   * this or any other lateinit property throws UninitializedPropertyAccessException.
   */
  lateinit var backgroundImageResIds: TypedArray
    private set
  var clientId: String = ""
    private set
  lateinit var privacyPolicyEnumName: String
    private set
  lateinit var supportedEnvironments: LinkedHashSet<GarminEnvironment>
    private set

  var consentRequired: Boolean = false
    private set
  var offlineAccessEnabled: Boolean = false
    private set
  lateinit var appConsentIds: HashSet<String>
    private set

  var isDarkTheme: Boolean = true
    private set
  var isPortraitOrientation: Boolean = true
    private set
  /**
   * Maps an environment name to the text after the first comma of its ssoStyleEnv entry, and stays
   * null until loadConfig reaches that step.
   */
  var styleEnvMap: HashMap<String, String>? = null
    private set
  var cacheEnabled: Boolean = true
    private set
  var sharingEnabled: Boolean = false
    private set
  /**
   * The three credential flags are read only through isCredentialEnabled, and they stay false when
   * loading is skipped.
   */
  private var oAuth1ConnectEnabled: Boolean = false
  private var oAuth2DIEnabled: Boolean = false
  private var oAuth2ITEnabled: Boolean = false
  /**
   * Assigned only when the OAUTH2_IT credential is listed, otherwise it stays null.
   */
  var oAuth2ITClientId: String? = null
    private set
  var rememberMeEnabled: Boolean = false
    private set
  var biometricEnabled: Boolean = false
    private set
  var autoDismissEnabled: Boolean = true
    private set
  var skipSplashEnabled: Boolean = false
    private set
  var passwordRecoveryEnabled: Boolean = false
    private set
  var termsEnabled: Boolean = false
    private set
  var analyticsEnabled: Boolean = false
    private set
  var emailLoginEnabled: Boolean = false
    private set
  var facebookLoginEnabled: Boolean = false
    private set
  var googleLoginEnabled: Boolean = false
    private set
  var appleLoginEnabled: Boolean = false
    private set
  var systemAccountName: String = ""
    private set
  var systemAccountPackageName: String = ""
    private set

  /**
   * The when has no else branch, so a new CredentialType value will not compile until it gets a
   * branch here.
   */
  fun isCredentialEnabled(credentialType: CredentialType): Boolean =
    when (credentialType) {
      CredentialType.OAUTH1_CONNECT -> oAuth1ConnectEnabled
      CredentialType.OAUTH2_DI -> oAuth2DIEnabled
      CredentialType.OAUTH2_IT -> oAuth2ITEnabled
    }

  fun isSignInBackgroundEnabled() = flag(R.string.ssoSignInBackgroundEnabled)

  fun isSignInBlurEnabled() = flag(R.string.ssoSignInBlurEnabled)

  fun isCreateAccountBackgroundEnabled() = flag(R.string.ssoCreateAccountBackgroundEnabled)

  fun isCreateAccountBlurEnabled() = flag(R.string.ssoCreateAccountBlurEnabled)

  fun isBackgroundImageEnabled() = flag(R.string.ssoBackgroundImageEnabled)

  fun isBlurOverlayEnabled() = flag(R.string.ssoBlurOverlayEnabled)

  fun isGlobalOptInShown() = flag(R.string.ssoGlobalOptInShown)

  fun isConnectLegalAgeShown() = flag(R.string.ssoConnectLegalAgeShown)

  fun getDeleteAccountTitle(): String = context.getString(R.string.ssoDeleteAccountTitle)

  /**
   * Reads the string on every call rather than caching it. Only a case-insensitive "true" counts,
   * so "TRUE" is true while "yes" or "1" is false.
   */
  private fun flag(id: Int) = context.getString(id).equals("true", ignoreCase = true)

  /**
   * Returns null when no OAuth1 config was supplied or the config has no consumer for that
   * environment. While OAuth1 is enabled, loadConfig has already rejected the second case for
   * every supported environment.
   */
  fun getOAuth1ConnectConsumer(environment: GarminEnvironment): OAuth1ConnectConsumer? {
    return this.oAuth1ConnectConsumerConfig?.getConsumer(environment)
  }

  fun getOAuth2DIConsumer(environment: GarminEnvironment) = this.oAuth2DIClientConfig?.forEnvironment(environment)

  /**
   * This block sits after every property initializer, so the defaults above are set first and then
   * overwritten by loadConfig. If it were moved above them, the initializers would reset the
   * loaded values.
   */
  init {
    // configuration resources are not available when running under JUnit
    if (Build.MANUFACTURER != "JUnit") {
      this.loadConfig()
    }
  }

  /**
   * Public, so it can be called again, and each call overwrites fields in place. Fields are
   * assigned as the checks pass, so a throw leaves earlier fields updated and later ones holding
   * their previous values.
   */
  fun loadConfig() {
    val resources = context.resources

    systemAccountPackageName = resources.getString(R.string.systemAccountPackageName)
    systemAccountName = resources.getString(R.string.systemAccountName)

    val ssoTheme = resources.getString(R.string.ssoTheme)
    // The match is exact and case-sensitive: "dark" or " DARK" throws rather than falling back to
    // a default.
    isDarkTheme = when (ssoTheme) {
      "DARK" -> true
      "LIGHT" -> false
      else -> throw IllegalArgumentException("mobile_auth_config.xml specifies and invalid 'ssoTheme' value, valid values DARK, LIGHT (case sensitive)")
    }

    val ssoScreenOrientation = resources.getString(R.string.ssoScreenOrientation)
    isPortraitOrientation = when (ssoScreenOrientation) {
      "PORTRAIT" -> true
      "LANDSCAPE" -> false
      else -> throw IllegalArgumentException("mobile_auth_config.xml specifies and invalid 'ssoScreenOrientation' value, valid values PORTRAIT, LANDSCAPE (case sensitive)")
    }

    val ssoCredentials = resources.getStringArray(R.array.ssoCredentials).toList().also { list ->
      if (list.isEmpty()) {
        throw IllegalArgumentException("mobile_auth_config.xml is missing 'ssoCredentials' entries")
      }
    }

    // Membership is tested against each CredentialType's value string. Unrecognised entries are
    // ignored here and matter only if none match, which is checked next.
    this.oAuth1ConnectEnabled = ssoCredentials.contains(CredentialType.OAUTH1_CONNECT.value)
    this.oAuth2DIEnabled = ssoCredentials.contains(CredentialType.OAUTH2_DI.value)
    this.oAuth2ITEnabled = ssoCredentials.contains(CredentialType.OAUTH2_IT.value)

    if (!oAuth1ConnectEnabled && !oAuth2DIEnabled && !oAuth2ITEnabled) {
      throw IllegalArgumentException(
        "mobile_auth_config.xml specifies invalid 'ssoCredentials' value, " +
          "valid values are ${CredentialType.values().joinToString { it.value }} (case sensitive)"
      )
    }

    // These two checks guarantee that a config object exists whenever its credential is on, which
    // is what makes the !! dereferences in the environment loop hold.
    if (oAuth1ConnectEnabled && oAuth1ConnectConsumerConfig == null) {
      throw IllegalArgumentException(
        "mobile_auth_config.xml specifies 'ssoCredentials' entry '${CredentialType.OAUTH1_CONNECT.value}', " +
          "but library was initialized with a null 'OAuth1ConnectConsumerConfig' object"
      )
    }

    if (oAuth2DIEnabled && oAuth2DIClientConfig == null) {
      throw IllegalArgumentException(
        "mobile_auth_config.xml specifies 'ssoCredentials' entry '${CredentialType.OAUTH2_DI.value}', " +
          "but library was initialized with a null 'OAuth2DIClientConfig' object"
      )
    }

    // Allowed combinations are OAuth2 DI alone, OAuth2 IT alone, or any mix that includes DI, so
    // OAuth1 Connect without DI is rejected.
    if (oAuth1ConnectEnabled && !oAuth2DIEnabled) {
      throw IllegalArgumentException("mobile_auth_config.xml specifies 'ssoCredentials' value " +
        "'${CredentialType.OAUTH1_CONNECT.value}' but not '${CredentialType.OAUTH2_DI.value}', apps using " +
        "this version of the library must support DI OAuth2"
      )
    }

    if (oAuth2ITEnabled) {
      this.oAuth2ITClientId = resources.getString(R.string.ssoOAuth2ITClientID)
      // A value equal to the resource's own key name is treated as never set by the app, so
      // loading fails instead of using it as a client ID.
      if (oAuth2ITClientId == "ssoOAuth2ITClientID") {
        throw IllegalArgumentException(
          "mobile_auth_config.xml specifies 'ssoCredentials' value " +
            "'${CredentialType.OAUTH2_IT.value}' but has not defined its own value for key 'ssoOAuth2ITClientID'")
      }
    }

    val styleEnv = resources.getStringArray(R.array.ssoStyleEnv).also { ar ->
      if (ar.isEmpty()) {
        throw IllegalArgumentException("mobile_auth_config.xml is missing 'ssoStyleEnv' entries")
      }
    }

    val environments = resources.getStringArray(R.array.ssoAppSupportedEnvironments).also { ar ->
      if (ar.isEmpty()) {
        throw IllegalArgumentException("mobile_auth_config.xml is missing 'ssoAppSupportedEnvironments' entries")
      }
    }

    styleEnvMap = HashMap(styleEnv.size)
    // Each entry is split on commas without trimming. "PROD,x" maps PROD to x, "PROD,x,y" keeps x
    // and drops y, "PROD, x" maps to " x", and an entry with no comma throws
    // IndexOutOfBoundsException and is skipped. A repeated key keeps the later value.
    for (i in styleEnv.indices) {
      val entry = styleEnv[i].split(",")
      try {
        // A skipped entry is not reported here; if its environment is supported, it surfaces below
        // as a missing ssoStyleEnv match.
        styleEnvMap!![entry[0]] = entry[1]
      } catch (ex: IndexOutOfBoundsException) {
        // ignore
      }
    }

    // Keeps the resource order and drops repeated names. Every entry must name a GarminEnvironment
    // exactly, since valueOf is case-sensitive, and its failure is rethrown with the offending
    // name.
    this.supportedEnvironments = LinkedHashSet(environments.size)
    environments.forEach { enumName ->
      val environment = try {
        GarminEnvironment.valueOf(enumName).also {
          this.supportedEnvironments.add(it)
        }
      } catch (throwable: Throwable) {
        throw IllegalArgumentException(
          "mobile_auth_config.xml specifies 'ssoAppSupportedEnvironments' but contains invalid " +
            "value [$enumName], see GarminEnvironment.kt for valid values\n${ThrowableUtils.toLogString(throwable)}")
      }

      // Each supported environment must resolve to a non-null consumer in every enabled config, so
      // getOAuth1ConnectConsumer and getOAuth2DIConsumer return non-null for any environment in
      // supportedEnvironments.
      if (oAuth1ConnectEnabled) {
        this.oAuth1ConnectConsumerConfig!!.getConsumer(environment)?.let {
          // intentionally blank
        } ?: throw IllegalArgumentException(
          "mobile_auth_config.xml contains 'ssoAppSupportedEnvironments' [$enumName], " +
            "but not a matching 'OAuth1ConnectConsumerConfig' entry")
      }

      if (oAuth2DIEnabled) {
        this.oAuth2DIClientConfig!!.forEnvironment(environment)?.let {
          // intentionally blank
        } ?: throw IllegalArgumentException(
          "mobile_auth_config.xml contains 'ssoAppSupportedEnvironments' [$enumName], " +
            "but not a matching 'OAuth2DIClientConfig' entry")
      }

      // Matched against the raw enum name, so a style key must be spelled exactly like the
      // ssoAppSupportedEnvironments entry.
      if (styleEnvMap!!.containsKey(enumName).not()) {
        throw IllegalArgumentException(
          "mobile_auth_config.xml contains 'ssoAppSupportedEnvironments' [$enumName], " +
            "but not a matching 'ssoStyleEnv' entry")
      }
    }

    val blurOpacityPercent = resources.getInteger(R.integer.ssoBackgroundImageBlurOpacityPercent)
    if ((blurOpacityPercent < 50) || (blurOpacityPercent > 85)) {
      throw IllegalArgumentException(
          "mobile_auth_config.xml specifies 'ssoBackgroundImageBlurOpacityPercent' value '$blurOpacityPercent', valid values 50-85")
    }
    // Alpha is the percent scaled to 0-255 with integer division: 70 gives 70*255/100 = 178 = B2,
    // so a dark theme yields #B2000000 and a light one #B2FFFFFF. Across 50-85 the alpha runs from
    // 7F to D8, always two hex digits, giving the eight-digit #AARRGGBB form parseColor accepts.
    val color = if (isDarkTheme) "000000" else "FFFFFF"
    backgroundColor =
      android.graphics.Color.parseColor("#${Integer.toHexString(blurOpacityPercent * 255 / 100).uppercase(Locale.ENGLISH)}$color")
    backgroundImageResIds = resources.obtainTypedArray(R.array.ssoBackgroundImageResIds)
    clientId = resources.getString(R.string.ssoClientId)
    // Each flag below is true only for a case-insensitive "true". Any other text leaves it false,
    // which overrides the default even where that default is true, as for cacheEnabled and
    // autoDismissEnabled.
    sharingEnabled = resources.getString(R.string.sharingEnabled).equals("true", ignoreCase = true)
    rememberMeEnabled = resources.getString(R.string.rememberMeEnabled).equals("true", ignoreCase = true)
    skipSplashEnabled = resources.getString(R.string.skipSplashEnabled).equals("true", ignoreCase = true)
    autoDismissEnabled = resources.getString(R.string.autoDismissEnabled).equals("true", ignoreCase = true)
    cacheEnabled = resources.getString(R.string.cacheEnabled).equals("true", ignoreCase = true)
    biometricEnabled = resources.getString(R.string.biometricEnabled).equals("true", ignoreCase = true)
    analyticsEnabled = resources.getString(R.string.analyticsEnabled).equals("true", ignoreCase = true)
    passwordRecoveryEnabled = resources.getString(R.string.passwordRecoveryEnabled).equals("true", ignoreCase = true)
    termsEnabled = resources.getString(R.string.termsEnabled).equals("true", ignoreCase = true)
    emailLoginEnabled = resources.getString(R.string.emailLoginEnabled).equals("true", ignoreCase = true)
    googleLoginEnabled = resources.getString(R.string.googleLoginEnabled).equals("true", ignoreCase = true)
    appleLoginEnabled = resources.getString(R.string.appleLoginEnabled).equals("true", ignoreCase = true)
    facebookLoginEnabled = resources.getString(R.string.facebookLoginEnabled).equals("true", ignoreCase = true)
    applicationName = resources.getString(R.string.ssoApplicationName)
    privacyPolicyEnumName = resources.getString(R.string.ssoPrivacyPolicyEnumName)
    consentRequired = resources.getString(R.string.consentRequired).equals("true", ignoreCase = true)
    offlineAccessEnabled = resources.getString(R.string.offlineAccessEnabled).equals("true", ignoreCase = true)

    // Duplicate consent IDs collapse into one entry, and an empty array gives an empty set rather
    // than failing, unlike the arrays checked above.
    appConsentIds = resources.getStringArray(R.array.ssoAppConsentIDs).toHashSet()
  }
}
