/*
 * Turns user events into screen state and one-shot effects for importing one contact's phone
 * number and email address. Events fed in through connectEventSources go to eventRelay and are
 * routed by type into results. The results are folded into a ContactImportViewState held in a
 * BehaviorRelay, and a done NextResult also becomes an effect. One published result stream feeds
 * both the state chain and the effect chain. It is connected in init only after both have
 * subscribed, so neither chain misses a result.
 */
package app.contacts

import androidx.annotation.StringRes
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.garmin.android.apps.explore.R
import com.jakewharton.rxrelay2.BehaviorRelay
import com.jakewharton.rxrelay2.PublishRelay
import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.ObservableTransformer
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.functions.BiFunction
import io.reactivex.observables.ConnectableObservable
import timber.log.Timber
import ui.messages.contacts.ImportPage
import ui.messages.models.ContactItemModel
import java.util.UUID

/**
 * Uses the ContactImporter only when a LoadDataEvent arrives, to read the labelled phones and
 * emails of an Android contact.
 */
class ContactImportViewModel(private val systemContactsUtils: ContactImporter) : ViewModel() {
    /**
     * Returns a ContactImportViewModel for whatever modelClass is requested, with an unchecked
     * cast to the requested type.
     */
    class ViewModelFactory(private val systemContactsUtils: ContactImporter) : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <VM : ViewModel> create(modelClass: Class<VM>): VM =
            ContactImportViewModel(systemContactsUtils) as VM

    }

    /**
     * Holds the state, effect and connection subscriptions made in init. The Disposable returned
     * by connectEventSources is not added here, so the caller must dispose it.
     */
    private var disposables: CompositeDisposable = CompositeDisposable()

    /**
     * Seeded with a default state, so new subscribers get a value at once and stateRelay.value is
     * never null; the !! reads below rely on this.
     */
    private val stateRelay: BehaviorRelay<ContactImportViewState> = BehaviorRelay.createDefault(ContactImportViewState())
    val state: Observable<ContactImportViewState> = stateRelay.hide()

    /**
     * Effects emitted while nobody is subscribed are dropped, not replayed.
     */
    private val effectRelay: PublishRelay<ContactEffect> = PublishRelay.create()
    val effects: Observable<ContactEffect> = effectRelay.hide()

    /**
     * This is the single entry for all events. Because a relay never terminates, an error in one
     * source cannot end the chains built in init.
     */
    private val eventRelay: PublishRelay<ContactEvent> = PublishRelay.create()

    init {
        // publish() shares one pass through the transformers, so each event yields each result
        // once, no matter how many chains subscribe.
        val events: ConnectableObservable<ContactResult> = eventRelay.doOnNext(::checkEvent).compose(eventTransformer()).doOnNext(::checkResult)
            .publish()
        // The state chain subscribes before the effect chain, so for each result, state reduction
        // runs before effect mapping.
        disposables.add(events.compose(stateTransformer()).subscribe(stateRelay))
        disposables.add(events.compose(effectTransformer()).subscribe(effectRelay))
        // both chains share one upstream, which starts once connected
        disposables.add(events.connect())
    }

    public override fun onCleared() {
        super.onCleared()
        // Disposing the connection stops the shared upstream. After this, events accepted by
        // eventRelay no longer reach state or effects.
        disposables.clear()
    }

    /**
     * Merges the sources without delayError, so the first error from any source is logged and ends
     * the whole merged subscription, including the sources that did not fail.
     */
    fun connectEventSources(vararg eventSources: Observable<out ContactEvent>): Disposable =
        Observable.mergeArray(*eventSources).subscribe(::emitEvent, { e -> Timber.e(e) })

    private fun emitEvent(event: ContactEvent) {
        eventRelay.accept(event)
    }

    // no-op hook for each incoming event
    private fun checkEvent(event: ContactEvent) {
    }

    // no-op hook for each produced result
    private fun checkResult(result: ContactResult) {
    }

    private fun eventTransformer(): ObservableTransformer<ContactEvent, ContactResult> =
        ObservableTransformer { upstream -> upstream.applyEventSources() }

    /**
     * publish with a selector subscribes to the upstream once and hands that shared stream to all
     * four ofType branches. Each event therefore passes through once and goes to the one branch
     * matching its type.
     */
    private fun Observable<ContactEvent>.applyEventSources(): Observable<ContactResult> =
        publish { shared ->
            shared.eventsToResults()
        }

    /**
     * Each event type maps to exactly one result type. A ContactEvent of any other type is dropped
     * without a result.
     */
    private fun Observable<ContactEvent>.eventsToResults(): ObservableSource<ContactResult> =
        Observable.mergeArray(
            ofType(ContactEvent.LoadDataEvent::class.java).compose(importTransformer()),
            ofType(ContactEvent.SelectAddressEvent::class.java).compose(selectionTransformer()),
            ofType(ContactEvent.DismissEvent::class.java).compose(checkTransformer()),
            ofType(ContactEvent.NavigateBackEvent::class.java).compose(cancelTransformer())
        )

    private fun importTransformer() = ObservableTransformer<ContactEvent.LoadDataEvent, ContactResult.LoadDataResult> { upstream ->
        upstream.applyImportRequests()
    }

    private fun Observable<ContactEvent.LoadDataEvent>.applyImportRequests(): ObservableSource<ContactResult.LoadDataResult> =
        map { it.toLoadDataResult() }

    /**
     * Everything here runs on the thread that called emitEvent, because no scheduler is applied.
     * Labels are read only when androidContactId is set; otherwise every address gets a null
     * label. Only addresses already in the model are kept, and the first importer entry with an
     * exactly equal address supplies the label. Example: model phones ["555"] and importer phones
     * [("Home","555"), ("Work","555")] give [("Home","555")]. A null list in the model stays null.
     */
    private fun ContactEvent.LoadDataEvent.toLoadDataResult(): ContactResult.LoadDataResult {
        val contactModel = contactModel
        var labeledPhoneNumbers: List<ContactImporter.LabeledAddress> = emptyList()
        var labeledEmailAddresses: List<ContactImporter.LabeledAddress> = emptyList()
        contactModel.androidContactId?.let { contactId ->
            labeledPhoneNumbers = systemContactsUtils.readPhones(contactId)
            labeledEmailAddresses = systemContactsUtils.readEmails(contactId)
        }
        return ContactResult.LoadDataResult(
            firstName = contactModel.firstName,
            lastName = contactModel.lastName,
            availablePhoneNumbers = contactModel.availableMobileNumbers?.map { phoneAddress ->
                val labeledPhoneNumber: ContactImporter.LabeledAddress? = labeledPhoneNumbers.firstOrNull { labeledAddress ->
                    labeledAddress.address == phoneAddress
                }
                ContactImporter.LabeledAddress(
                    label = labeledPhoneNumber?.label,
                    address = phoneAddress
                )
            },
            availableEmails = contactModel.availableEmailAddresses?.map { emailAddress ->
                val labeledEmail: ContactImporter.LabeledAddress? = labeledEmailAddresses.firstOrNull { labeledAddress ->
                    labeledAddress.address == emailAddress
                }
                ContactImporter.LabeledAddress(
                    label = labeledEmail?.label,
                    address = emailAddress
                )
            }
        )
    }

    private fun selectionTransformer() = ObservableTransformer<ContactEvent.SelectAddressEvent, ContactResult.SelectAddressResult> { upstream ->
        upstream.applySelectionChanges()
    }

    private fun Observable<ContactEvent.SelectAddressEvent>.applySelectionChanges(): ObservableSource<ContactResult.SelectAddressResult> =
        map { it.toSelectionResult() }

    private fun ContactEvent.SelectAddressEvent.toSelectionResult(): ContactResult.SelectAddressResult =
        ContactResult.SelectAddressResult(selectedAddress = address)

    private fun checkTransformer() = ObservableTransformer<ContactEvent.DismissEvent, ContactResult.NextResult> { upstream ->
        upstream.applyCheckRequests()
    }

    private fun Observable<ContactEvent.DismissEvent>.applyCheckRequests(): ObservableSource<ContactResult.NextResult> =
        map { it.checkImportAllowed() }

    /**
     * Reads the state as it was before this result is reduced. done is true only when the current
     * selection is valid; otherwise the reducer advances to the next page.
     */
    private fun ContactEvent.DismissEvent.checkImportAllowed(): ContactResult.NextResult {
        val state = stateRelay.value!!
        return ContactResult.NextResult(done = state.selectionState.isValid)
    }

    private fun cancelTransformer() = ObservableTransformer<ContactEvent.NavigateBackEvent, ContactResult.Idle> { upstream ->
        upstream.applyCancelRequests()
    }

    private fun Observable<ContactEvent.NavigateBackEvent>.applyCancelRequests(): ObservableSource<ContactResult.Idle> =
        map { it.toCancelResult() }

    /**
     * A back navigation becomes Idle, which the reducer treats as a step back one page.
     */
    private fun ContactEvent.NavigateBackEvent.toCancelResult(): ContactResult.Idle =
        ContactResult.Idle

    private fun effectTransformer(): ObservableTransformer<ContactResult, ContactEffect> =
        ObservableTransformer { upstream ->
            upstream.mapResultsToEffects()
        }

    /**
     * Only a NextResult with done == true gets through the filter, so the else branch of
     * toContactEffect is not reached from this chain.
     */
    private fun Observable<ContactResult>.mapResultsToEffects(): ObservableSource<ContactEffect> =
        filter(::isAllowedResult).map(::toContactEffect)

    private fun isAllowedResult(result: ContactResult): Boolean =
        (result as? ContactResult.NextResult)?.done == true

    private fun toContactEffect(result: ContactResult): ContactEffect = when (result) {
        is ContactResult.NextResult -> {
            // The state chain has already handled this result. A done NextResult leaves the state
            // unchanged, so this is the same selection that checkImportAllowed approved.
            val viewState = stateRelay.value!!
            val contactItem: ContactItemModel = viewState.toContactItemModel()
            ContactEffect.OpenDetailsViewEffect(contactModel = contactItem)
        }
        else -> throw IllegalStateException("Result cannot be converted to a view effect")
    }

    private fun stateTransformer(): ObservableTransformer<ContactResult, ContactImportViewState> =
        ObservableTransformer { upstream ->
            upstream.scanStates()
        }

    /**
     * initialState is read once, while init assembles the chain, so it is the seeded default. scan
     * emits that seed first. distinctUntilChanged then skips results that leave the state equal,
     * such as a done NextResult.
     */
    private fun Observable<ContactResult>.scanStates(): ObservableSource<ContactImportViewState> {
        val initialState = stateRelay.value ?: ContactImportViewState()
        return scan(initialState, BiFunction { state, result -> state.reduceWithResult(result) }).distinctUntilChanged()
    }

    private fun ContactImportViewState.reduceWithResult(result: ContactResult): ContactImportViewState =
        reduceState(result)

    private fun ContactImportViewState.reduceState(result: ContactResult): ContactImportViewState {
        var importViewState = this
        when (result) {
            is ContactResult.LoadDataResult -> {
                // Opens on the email page only when there is at most one phone and more than one
                // email. Examples: 1 phone and 2 emails gives Email; 2 phones and 3 emails gives
                // Phone; neither list gives Phone.
                val importPage: ImportPage = when {
                    result.availablePhoneNumbers.orEmpty().size > 1 -> ImportPage.Phone
                    result.availableEmails.orEmpty().size > 1 -> ImportPage.Email
                    else -> ImportPage.Phone
                }
                val selectionState = SelectionState(
                    page = importPage,
                    availablePhoneNumbers = result.availablePhoneNumbers,
                    availableEmailAddresses = result.availableEmails
                )
                // overrideBack keeps its previous value on load.
                importViewState = this.copy(
                    firstName = result.firstName,
                    lastName = result.lastName,
                    title = selectionState.page.getTitleResId(),
                    importMessage = selectionState.page.getLabelResId(),
                    selectionState = selectionState,
                    list = selectionState.buildListItems()
                )
            }
            is ContactResult.SelectAddressResult -> {
                val newSelectionState: SelectionState = selectionState.withSelectedAddress(result.selectedAddress)
                importViewState = this.copy(
                    selectionState = newSelectionState,
                    list = newSelectionState.buildListItems()
                )
            }
            is ContactResult.NextResult -> if (!result.done) {
                val newSelectionState: SelectionState = selectionState.goToAdjacentPage(forward = true)
                importViewState = this.copy(
                    title = newSelectionState.page.getTitleResId(),
                    importMessage = newSelectionState.page.getLabelResId(),
                    selectionState = newSelectionState,
                    list = newSelectionState.buildListItems(),
                    overrideBack = newSelectionState.canReturnToPhonePage()
                )
            }
            // Mirrors the forward case, moving one page back. overrideBack takes
            // canReturnToPhonePage() of the new selection.
            ContactResult.Idle -> {
                val newSelectionState: SelectionState = selectionState.goToAdjacentPage(forward = false)
                importViewState = this.copy(
                    title = newSelectionState.page.getTitleResId(),
                    importMessage = newSelectionState.page.getLabelResId(),
                    selectionState = newSelectionState,
                    list = newSelectionState.buildListItems(),
                    overrideBack = newSelectionState.canReturnToPhonePage()
                )
            }
        }
        return importViewState
    }

    /**
     * Gives the contact a fresh random UUID on each call and turns empty names into null. Two
     * positional arguments are passed as null. Email and mobile come from the current selection.
     */
    private fun ContactImportViewState.toContactItemModel(): ContactItemModel = ContactItemModel(
        uuid = UUID.randomUUID(),
        firstName = firstName.takeIf { it.isNullOrEmpty().not() },
        lastName = lastName.takeIf { it.isNullOrEmpty().not() },
        null,
        email = selectionState.selectedEmail,
        mobile = selectionState.selectedPhoneNumber,
        null,
        isEditable = true
    )

    /**
     * Builds rows for the current page only, marking the selection of that page; a null address
     * list gives no rows.
     */
    private fun SelectionState.buildListItems(): List<ContactImportAdapter.ListItem.ContactImportItem> = when (page) {
        ImportPage.Phone -> availablePhoneNumbers?.toSelectableItems(selectedAddress = selectedPhoneNumber).orEmpty()
        ImportPage.Email -> availableEmailAddresses?.toSelectableItems(selectedAddress = selectedEmail).orEmpty()
    }

    private fun List<ContactImporter.LabeledAddress>.toSelectableItems(selectedAddress: String?):
            List<ContactImportAdapter.ListItem.ContactImportItem> =
        map {
            // selected compares strings, so every row whose address equals the selection is
            // marked, including duplicates.
            ContactImportAdapter.ListItem.ContactImportItem(label = it.label, value = it.address, selected = (it.address == selectedAddress))
        }

    @StringRes
    private fun ImportPage?.getTitleResId(): Int = when (this) {
        ImportPage.Phone -> R.string.title_import_phone_number
        ImportPage.Email -> R.string.title_import_email
        else -> R.string.title_import_phone_number
    }

    @StringRes
    private fun ImportPage?.getLabelResId(): Int = when (this) {
        // Follows the same page mapping as getTitleResId, so the title and the message always
        // refer to the same page.
        ImportPage.Phone -> R.string.label_import_phone_number
        ImportPage.Email -> R.string.label_import_email
        else -> R.string.label_import_phone_number
    }

}
