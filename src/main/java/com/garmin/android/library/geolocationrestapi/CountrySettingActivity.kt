/*
 * Shows a country picker for signing in. onCreate reads a serialized ConnectEnvironment from the
 * launching intent, sets up the list, toolbar and message, then loads that environment's country
 * codes in a coroutine. The codes are sorted by localized display name, and the adapter gets those
 * names plus the index of the previously saved code. Tapping a row saves its code through
 * CountryCodeHelper and goes back. Back navigation through onBackPressed returns the saved code as
 * the activity result.
 */
package com.garmin.android.library.geolocationrestapi

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.text.Html
import android.text.TextUtils
import android.view.MenuItem
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.garmin.explore.account.network.oauth.ConnectEnvironment
import com.garmin.android.apps.explore.R
import countrycode.CountryCodeHelper
import java.text.Collator
import java.util.Locale
import kotlinx.coroutines.launch

open class CountrySettingActivity : AppCompatActivity() {

    /**
     * The position is an index into countryList, the sorted codes, whose order matches the names
     * handed to the adapter.
     */
    interface CountryClickListener {
        fun onCountryClick(position: Int)
    }

    private lateinit var ssoEnvironment: ConnectEnvironment
    /**
     * Read in onCreate and used only to find the row to mark and scroll to after sorting.
     */
    private var countryCode: String? = null
    /**
     * Stays empty until fetchCountryList succeeds, so clicks index into it only after the adapter
     * has names.
     */
    private var countryList: List<String> = emptyList()
    private lateinit var countryAdapter: CountryListAdapter
    private lateinit var recyclerView: RecyclerView

    /** Localized country name; English and Chinese locales use the override for China */
    private fun getCountryName(countryCode: String): String {
        val currentLocale = Locale.getDefault()
        // With a French default locale, "CN" goes straight to Locale.displayCountry; with English
        // or Chinese it goes through the override, which swaps in a string resource for China.
        return if (TextUtils.equals(currentLocale.language, "en") || TextUtils.equals(currentLocale.language, "zh")) {
            getCountryNameWithOverride(countryCode)
        } else {
            Locale("", countryCode).displayCountry
        }
    }


    /**
     * Manual override for China's display name
     */
    private fun getCountryNameWithOverride(countryCode: String): String {
        return if ("CN" == countryCode) {
            getString(R.string.china_name_overwrite)
        } else {
            Locale("", countryCode).displayCountry
        }
    }

    private fun setupToolbar() {
        val toolbar: Toolbar = findViewById<Toolbar>(R.id.toolbar)!!
        toolbar.setBackgroundColor(ContextCompat.getColor(this, R.color.toolbar_background))
        toolbar.setTitleTextColor(ContextCompat.getColor(this, R.color.toolbar_title))
        setSupportActionBar(toolbar)
        val actionBar = supportActionBar
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true)
            actionBar.setTitle(resources.getString(R.string.country_setting_title))
        }
    }

    private fun setupRecyclerView() {
        recyclerView = findViewById<RecyclerView>(R.id.recycler_view)!!
        countryAdapter = CountryListAdapter(ContextCompat.getColor(this, R.color.list_item), countryClickListener)
        recyclerView.setAdapter(countryAdapter)
        val linearLayoutManager = LinearLayoutManager(this)
        // 1 is the value of LinearLayoutManager.VERTICAL.
        linearLayoutManager.setOrientation(1)
        recyclerView.setLayoutManager(linearLayoutManager)
    }

    private fun setupAuthenticationMessage() {
        val textView: TextView = findViewById<TextView>(R.id.authentication_domain_msg)!!
        val text: String = getString(R.string.authentication_domain_msg)
        // Bold the text up to and including the first colon
        val textToStyleWith: String = text.substring(0, text.indexOf(":") + 1)
        val modifiedText: String =
            text.replace(textToStyleWith, "<b>$textToStyleWith</b>")
        // The one-argument fromHtml is used up to SDK 24; newer versions pass flags, where 0 is
        // the legacy mode.
        if (Build.VERSION.SDK_INT <= 24) {
            textView.setText(Html.fromHtml(modifiedText))
        } else {
            textView.setText(Html.fromHtml(modifiedText, 0))
        }
        textView.setTextColor(ContextCompat.getColor(this, R.color.message_text))
    }

    private val countryClickListener = object : CountryClickListener {
        override fun onCountryClick(position: Int) {
            val itemSelected = countryList[position]
            CountryCodeHelper.saveCountry(this@CountrySettingActivity, itemSelected)
            // Goes through the overridden onBackPressed, so the code just saved becomes the result
            // before the screen closes.
            onBackPressed()
        }
    }

    private fun setResultCountryCode() {
        val intent = Intent()
        intent.putExtra(
            "extra.country.code.data", CountryCodeHelper.savedCountry(this@CountrySettingActivity, null)
        )
        setResult(Activity.RESULT_OK, intent)
    }

    override fun onBackPressed() {
        setResultCountryCode()
        super.onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val bundle = intent.extras
        if (bundle != null) {
            // The environment must be set by createIntent under this key; the cast expects a
            // ConnectEnvironment.
            ssoEnvironment = bundle.getSerializable("extra.sso.env") as ConnectEnvironment
            countryCode = CountryCodeHelper.savedCountry(this@CountrySettingActivity, null)
            setContentView(R.layout.activity_country_setting)
            window.decorView.setBackgroundColor(ContextCompat.getColor(this, R.color.window_background))
            // Runs before fetchCountryList so the lateinit adapter and recyclerView exist when the
            // coroutine uses them.
            setupRecyclerView()
            setupToolbar()
            setupAuthenticationMessage()
            fetchCountryList()
        } else {
            // With no extras the screen closes without setting a result.
            finish()
        }
    }

    private fun fetchCountryList() {
        // lifecycleScope cancels this work when the activity is destroyed.
        lifecycleScope.launch {
            try {
                var sortedCountries =
                    getCountries(ssoEnvironment).sortedWith { countryCode1, countryCode2 ->
                        val collator = Collator.getInstance(Locale.getDefault())
                        // Primary strength ignores case and accents, so "Åland" and "Aland" sort
                        // as equal.
                        collator.strength = Collator.PRIMARY
                        collator.compare(getCountryName(countryCode1), getCountryName(countryCode2))
                    }
                countryList = sortedCountries
                // If the saved code is null or not in the list, indexOf gives -1, and that value
                // goes to the adapter and scroll call as is.
                val index = sortedCountries.indexOf(countryCode)
                // Get localized country names
                val countryNames = sortedCountries.map { countryCode -> getCountryName(countryCode) }
                countryAdapter.setCountries(countryNames, index)
                // Offset 0 puts the saved country's row at the top of the visible list.
                recyclerView.layoutManager?.let { layoutManager ->
                    (layoutManager as LinearLayoutManager).scrollToPositionWithOffset(
                        index,
                        0
                    )
                }
            } catch (error: Throwable) {
                // Errors are ignored; the list stays as it was
            }
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Handle action bar item clicks here.
        val id = item.getItemId()
        // The up arrow also routes through onBackPressed so the result is set.
        if (id == android.R.id.home) { // back button
            onBackPressed()
        }
        return super.onOptionsItemSelected(item)
    }

    companion object {
        fun createIntent(
            context: Context,
            ssoEnv: ConnectEnvironment,
            forceScreenOrientationLandscape: Boolean
        ): Intent {
            // The flag only picks which activity class the intent launches; the extras are the
            // same either way.
            val c = if (forceScreenOrientationLandscape) CountrySettingsActivityLandscape::class.java else CountrySettingActivity::class.java
            val intent = Intent(context, c)
            val bundle = Bundle(1)
            bundle.putSerializable("extra.sso.env", ssoEnv)
            intent.putExtras(bundle)
            return intent
        }
    }
}
