/*
 * Shows a contact's import options in a list, turns toolbar, back and address clicks into
 * `ContactEvent`s for the view model, and renders the states and effects the view model emits.
 * `onViewCreated` inflates the menu and creates the adapter. `onResume` then builds the event
 * streams from that adapter and subscribes to state and effects, and `onPause` clears every
 * subscription so the next resume builds them again. The field `hasContactsAccess` is copied from
 * each state's `overrideBack`. It decides whether the toolbar navigation icon and system back go
 * to the view model or simply navigate up.
 */
package ui.messages.contacts

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import androidx.core.content.ContextCompat
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.navArgs
import app.contacts.ContactEffect
import app.contacts.ContactEvent
import app.contacts.ContactImportAdapter
import app.contacts.ContactImportDirections
import app.contacts.ContactImportFragmentArgs
import app.contacts.ContactImportViewModel
import app.contacts.ContactImportViewState
import app.details.ItemDividerDecoration
import logging.Logger2.Companion.logError
import app.map.download.BackPressHandler
import base.BaseFragment
import androidx.navigation.fragment.findNavController
import app.ui.support.fragmentViewBinding
import app.view.rx.itemClicks
import com.garmin.android.apps.explore.R
import app.binding.ImportOptionsBinding
import com.jakewharton.rxrelay2.PublishRelay
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import javax.inject.Inject

class ContactImportFragment: BaseFragment(R.layout.explore_contact_import_fragment), BackPressHandler {

    @Inject
    lateinit var viewModelFactory: ContactImportViewModel.ViewModelFactory

    /**
     * Assigned in `onViewCreated`; `onResume` reads `addressClicks` from it, so using it before
     * the view exists throws.
     */
    private lateinit var adapter: ContactImportAdapter

    /**
     * `PublishRelay` replays nothing, so a back press accepted while nothing is subscribed is
     * lost.
     */
    private val backPressRelay = PublishRelay.create<Unit>()
    private val views: ImportOptionsBinding by fragmentViewBinding(ImportOptionsBinding::bind)
    private val viewModel: ContactImportViewModel by viewModels { viewModelFactory }

    private val navArgs: ContactImportFragmentArgs by navArgs()
    private val disposables = CompositeDisposable()

    /**
     * Stays false until the first state arrives, so until then back presses navigate up.
     */
    private var hasContactsAccess = false
    /**
     * Cleared only by a state with a non-empty list; if the first state's list is empty, the next
     * resume sends `LoadDataEvent` again.
     */
    private var isFirstLoad = true

    override fun onDestroyView() {
        super.onDestroyView()
        // Detaches the adapter from the destroyed `RecyclerView`; the field keeps the old adapter
        // until `onViewCreated` replaces it.
        views.importOptions.adapter = null
    }

    override fun onPause() {
        super.onPause()
        // `clear` rather than `dispose`, so the same `CompositeDisposable` can take the
        // subscriptions the next `onResume` adds.
        disposables.clear()
    }

    @SuppressLint("CheckResult")
    override fun onResume() {
        super.onResume()

        // Only the first load sends the imported model; later resumes pass an empty stream so the
        // data is not loaded again.
        val dataSource: Observable<ContactEvent> = if (isFirstLoad) {
            Observable.just(ContactEvent.LoadDataEvent(navArgs.importedModel))
        } else {
            Observable.empty()
        }
        // Only the `menuItemNext` item becomes a `DismissEvent`; clicks on any other menu item are
        // dropped.
        val navigationSource = views.toolbar.itemClicks()
            .filter { it.isMenuItemNext() }
            .map { it.respondToMenuClick() }
        val backSource = backPressRelay.map { it.onBackPress() }
        val clickSource = adapter.addressClicks.map { it.selectAddress() }

        disposables.add(viewModel.connectEventSources(dataSource, navigationSource, backSource, clickSource))

        // State is observed on the main thread because `bindViewState` writes to views.
        disposables.add(viewModel.state
            .subscribeOn(io.reactivex.schedulers.Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
            {
                bindViewState(it)
            },
            {
                logViewStateError(it)
            })
        )

        // Effects such as navigation also need the main thread, since `findNavController` and
        // `navigate` act on the UI.
        disposables.add(viewModel.effects
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
            {
                handleViewEffect(it)
            },
            {
                logViewEffectError(it)
            })
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        views.toolbar.inflateMenu(R.menu.explore_contact_import_menu)
        views.toolbar.setNavigationOnClickListener {
            onNavigateClick(it)
        }
        adapter = ContactImportAdapter()
        // `!!` throws if the divider drawable cannot be loaded.
        val divider = ContextCompat.getDrawable(requireContext(), R.drawable.list_divider)!!
        val dividerItemDecoration = ItemDividerDecoration(divider, true)
        views.importOptions.addItemDecoration(dividerItemDecoration)
        views.importOptions.adapter = adapter
    }

    private fun MenuItem.isMenuItemNext() = itemId == R.id.menuItemNext

    private fun MenuItem.respondToMenuClick() = ContactEvent.DismissEvent

    private fun Unit.onBackPress() = ContactEvent.NavigateBackEvent

    private fun String.selectAddress() = ContactEvent.SelectAddressEvent(this)

    private fun bindViewState(state: ContactImportViewState) {
        views.toolbar.setTitle(state.title)
        views.importMessage.setText(state.importMessage)
        // From here on, back handling follows this flag; see `onNavigateClick` and
        // `overridesBackPress`.
        hasContactsAccess = state.overrideBack
        adapter.submitList(state.list)

        if (state.list.isNotEmpty()) {
            isFirstLoad = false
        }
    }

    private fun logViewStateError(error: Throwable) {
        logError(error, "View state error")
    }

    private fun handleViewEffect(effect: ContactEffect) {
        when (effect) {
            is ContactEffect.OpenDetailsViewEffect -> {
                // Opens the details screen with the contact model carried by the effect.
                findNavController().navigate(ContactImportDirections.actionToContactDetails(importedModel = effect.contactModel))
            }
        }
    }

    private fun logViewEffectError(error: Throwable) {
        logError(error, "View effect error")
    }

    /**
     * The navigation icon follows the same rule as system back: go through the view model when
     * overridden, otherwise navigate up.
     */
    private fun onNavigateClick(v: View) {
        if (overridesBackPress()) {
            handleBackPress()
        } else {
            findNavController().navigateUp()
        }
    }

    // The view state decides whether back presses go to the view model instead of navigating up
    override fun overridesBackPress() = hasContactsAccess

    /**
     * Becomes a `NavigateBackEvent` through the `backSource` built in `onResume`.
     */
    override fun handleBackPress() = backPressRelay.accept(Unit)
}
