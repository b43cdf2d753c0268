/*
 * Shows an already signed-in account so the user can continue with it or switch, and offers
 * account creation when string resources turn it on. onViewCreated hides the content behind a
 * progress bar, then on a background scheduler asks the listener for the account, posts the name
 * to the UI, downloads and circularly crops the avatar, and finally reveals the content whether or
 * not that succeeded. Avatar failures fall back to a default image marked by a view tag; onResume
 * sets the controls by network state and retries the download while that tag is present. All
 * background work lives in one CompositeDisposable cleared when the view is destroyed.
 */
package com.garmin.android.library.mobileauth.ui

import com.garmin.android.apps.explore.R.layout as LayoutIds
import account2.ResourceIdFour
import com.garmin.android.apps.explore.R.string as StringIds
import app.resources.ViewIds
import android.graphics.BitmapFactory
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.View.GONE
import android.view.View.INVISIBLE
import android.view.View.VISIBLE
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import app.auth.BrandingFrag
import com.garmin.android.library.mobileauth.MobileAuthUtil
import com.garmin.android.library.mobileauth.util.safelyRunOnUiThread
import com.google.firebase.perf.network.FirebasePerfUrlConnection
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLConnection
import java.net.UnknownHostException
import org.slf4j.Logger
import io.reactivex.Completable
import schedulers.BackgroundExecutor
import io.reactivex.disposables.CompositeDisposable

/**
 * Fragment to allow user to continue to authentication by using their already logged in account.
 */
class ContinueAsFrag : BrandingFrag() {

    /**
     * These views are assigned in onViewCreated; setButtonsEnabled and the visibility helpers
     * throw if called before that.
     */
    private lateinit var avatarView: ImageView
    private lateinit var accountNameView: TextView
    private lateinit var progressBar: ProgressBar
    private lateinit var continueButton: Button
    private lateinit var switchButton: Button

    // Click listeners to handle the view's clicks
    private val continueListener = View.OnClickListener { listener.onClickContinue() }
    /**
     * Kept as fields so setButtonsEnabled can reattach the same instances after removing them with
     * null.
     */
    private val switchListener = View.OnClickListener { listener.onClickSwitchAccounts() }

    private val disposables = CompositeDisposable()
    private val logger: Logger by lazy { MobileAuthUtil.getNamedLogger("ContinueAsFrag") }
    /**
     * Marks avatarView as showing the fallback image; setButtonsEnabled retries the download while
     * it is set, and a successful load resets the tag to "".
     */
    private val defaultAvatarTag = "avatar_default"

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(LayoutIds.frag_continue_as, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        accountNameView = view.findViewById(ViewIds.account_name)!!
        avatarView = view.findViewById(ViewIds.avatar)!!
        // Tapping the avatar acts the same as the continue button.
        avatarView.setOnClickListener(continueListener)
        progressBar = view.findViewById(ViewIds.progress_bar)!!

        continueButton = view.findViewById(ViewIds.continue_button)!!
        continueButton.setOnClickListener(continueListener)
        switchButton = view.findViewById(ViewIds.switch_account_button)!!
        switchButton.setOnClickListener(switchListener)

        // The button appears only when the flag string equals "true" ignoring case and the label
        // is not blank; for example "TRUE" with label "  Create  " shows "Create". Otherwise the
        // view keeps the visibility from the layout.
        getString(StringIds.create_account_enabled).equals("true", ignoreCase = true).takeIf { it }?.let {
            getString(StringIds.create_account_label).takeIf { it.isNotBlank() }?.let { createAccount ->
                val createButton = view.findViewById<View>(ViewIds.create_account) as TextView
                createButton.text = createAccount.trim()
                createButton.setOnClickListener {
                    listener.onCreateAccount()
                }
                createButton.visibility = VISIBLE
            }
        }

        // Content stays invisible and the spinner shows until the background block reaches its
        // finally.
        setContentVisible(false)
        setProgressVisible(true)

        // Loads the account in the background, shows its name and avatar, then hides the progress bar
        disposables.add(
            Completable.fromAction {
                try {
                    // A null account leaves the name as laid out and loads no avatar, but the
                    // finally still reveals the content.
                    listener.getAccount()?.let { account ->
                        safelyRunOnUiThread {
                            // Set the account name
                            accountNameView.text = getString(StringIds.continue_as_account, account.customerName)
                        }
                        // Called on the background thread because it does blocking network I/O;
                        // only its view updates are posted to the UI thread.
                        loadAvatarFromUrl(account.customerImageUrl)
                    }
                } finally {
                    // Runs even when getAccount throws, so the spinner never stays forever; the
                    // exception then reaches the error consumer and is logged.
                    safelyRunOnUiThread {
                        setProgressVisible(false)
                        setContentVisible(true)
                    }
                }
            }
                .subscribeOn(BackgroundExecutor.scheduler())
                .subscribe({}, { e -> logger.error("loadAccount", e) })
        )
    }

    override fun onResume() {
        super.onResume()
        safelyRunOnUiThread {
            // Controls are usable only while a network connection is reported.
            setButtonsEnabled(MobileAuthUtil.isNetworkConnected(requireContext()))
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // clear disposes pending loads but leaves the container reusable, so a recreated view can
        // add new work.
        disposables.clear()
    }

    /**
     * Disabling disables continue and removes the avatar and switch listeners; independently of
     * enabled, each call queues a new avatar download while the default tag is set.
     */
    fun setButtonsEnabled(enabled: Boolean) {
        continueButton.isEnabled = enabled
        avatarView.setOnClickListener(if (enabled) continueListener else null)
        if (avatarView.tag == defaultAvatarTag) {
            disposables.add(
                Completable.fromAction {
                    listener.getAccount()?.let { loadAvatarFromUrl(it.customerImageUrl) }
                }
                    .subscribeOn(BackgroundExecutor.scheduler())
                    .subscribe({}, { e -> logger.error("loadAvatar", e) })
            )
        }
        switchButton.setOnClickListener(if (enabled) switchListener else null)
    }

    /**
     * Blocking and meant for a background thread; every failure path ends in showDefaultAvatar.
     */
    private fun loadAvatarFromUrl(url: String?) {
        try {
            // A null or empty URL goes straight to the default avatar.
            if (!TextUtils.isEmpty(url)) {
                val context = requireContext()

                if (!MobileAuthUtil.isNetworkConnected(context)) {
                    showDefaultAvatar()
                    return
                }

                val imageUrl = URL(url)
                var connection: URLConnection? = null
                val bitmap = try {
                    // The connection is wrapped for performance tracing; the cast brings the
                    // result back to URLConnection.
                    connection = FirebasePerfUrlConnection.instrument(imageUrl.openConnection()) as URLConnection
                    val inputStream = connection.inputStream

                    inputStream.use { stream ->
                        val image = BitmapFactory.decodeStream(stream)
                        // Yields null when the fragment is detached, so the avatar is left
                        // unchanged.
                        activity?.let { activity ->
                            MobileAuthUtil.createCircularBorderedBitmap(image, 2.0f, activity)
                        }
                    }
                } finally {
                    (connection as? HttpURLConnection)?.runCatching {
                        // runCatching swallows disconnect errors so they cannot replace the decode
                        // result or an exception already in flight.
                        disconnect()
                    }
                }
                bitmap?.let {
                    safelyRunOnUiThread {
                        avatarView.setImageBitmap(it)
                        // Clearing the tag stops setButtonsEnabled from retrying the download.
                        avatarView.tag = ""
                    }
                }
            } else {
                showDefaultAvatar()
            }
        } catch (e: UnknownHostException) {
            // A host lookup failure is logged as a warning, while any other error is logged as an
            // error.
            showDefaultAvatar()
            logger.warn("displayCustomerImage", e)
        } catch (e: Throwable) {
            showDefaultAvatar()
            logger.error("displayCustomerImage", e)
        }
    }

    private fun showDefaultAvatar() {
        safelyRunOnUiThread {
            avatarView.setBackgroundResource(ResourceIdFour.secondResourceId)
            avatarView.tag = defaultAvatarTag
        }
    }

    private fun setProgressVisible(visible: Boolean) {
        progressBar.visibility = if (visible) VISIBLE else GONE
    }

    private fun setContentVisible(visible: Boolean) {
        // Content uses INVISIBLE so it keeps its space and the layout does not shift when
        // revealed, whereas the progress bar uses GONE.
        avatarView.visibility = if (visible) VISIBLE else INVISIBLE
        accountNameView.visibility = if (visible) VISIBLE else INVISIBLE
        continueButton.visibility = if (visible) VISIBLE else INVISIBLE
        switchButton.visibility = if (visible) VISIBLE else INVISIBLE
    }
}
