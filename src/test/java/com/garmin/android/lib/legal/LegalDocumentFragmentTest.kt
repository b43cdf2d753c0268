package com.garmin.android.lib.legal

import android.webkit.WebView
import androidx.appcompat.app.AppCompatActivity
import org.junit.After
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import start.ProcessStatics

/** A legal document as the legal screens show it, on a device where no app takes the links it holds. */
@RunWith(RobolectricTestRunner::class)
class LegalDocumentFragmentTest {

    @Before
    fun startProviders() = ProcessStatics.startProviders()

    // The application initializes WorkManager and the sign-in library once per process.
    @After
    fun forgetProcessStatics() = ProcessStatics.forget()

    @Test
    fun anEmailLinkWithNoEmailAppLeavesTheDocumentOpen() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val document = LegalDocumentFragment.newInstance(LegalDocumentEnum.APP_COPYRIGHT, LegalLocaleEnum.US, false, null, false)
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, document).commitNow()
        // Starting an activity that nothing on the device handles throws, as on a device.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true)

        val page = document.requireView() as WebView
        assertTrue(shadowOf(page).webViewClient.shouldOverrideUrlLoading(page, "mailto:legal@example.com"))
        assertFalse(activity.isFinishing)
    }
}
