/*
 * Shows a single-choice list of countries or legal-document locales for one CountryListPage and
 * reports the confirmed choice to the host activity. newInstance stores the page's ordinal in the
 * arguments, and getPage reads it back to pick the title, the item source, the default selection
 * and the callback. onViewCreated wires the views and adapter and builds a SelectionTracker over
 * the RecyclerView. Each onResume combines the item list with a default selection and applies them
 * on the main thread, and onPause drops that subscription. Done or Next passes the selected key to
 * CountrySelectionListener as a Country or a LegalLocaleEnum.
 */
package app.country

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.account.CountryNameResolver
import base.BaseFragment
import app.binding.CollapsingListBinding
import app.geolocation2.CountrySourceFactory
import legal.LocaleStore
import app.talberen.CountryCodesDao
import com.garmin.account.Country
import com.garmin.android.apps.explore.R
import com.garmin.android.lib.legal.LegalLocaleEnum
import geolocation.GeolocationManager
import java.text.Collator
import java.util.Locale
import androidx.recyclerview.selection.SelectionTracker
import androidx.recyclerview.selection.StorageStrategy
import io.reactivex.Observable
import ui.account.CountryListPage
import ui.legal.ExploreLegalProvider

class CountrySettingFragment : BaseFragment(R.layout.fragment_country_setting) {

    companion object {

        private const val PAGE = "PAGE"

        fun newInstance(page: CountryListPage): CountrySettingFragment {
            return CountrySettingFragment().apply {
                arguments = Bundle().apply {
                    // Only the ordinal is stored; getPage turns it back into the enum value.
                    putInt(PAGE, page.ordinal)
                }
            }
        }
    }

    /**
     * These must be assigned before onViewCreated, which reads adapter, and before onResume, which
     * reads the data sources. Reading one unset throws UninitializedPropertyAccessException.
     */
    lateinit var geolocationClient: GeolocationManager
    lateinit var countryCodesDao: CountryCodesDao
    lateinit var countryProviders: CountrySourceFactory
    lateinit var legalProvider: ExploreLegalProvider
    lateinit var legalLocaleStore: LocaleStore
    lateinit var adapter: CountryAdapter

    /**
     * Holds views only between onViewCreated and onDestroyView, so callbacks that can run later
     * reach it through safe calls.
     */
    private var binding: CountrySettingsViews? = null
    private lateinit var selectionTracker: SelectionTracker<String>
    /**
     * Holds the onResume subscription; onPause clears it without disposing the container, so the
     * next onResume can add to it again.
     */
    private val disposables = io.reactivex.disposables.CompositeDisposable()

    interface CountrySelectionListener {
        fun onLegalLocaleSelected(page: CountryListPage, locale: LegalLocaleEnum)
        fun onCountrySelected(page: CountryListPage, country: Country)
        fun onNothingSelected()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val collapsingListBinding = CollapsingListBinding.bind(view)
        binding = CountrySettingsViews(collapsingListBinding).also {
            setupViews(it)
        }
        // Items arrive asynchronously after onResume, so the RecyclerView waits until the adapter
        // has rows before it restores its saved scroll state.
        adapter.stateRestorationPolicy =
            RecyclerView.Adapter.StateRestorationPolicy.PREVENT_WHEN_EMPTY
        // Selection is keyed by the country or locale code of each row
        selectionTracker = SelectionTracker.Builder<String>(
            "selectionId",
            binding!!.recyclerView,
            CountryAdapter.CountryKeyProvider(1, adapter),
            CountryAdapter.CountryItemLookup(binding!!.recyclerView, adapter),
            StorageStrategy.createStringStorage()
        )
            .withSelectionPredicate(createKeyProvider()).build()
        // The adapter needs the tracker to render each row's selected state.
        adapter.selectionTracker = selectionTracker
        selectionTracker.addObserver(object : SelectionTracker.SelectionObserver<String>() {
            override fun onSelectionChanged() {
                val hasSelection = selectionTracker.hasSelection()
                // Done and Next can only confirm when a key is selected.
                binding?.doneMenuItem?.isEnabled = hasSelection
                binding?.nextMenuItem?.isEnabled = hasSelection
            }
        })
        // Restores the keys saved by onSaveInstanceState under the tracker's "selectionId".
        // applyItemsAndSelection then leaves a restored choice in place instead of applying the
        // default.
        savedInstanceState?.let {
            selectionTracker.onRestoreInstanceState(it)
        }
        updateToolbar()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        selectionTracker.onSaveInstanceState(outState)
    }

    override fun onResume() {
        super.onResume()
        // combineLatest waits until both sources have emitted, then emits again whenever either
        // one does. A new DAO emission therefore re-submits the list with the latest default.
        disposables.add(
            Observable.combineLatest(loadItems(), createDefaultSelection()) { items: List<CountrySettingsItemModel>, selected: String ->
                items to selected
            }.observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(
                { applyItemsAndSelection(it.first, it.second) },
                { logError(it) }
            )
        )
    }

    override fun onPause() {
        super.onPause()
        disposables.clear()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The adapter outlives the view, so it is detached here to release the old RecyclerView.
        binding?.recyclerView?.adapter = null
        binding = null
    }

    private fun setupViews(viewHolder: CountrySettingsViews) {
        viewHolder.toolbar.setNavigationOnClickListener { getListener()?.onNothingSelected() }
        viewHolder.toolbar.setOnMenuItemClickListener { item ->
            when (item.itemId) {
                // Both buttons confirm the selection; updateToolbar shows Next only on RESIDENCE
                // and Done on every other page.
                R.id.menuItemDone,
                R.id.menuItemNext -> {
                    confirmSelection()
                    true
                }
                else -> false
            }
        }
        viewHolder.recyclerView.addItemDecoration(
            DividerItemDecoration(
                requireContext(),
                LinearLayoutManager.VERTICAL
            )
        )
        viewHolder.recyclerView.adapter = adapter
    }

    private fun updateToolbar() {
        binding?.let {
            with(it) {
                toolbarLayout.title = when (getPage()) {
                    CountryListPage.RESIDENCE -> getString(R.string.navigation_title_residence)
                    CountryListPage.PRIVACY_POLICY -> getString(R.string.lbl_country_region)
                    CountryListPage.EULA -> getString(R.string.lbl_country_region)
                    CountryListPage.WHERE_AM_I_OVERRIDE -> getString(R.string.label_override_where_am_i)
                    CountryListPage.AUTHENTICATION_DOMAIN -> getString(R.string.title_authentication_domain)
                }
                val message: String? = when (getPage()) {
                    CountryListPage.RESIDENCE -> getString(R.string.label_verify_residence)
                    CountryListPage.PRIVACY_POLICY -> null
                    CountryListPage.EULA -> null
                    CountryListPage.AUTHENTICATION_DOMAIN -> getString(R.string.warning_authentication_domain_msg)
                    CountryListPage.WHERE_AM_I_OVERRIDE -> getString(R.string.warning_authentication_domain_msg)
                }
                // Pages with a null message, PRIVACY_POLICY and EULA, hide the message view
                // entirely.
                this.message.visibility =
                    if (message.isNullOrBlank().not()) View.VISIBLE else View.GONE
                this.message.text = message.orEmpty()
                doneMenuItem.isVisible = getPage() != CountryListPage.RESIDENCE
                nextMenuItem.isVisible = getPage() == CountryListPage.RESIDENCE
            }
        }
    }

    private fun loadPrivacyPolicyItems(): Observable<List<CountrySettingsItemModel>> {
        // fromCallable defers the lookup until subscription. Each row's code is the locale's enum
        // name, which confirmSelection later matches back against LegalLocaleEnum.
        return Observable.fromCallable {
            val documents =
                legalProvider.localesForDocument(ExploreLegalProvider.SupportedDocuments.PRIVACY_POLICY.name)
            documents.map { documentLocale ->
                CountrySettingsItemModel(
                    documentLocale.name,
                    documentLocale.displayName
                )
            }
        }
    }

    private fun loadEulaItems(): Observable<List<CountrySettingsItemModel>> {
        return Observable.fromCallable {
            val documents =
                legalProvider.localesForDocument(ExploreLegalProvider.SupportedDocuments.APP_EULA.name)
            documents.map { documentLocale ->
                CountrySettingsItemModel(
                    documentLocale.name,
                    documentLocale.displayName
                )
            }
        }
    }

    private fun loadItems(): Observable<List<CountrySettingsItemModel>> {
        return when (getPage()) {
            CountryListPage.RESIDENCE,
            CountryListPage.AUTHENTICATION_DOMAIN,
            CountryListPage.WHERE_AM_I_OVERRIDE ->
                countryCodesDao.observeCountryCodes().map { it.toSortedItems() }
            CountryListPage.PRIVACY_POLICY -> loadPrivacyPolicyItems()
            CountryListPage.EULA -> loadEulaItems()
        }
    }

    /**
     * Country pages each follow a different source's current country. Legal pages emit once: the
     * saved locale, or else the locale derived from the OS locales with the provider default as
     * fallback.
     */
    private fun createDefaultSelection(): Observable<String> {
        return when (getPage()) {
            CountryListPage.RESIDENCE -> {
                countryProviders.createOverrideSource().observeCountry().map { it.code }
            }
            CountryListPage.AUTHENTICATION_DOMAIN -> {
                countryProviders.createCountrySource().observeCountry().map { it.code }
            }
            CountryListPage.WHERE_AM_I_OVERRIDE -> {
                countryProviders.createSimpleSource().observeCountry().map { it.code }
            }
            CountryListPage.PRIVACY_POLICY,
            CountryListPage.EULA -> Observable.just(
                (legalLocaleStore.savedLocale ?: legalProvider.fromOsLocale(
                    legalProvider.osLocales(),
                    legalProvider.defaultLocale()
                )).name
            )
        }
    }

    private fun logError(error: Throwable) {
        timber.log.Timber.e(error)
    }

    private fun applyItemsAndSelection(items: List<CountrySettingsItemModel>, defaultSelection: String) {
        adapter.submitList(items)
        // A default that is not in the list gives -1, so nothing is selected. For items [de, fr]
        // and default "fr", index is 1, "fr" is selected, and row 1 is scrolled into view.
        val index = items.indexOfFirst { defaultSelection == it.countryCode }
        // Leaves an existing selection alone, whether restored or made by the user, when the
        // combined stream emits again.
        if (!selectionTracker.hasSelection() && index >= 0) {
            selectionTracker.select(defaultSelection)
            scrollToItemWhenReady(index)
        }
    }

    private fun getPage(): CountryListPage {
        // getOrNull turns an ordinal outside the enum into null; that case and missing arguments
        // both fall back to AUTHENTICATION_DOMAIN.
        return arguments?.getInt(PAGE)?.let { CountryListPage.values().getOrNull(it) }
            ?: CountryListPage.AUTHENTICATION_DOMAIN
    }

    private fun confirmSelection() {
        when (getPage()) {
            CountryListPage.RESIDENCE,
            CountryListPage.AUTHENTICATION_DOMAIN,
            CountryListPage.WHERE_AM_I_OVERRIDE -> {
                // Country pages uppercase the key with Locale.US, so "de" becomes "DE" whatever
                // the device locale. With no selection, onNothingSelected is sent instead.
                selectionTracker.getSelection().firstOrNull()?.let { Country(it.uppercase(Locale.US)) }
                    ?.also {
                        getListener()?.onCountrySelected(getPage(), it)
                    } ?: getListener()?.onNothingSelected()
            }
            CountryListPage.PRIVACY_POLICY,
            CountryListPage.EULA -> {
                // Legal pages match the key to an enum name ignoring case. If nothing is selected
                // or no name matches, onNothingSelected is sent.
                selectionTracker.getSelection().firstOrNull()
                    ?.let { localeCode ->
                        LegalLocaleEnum.values().firstOrNull {
                            it.name.equals(localeCode, true)
                        }
                    }
                    ?.also {
                        getListener()?.onLegalLocaleSelected(getPage(), it)
                    } ?: getListener()?.onNothingSelected()
            }
        }
    }

    private fun scrollToItemWhenReady(index: Int) {
        // post defers the scroll instead of running it inside the same call that submitted the
        // list. binding is read again inside because the view may be gone by then.
        binding?.recyclerView?.post {
            (binding?.recyclerView?.layoutManager as? LinearLayoutManager)?.apply {
                // An offset of 0 places the selected row at the top of the list.
                scrollToPositionWithOffset(index, 0)
            }
        }
    }

    private fun getListener(): CountrySelectionListener? {
        // If the host activity does not implement the listener, every callback is skipped.
        return activity as? CountrySelectionListener
    }

    private fun List<String>.toSortedItems(): List<CountrySettingsItemModel> {
        // Each code is paired with its resolved display name, and the list is ordered by that name
        // rather than by code.
        return map { CountrySettingsItemModel(it, CountryNameResolver.displayCountryName(it)) }.sortedWith(
            CountryItemComparator()
        )
    }

    // Orders items by display name, ignoring case and accents
    private class CountryItemComparator : Comparator<CountrySettingsItemModel> {
        private val collator = Collator.getInstance(Locale.getDefault()).apply {
            // PRIMARY strength compares base letters only, using the device's default locale
            // rules.
            strength = Collator.PRIMARY
        }

        override fun compare(first: CountrySettingsItemModel, second: CountrySettingsItemModel): Int =
            collator.compare(first.displayName, second.displayName)
    }

    private fun <K> createKeyProvider(): SelectionTracker.SelectionPredicate<K> {
        return DefaultSelectionPredicate()
    }

    // Single-choice selection: any key or position may change state, but only one at a time
    private class DefaultSelectionPredicate<K> : SelectionTracker.SelectionPredicate<K>() {

        override fun canSetStateForKey(key: K, nextState: Boolean): Boolean {
            // Returning nextState allows selecting any key but refuses every deselection, so a
            // chosen item stays chosen until another replaces it.
            return nextState
        }

        override fun canSetStateAtPosition(position: Int, nextState: Boolean): Boolean {
            return nextState
        }

        /**
         * With multiple selection off, selecting a new key replaces the current one, so
         * getSelection holds at most one key.
         */
        override fun canSelectMultiple(): Boolean {
            return false
        }
    }
}
