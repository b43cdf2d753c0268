/*
 * Shows one legal document in a fragment container and lets the user switch to a locale picker and
 * back. start packs the document name, server flag, optional string, flag and title into intent
 * extras "a" to "e"; onCreate reads them back, picks the locale from a saved preference or the
 * device default, sets up the toolbar and views, then shows the document fragment. Choosing a
 * locale saves it when it changed and rebuilds the document fragment. Back or up from the picker
 * returns to the document, and from the document finishes the activity. Between onStart and onStop
 * a background coroutine shows or hides the connection status view as connectivity changes.
 */
package com.garmin.android.lib.legal

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.ActionBar
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.core.content.edit
import androidx.core.view.isVisible
import androidx.preference.PreferenceManager
import androidx.webkit.WebViewCompat
import com.garmin.android.lib.networking.connectivity.NetworkConnectivityMonitor
import network.connectivity.ConnectionState
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import org.slf4j.Logger
import org.slf4j.LoggerFactory
import app.legal.resources.LegalDialogResIds
import app.legal.resources.LegalLinkResId
import app.legal.resources.LegalNoticeResId
import resources.LegalStringResIds
import app.resources.ViewIds as LegalViewIds
import java.util.Locale

/**
 * This [Activity] is a "gateway" for showing a single legal document.
 *
 * [LegalGatewayActivity] contains a child [LegalDocumentFragment] which shows the document, and can
 * swap it for a [LegalLocalesFragment] to let the user pick the document's locale. This activity
 * manages the application toolbar and is responsible for replacing the child fragments.
 *
 * While the network is not in the connected state, a connection status view is shown.
 *
 * Use [LegalGatewayActivity.start] to launch it, or its subclass [LegalGatewayActivityLandscape].
 *
 * When this activity is finished, it always replies with an `Activity.RESULT_OK` response.
 */
open class LegalGatewayActivity : AppCompatActivity(), LegalLocalesFragment.OnLocaleSelectedListener {
  companion object {
    /**
     * Use this to launch [LegalGatewayActivity] or its subclass [LegalGatewayActivityLandscape] for
     * a result.
     *
     * @param landscape whether to launch [LegalGatewayActivityLandscape] instead (false by default).
     */
    fun start(
      activity: Activity,
      requestCode: Int,
      document: LegalDocumentEnum,
      isChinaServerEnvironment: Boolean,
      landscape: Boolean = false,
      extraString: String? = null,
      flagExtra: Boolean = false,
      title: CharSequence? = null,
    ) {
      // Only the launched class differs; both classes receive the same extras.
      val activityClass = when (landscape) {
        true -> LegalGatewayActivityLandscape::class.java
        false -> LegalGatewayActivity::class.java
      }

      val intent = Intent(activity, activityClass).apply {
        // The document travels as its enum name and is turned back into the enum with valueOf in
        // onCreate, so these keys must match the ones read there.
        putExtra("a", document.name)
        putExtra("b", isChinaServerEnvironment)
        // When no string is given, "c" is left out, and getStringExtra in onCreate then yields
        // null.
        if (extraString != null) {
          putExtra("c", extraString)
        }
        // Falling back to the host app name means "e" is always present, which the non-null read
        // of "e" in onCreate depends on.
        putExtra("e", title ?: activity.getText(LegalStringResIds.hostAppName))
        putExtra("d", flagExtra)
      }

      @Suppress("DEPRECATION")
      activity.startActivityForResult(intent, requestCode)
    }
  }

  /**
   * This getter fetches the default shared preferences on every access, so onCreate reads it once
   * into a local.
   */
  private val preferences: SharedPreferences
    get() = PreferenceManager.getDefaultSharedPreferences(this)

  private val logger: Logger by lazy {
    LoggerFactory.getLogger("LegalGatewayActivity")
  }

  /**
   * Publicly readable but set only from the intent in onCreate, and handed to every new
   * LegalDocumentFragment.
   */
  var extraString: String? = null
    private set
  var extraFlag: Boolean = false
    private set
  private var toolbarTitle: CharSequence = ""

  private var isChinaServerEnvironment: Boolean = false
  private lateinit var document: LegalDocumentEnum
  private lateinit var locale: LegalLocaleEnum

  private var connectionStatusView: View? = null
  private lateinit var localesButton: View
  private lateinit var localeSummaryView: TextView

  private var networkConnectivityMonitor: NetworkConnectivityMonitor? = null
  private var networkMonitorJob: Job? = null
  /**
   * Records which fragment was last put in the container, so onBackPressed can choose between
   * finishing and returning to the document; it is null until the first fragment is shown.
   */
  private var currentFragmentTag: String? = null

  fun finishWithResult() {
    setResult(RESULT_OK)
    finish()
  }

  fun showDocumentFragment() {
    // A null package means no WebView provider was found; the user then gets a non-cancelable
    // dialog whose only button finishes with a result, and no fragment is shown.
    val packageInfo = WebViewCompat.getCurrentWebViewPackage(this)

    if (packageInfo == null) {
      AlertDialog.Builder(this)
        .setCancelable(false)
        .setTitle(LegalStringResIds.title)
        .setMessage(LegalStringResIds.message)
        .setPositiveButton(LegalStringResIds.positiveButton) { _, _ -> finishWithResult() }
        .show()
      return
    }

    // The document view shows the locale button and the current locale's name; showLocalesFragment
    // hides the button again.
    localesButton.isVisible = true
    localeSummaryView.text = locale.displayName

    // Nothing is added to the fragment back stack, so back navigation is driven only by
    // currentFragmentTag.
    supportFragmentManager.beginTransaction()
      .replace(
        LegalViewIds.fragmentContainer,
        LegalDocumentFragment.newInstance(document, locale, isChinaServerEnvironment, extraString, extraFlag),
        "LegalDocumentFragment"
      )
      .commit()
    currentFragmentTag = "LegalDocumentFragment"
  }

  fun showLocalesFragment() {
    localesButton.isVisible = false

    supportFragmentManager.beginTransaction()
      .replace(LegalViewIds.fragmentContainer, LegalLocalesFragment.newInstance(), "LegalLocalesFragment")
      .commit()
    currentFragmentTag = "LegalLocalesFragment"
  }

  override fun onLocaleSelected(item: LegalLocaleEnum) {
    // The preference is written only when the locale actually changes; choosing the locale already
    // in use just rebuilds the document.
    if (item != this.locale) {
      preferences.edit { putString("legal.lib.locale.enum.name", item.name) }
    }

    this.locale = item

    showDocumentFragment()
  }

  override fun onBackPressed() {
    // A null or document tag finishes the activity; the picker tag returns to the document with
    // the current locale.
    if ((currentFragmentTag == null) || (currentFragmentTag == "LegalDocumentFragment")) {
      finishWithResult()
    } else {
      showDocumentFragment()
    }
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)

    // Without the document or server-flag extras, the activity logs and finishes with a result
    // before any layout is set.
    if (!intent.hasExtra("a")) {
      logger.error("Document missing. You should be calling static 'LegalGatewayActivity.startForResult(...)'. See KDoc.")
      finishWithResult()
      return
    }

    if (!intent.hasExtra("b")) {
      logger.error("'isChinaServerEnvironment' missing. You should be calling static 'LegalGatewayActivity.startForResult(...)'. See KDoc.")
      finishWithResult()
      return
    }

    extraString = intent.getStringExtra("c")
    toolbarTitle = intent.getCharSequenceExtra("e")!!
    extraFlag = intent.getBooleanExtra("d", false)
    document = LegalDocumentEnum.valueOf(intent.getStringExtra("a") ?: "")
    isChinaServerEnvironment = intent.getBooleanExtra("b", false)

    // A locale saved earlier wins over the device's default locale.
    val sharedPreferences = preferences
    locale = if (sharedPreferences.contains("legal.lib.locale.enum.name")) {
      // The saved enum name is read back with valueOf; the default passed to getString is the
      // device locale's name.
      LegalLocaleEnum.valueOf(
        sharedPreferences.getString(
          "legal.lib.locale.enum.name",
          LegalLocaleEnum.fromLocale(Locale.getDefault()).name
        )!!
      )
    } else {
      LegalLocaleEnum.fromLocale(Locale.getDefault())
    }

    // The layout has to be in place before the toolbar fallback and the findViewById calls below.
    setContentView(LegalDialogResIds.firstId)

    window.decorView.setBackgroundColor(ContextCompat.getColor(this, LegalNoticeResId.id))

    // When the theme supplies an action bar, it is configured directly; otherwise the layout's
    // toolbar is installed as the support action bar so that an up arrow still appears.
    with(supportActionBar) {
      if (this != null) {
        setDisplayOptions(
          ActionBar.DISPLAY_HOME_AS_UP or
            ActionBar.DISPLAY_SHOW_TITLE
        )

        this@with.title = toolbarTitle
        setDisplayHomeAsUpEnabled(true)
        setHomeAsUpIndicator(LegalLinkResId.id)
      } else {
        // NOTE: At least display 'back' button.
        setSupportActionBar(findViewById(LegalViewIds.toolbar))

        this@LegalGatewayActivity.supportActionBar?.apply {
          this@apply.title = toolbarTitle
          setDisplayHomeAsUpEnabled(true)
          setHomeAsUpIndicator(LegalLinkResId.id)
        }
      }
    }

    // This view is nullable, and the connectivity collector checks it for null before posting to
    // it.
    with(findViewById<View>(LegalViewIds.connectionStatusView)) { connectionStatusView = this }

    findViewById<View>(LegalViewIds.localesButton)!!.let { button ->
      button.setOnClickListener { showLocalesFragment() }
      localesButton = button
    }

    findViewById<TextView>(LegalViewIds.localeSummaryView)!!.let { textView -> localeSummaryView = textView }

    // This call comes last because showDocumentFragment uses localesButton and localeSummaryView,
    // which are only bound above.
    showDocumentFragment()
  }

  override fun onStart() {
    super.onStart()

    val connectivityMonitorContextName = "LegalGatewayActivity.NetworkConnectivityMonitor"

    // A new monitor is created on each start, and onStop closes it and clears the reference.
    networkConnectivityMonitor = NetworkConnectivityMonitor(context = this, checkStatusAtStartUp = true)
    // The coroutine runs on Dispatchers.Default in its own scope, outside any lifecycle scope, so
    // onStop has to cancel it explicitly.
    networkMonitorJob = CoroutineScope(Dispatchers.Default + CoroutineName(connectivityMonitorContextName))
      .launch {
        (networkConnectivityMonitor ?: return@launch)
          .getConnectivityState()!!
          .onEach { connectionState ->
            val viewVisibility = when (connectionState) {
              is ConnectionState.ConnectedState -> View.GONE
              else -> View.VISIBLE
            }

            // post moves the visibility change onto the view's thread. ConnectedState hides the
            // view and every other state shows it.
            connectionStatusView?.let { containerView -> containerView.post { containerView.isVisible = viewVisibility == View.VISIBLE } }
          }
          .catch { t ->
            logger.warn("networkConnectivityMonitor", t)
          }
          .collect()
      }
  }

  override fun onStop() {
    super.onStop()
    // Each teardown step has its own try, so a failing close still lets the job be cancelled, and
    // the finally blocks clear both references for the next onStart.
    try {
      networkConnectivityMonitor?.close()
    } catch (t: Exception) {
      logger.error("onStop: calling close on 'networkConnectivityMonitor'", t)
    } finally {
      networkConnectivityMonitor = null
    }

    try {
      networkMonitorJob?.cancel()
    } catch (t: Exception) {
      logger.error("onStop: calling cancel on 'networkMonitorJob'", t)
    } finally {
      networkMonitorJob = null
    }
  }

  /**
   * The toolbar's up arrow follows the same path as back.
   */
  override fun onSupportNavigateUp(): Boolean {
    onBackPressed()
    return true
  }
}
