/*
 * Shows one contact and lets the user create or edit it inside a single fragment, switching with
 * animated scene transitions between a read-only details layout and an editable form layout. All
 * screen state lives in one BehaviorRelay of ContactDetailsState, which holds the stored contact,
 * the in-progress edits and the current view type. Text watchers, menu actions, back presses and
 * the data source's contact stream each push a copied state into that relay. onViewCreated must
 * seed the relay before onResume subscribes, and those subscriptions then redraw the details, form
 * fields, validation labels, save button and scene. Subscriptions live only between onResume and
 * onPause, while saving and deleting run as coroutines on the IO dispatcher.
 */
package ui.messages.contacts

import android.graphics.Paint
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.navigation.fragment.navArgs
import androidx.transition.Scene
import androidx.transition.TransitionInflater
import androidx.transition.TransitionManager
import base.BaseFragment
import com.garmin.android.apps.explore.R
import app.binding.ContactDetailsBinding2
import app.binding.ContactEditBinding
import app.binding.ContactDetailsBinding
import com.jakewharton.rxrelay3.BehaviorRelay
import app.contacts.ExploreContactDetailsFragmentArgs
import app.contacts.hasBlankEmail
import app.contacts.hasBlankName
import app.contacts.isBlankContact
import app.contacts.mergeContact
import app.contacts.toContactItemModel
import app.contacts.toEditedContact
import app.ui.support.fragmentViewBinding
import app.ui.support.hideSoftInput
import androidx.navigation.fragment.findNavController
import app.ui.support.setStartDrawable
import app.ui.support.setTextIfChanged
import app.ui.support.setVisibleOrHidden
import app.ui.support.tintCompoundDrawables
import app.di.providers.displayName
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.schedulers.Schedulers
import java.util.UUID
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import logging.Logger2
import optional.maybeValueOf
import optional.unwrap
import app.map.download.BackPressHandler
import ui.messages.thread2.ThreadContactsDirections
import ui.messages.models.ContactItemModel

class ExploreContactDetailsFragment : BaseFragment(R.layout.explore_contact_details_fragment), CoroutineScope, BackPressHandler {
    private val views by fragmentViewBinding(ContactDetailsBinding::bind)
    private val job = Job()
    private val args by navArgs<ExploreContactDetailsFragmentArgs>()
    private val disposables = CompositeDisposable()
    /**
     * Single source of truth for the screen; because a BehaviorRelay replays its latest state to
     * each new subscriber, resubscribing in onResume redraws everything from the current state.
     */
    private val stateRelay = BehaviorRelay.create<ContactDetailsState>()
    /**
     * Bindings for whichever scene layout was last entered; they are rebound in each scene's enter
     * action and nulled in onDestroyView, so every use goes through a null-safe call.
     */
    private var contactViews: ContactDetailsBinding2? = null
    private var editViews: ContactEditBinding? = null
    private lateinit var detailsScene: Scene
    private lateinit var editScene: Scene

    /**
     * Main dispatcher plus the fragment's job, so a plain launch runs on the UI thread; save and
     * delete pass Dispatchers.IO explicitly.
     */
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + job

    /**
     * True only when both a contact id and an imported model were passed; in that mode back
     * presses are never intercepted and saving may navigate to a thread.
     */
    private val isSaveOnly: Boolean by lazy {
        args.contactUuid != null && args.importedModel != null
    }

    lateinit var contactsDataSource: ContactsDataSource
    lateinit var addressFormatter: AddressFormatter
    /**
     * Assigned in onViewCreated before onResume reads it; when no contact id is passed it is a
     * fresh random UUID, and the created contact is saved and deleted under that id.
     */
    private lateinit var contactId: UUID

    /**
     * A null contact is never valid. Otherwise the name, email and blank-contact checks must all
     * pass and addressFormatter must accept each of the three addresses for its type, so a filled
     * name with one rejected mobile number still fails.
     */
    private fun isValidContact(contact: EditedContact?): Boolean {
        contact ?: return false

        // Address types: 0 = mobile, 1 = inReach, 2 = email
        return !contact.hasBlankName() && !contact.hasBlankEmail() && !contact.isBlankContact() &&
                !addressFormatter.isInvalidAddress(contact.mobile, 0) &&
                !addressFormatter.isInvalidAddress(contact.inReach, 1) &&
                !addressFormatter.isInvalidAddress(contact.email, 2)
    }

    /**
     * The transition is inflated anew on every change. Create and Edit share the edit scene, and
     * the target scene's enter action then rebinds and fills its views.
     */
    private fun onViewTypeChanged(viewType: ContactDetailsViewType) {
        val transition = TransitionInflater.from(requireContext()).inflateTransition(R.transition.contact_details)
        updateToolbarForType(viewType)

        when (viewType) {
            ContactDetailsViewType.Details -> TransitionManager.go(detailsScene, transition)
            ContactDetailsViewType.Create, ContactDetailsViewType.Edit -> TransitionManager.go(editScene, transition)
        }
    }

    /**
     * Null occurs before the contact has loaded or while creating, and leaves the details views as
     * they are. Each optional row is hidden when its value is null or blank, and the read-only
     * label shows only for non-editable contacts.
     */
    private fun bindContactDetails(model: ContactItemModel?) {
        model ?: return

        contactViews?.run {
            contactOrganization.setVisibleOrHidden(!model.organization.isNullOrBlank())
            contactMobileGroup.setVisibleOrHidden(!model.mobile.isNullOrBlank())
            contactEmailGroup.setVisibleOrHidden(!model.email.isNullOrBlank())
            contactInreachGroup.setVisibleOrHidden(!model.inReach.isNullOrBlank())

            contactFriendlyName.text = model.displayName()
            contactOrganization.text = model.organization
            contactMobileValue.setText(model.mobile)
            contactEmailValue.setText(model.email)
            contactInreachValue.setText(model.inReach)

            contactReadOnlyLabel.setVisibleOrHidden(!model.isEditable)
        }
    }

    /**
     * setTextIfChanged is used so that writing state back into the fields does not keep
     * re-triggering the watchers installed by bindTextField. Each original value is shown, struck
     * through, only when it is non-blank.
     */
    private fun bindEditFields(editedContact: EditedContact) {
        editViews?.run {
            contactFirstName.setTextIfChanged(editedContact.firstName ?: "")
            contactLastName.setTextIfChanged(editedContact.lastName ?: "")
            contactOrganization.setTextIfChanged(editedContact.organization ?: "")
            contactMobileValue.setTextIfChanged(editedContact.mobile ?: "")
            contactEmailValue.setTextIfChanged(editedContact.email ?: "")
            contactInreachValue.setTextIfChanged(editedContact.inReach ?: "")

            contactMobileOldValue.setVisibleOrHidden(!editedContact.originalMobile.isNullOrBlank())
            contactMobileOldValue.text = editedContact.originalMobile

            contactEmailOldValue.setVisibleOrHidden(!editedContact.originalEmail.isNullOrBlank())
            contactEmailOldValue.text = editedContact.originalEmail

            contactInreachOldValue.setVisibleOrHidden(!editedContact.originalInReach.isNullOrBlank())
            contactInreachOldValue.text = editedContact.originalInReach

            updateValidationLabels(editedContact)
        }
    }

    private fun updateToolbarForType(viewType: ContactDetailsViewType) {
        // Set the title based on the view type:
        views.toolbar.setTitle(
            when (viewType) {
                ContactDetailsViewType.Details -> R.string.navigation_title_contact_details
                ContactDetailsViewType.Edit -> R.string.contact_management_title_edit_contact
                ContactDetailsViewType.Create -> R.string.navigation_title_create_explore_contact
            }
        )

        // Set the menu item visibility based on the view type:
        val isEditable = stateRelay.value?.existingContact?.isEditable ?: true

        // Edit is offered only in Details and only for editable contacts; with no stored contact
        // yet, isEditable falls back to true and the item shows. Save shows in both form modes.
        views.toolbar.menu.findItem(R.id.menuItemEdit)?.setVisible(
            viewType == ContactDetailsViewType.Details && isEditable
        )
        views.toolbar.menu.findItem(R.id.menuItemSave)?.setVisible(
            viewType == ContactDetailsViewType.Edit || viewType == ContactDetailsViewType.Create
        )
    }

    /**
     * Rerun for every distinct edited contact. The contact-type label switches between VISIBLE and
     * INVISIBLE, so it keeps its space in the layout.
     */
    private fun updateValidationLabels(editedContact: EditedContact) {
        editViews?.run {
            firstNameRequired.setVisibleOrHidden(editedContact.hasBlankName())
            lastNameRequired.setVisibleOrHidden(editedContact.hasBlankEmail())
            contactTypeRequired.visibility = if (editedContact.isBlankContact()) View.VISIBLE else View.INVISIBLE

            invalidInReach.setVisibleOrHidden(addressFormatter.isInvalidAddress(editedContact.inReach, 1))
            invalidMobile.setVisibleOrHidden(addressFormatter.isInvalidAddress(editedContact.mobile, 0))
            invalidEmail.setVisibleOrHidden(addressFormatter.isInvalidAddress(editedContact.email, 2))
        }
    }

    /**
     * findItem returns null if the menu has no such item, in which case nothing is changed.
     */
    private fun updateSaveEnabled(value: Boolean) {
        views.toolbar.menu.findItem(R.id.menuItemSave)?.isEnabled = value
    }

    /**
     * Two-way binding between one form field and one EditedContact property: typing writes a
     * copied contact into the relay, and leaving a field that has an addressType reformats its
     * text through addressFormatter.
     */
    private fun EditText.bindTextField(
        getter: EditedContact.() -> String?,
        setter: EditedContact.(String) -> EditedContact,
        addressType: Int? = null
    ) {
        addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(text: Editable) {}

            override fun beforeTextChanged(text: CharSequence, start: Int, before: Int, count: Int) {}

            override fun onTextChanged(text: CharSequence, start: Int, before: Int, count: Int) {
                stateRelay.value?.editedContact?.run {
                    val textValue = text.toString()

                    // Skipping equal text is what stops the loop when bindEditFields writes the
                    // state back into this same field.
                    if (textValue != getter()) {
                        stateRelay.updateEditedContact(setter(textValue))
                    }
                }
            }
        })

        onFocusChangeListener = View.OnFocusChangeListener { _, hasFocus ->
            if (!hasFocus && addressType != null) {
                // Setting the formatted text fires onTextChanged, so the formatted address also
                // reaches the relay.
                setTextIfChanged(addressFormatter.formatAddress(text.toString(), addressType))
            }
        }
    }

    /**
     * Replaces only the edited contact and keeps the stored contact and view type; with an empty
     * relay the edit is dropped and a warning is logged.
     */
    private fun BehaviorRelay<ContactDetailsState>.updateEditedContact(editedContact: EditedContact) {
        val currentValue = value
        if (currentValue != null) {
            accept(currentValue.copy(editedContact = editedContact))
        } else {
            Logger2.warn("Unexpectedly null BehaviorRelay")
        }
    }

    /**
     * Save is enabled only for a valid contact that differs from the stored one converted to the
     * same form. For example, entering Edit copies the stored contact, so Save stays disabled
     * until a field actually changes.
     */
    private fun canSaveChanges(contactDetailsState: ContactDetailsState): Boolean =
        with(contactDetailsState) {
            isValidContact(editedContact) && editedContact != existingContact?.toEditedContact()
        }

    /**
     * The edits stay in the relay; choosing Edit again replaces them with the stored contact.
     */
    override fun handleBackPress() {
        activity?.currentFocus?.let {
            (it as? EditText)?.hideSoftInput()
        }

        val currentValue = stateRelay.value
        if (currentValue != null) {
            stateRelay.accept(
                currentValue.copy(viewType = ContactDetailsViewType.Details)
            )
        } else {
            Logger2.warn("Unexpectedly null BehaviorRelay")
        }
    }

    /**
     * Back is intercepted only in Edit outside save-only mode, so back from Create or Details pops
     * the screen.
     */
    override fun overridesBackPress(): Boolean {
        if (!isSaveOnly) {
            return when (stateRelay.value?.viewType) {
                ContactDetailsViewType.Edit -> true
                else -> false
            }
        } else {
            return false
        }
    }

    /**
     * Releases the scene bindings together with the fragment's view.
     */
    override fun onDestroyView() {
        super.onDestroyView()

        contactViews = null
        editViews = null
    }

    /**
     * clear rather than dispose keeps the CompositeDisposable usable for the subscriptions that
     * onResume adds again.
     */
    override fun onPause() {
        super.onPause()

        disposables.clear()
    }

    override fun onResume() {
        super.onResume()

        // Fetch inbound model and notify
        disposables.add(
            contactsDataSource
                .observeContact(contactId)
                .toFlowable(io.reactivex.BackpressureStrategy.LATEST)
                .let { io.reactivex.rxjava3.core.Observable.fromPublisher(it) }
                .subscribeOn(Schedulers.io())
                .subscribe {
                    // Runs on the IO scheduler. Each emission becomes the stored contact and is
                    // merged into the current edits through mergeContact, which is why the UI
                    // subscriptions below switch to the main thread.
                    val currentValue = stateRelay.value
                    if (currentValue != null) {
                        stateRelay.accept(
                            currentValue.copy(
                                existingContact = it,
                                editedContact = currentValue.editedContact.mergeContact(it)
                            )
                        )
                    } else {
                        Logger2.warn("Unexpectedly null BehaviorRelay")
                    }
                }
        )

        // Wrapped in an optional so that a missing contact can still pass through the stream;
        // distinctUntilChanged means the pairing below fires only when the stored contact itself
        // changes.
        val existingContact = stateRelay
            .map {
                maybeValueOf(it.existingContact)
            }.distinctUntilChanged()

        val editedContact = stateRelay
            .map {
                it.editedContact
            }

        // Combine existing and modified data together:
        disposables.add(
            existingContact
                .withLatestFrom(editedContact)
                { existing, edited ->
                    existing to edited
                }.observeOn(AndroidSchedulers.mainThread())
                .subscribe { (existing, edited) ->
                    bindContactDetails(existing.unwrap())
                    // The form is rebound here too, so it shows values merged from a newly loaded
                    // contact.
                    bindEditFields(edited)
                }
        )

        // Make sure the validation labels reflect the current inputs
        disposables.add(
            editedContact.distinctUntilChanged()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    // Also covers edits that bindEditFields does not trigger, such as each
                    // keystroke.
                    updateValidationLabels(it)
                }
        )

        // Enable or disable the save button when the model changes
        disposables.add(
            stateRelay
                .map(::canSaveChanges)
                .distinctUntilChanged()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { canSaveChanges ->
                    updateSaveEnabled(canSaveChanges)
                }
        )

        // Update to reflect the current view type:
        disposables.add(
            stateRelay
                .map { it.viewType }
                .distinctUntilChanged()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { viewType ->
                    onViewTypeChanged(viewType)
                }
        )
    }

    /**
     * The whole state, including unsaved edits and the view type, is saved so that onViewCreated
     * restores it instead of rebuilding it from the arguments.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        outState.putParcelable(STATE_EDITED_CONTACT, stateRelay.value)
        super.onSaveInstanceState(outState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Build the scenes for states:
        detailsScene = Scene.getSceneForLayout(views.contactDetailsSceneRoot, R.layout.explore_contact_details_scene, requireContext()).apply {
            // The scene inflates a fresh layout on each entry, so the bindings are rebuilt each
            // time and filled from the current relay value.
            setEnterAction {
                contactViews = ContactDetailsBinding2.bind(sceneRoot.getChildAt(0))

                bindContactDetails(stateRelay.value?.existingContact)
            }
        }

        editScene = Scene.getSceneForLayout(views.contactDetailsSceneRoot, R.layout.explore_contact_edit_scene, requireContext()).apply {
            setEnterAction {
                setupEditScene(sceneRoot, stateRelay.value?.viewType == ContactDetailsViewType.Create)

                // The non-null assertion relies on the relay being seeded below in onViewCreated
                // before onResume can trigger any transition.
                bindEditFields(stateRelay.value!!.editedContact)
            }
        }

        // Initially set the contact (if provided) and view type:
        savedInstanceState?.getParcelable<ContactDetailsState>(STATE_EDITED_CONTACT)?.let {
            stateRelay.accept(it)
        } ?: run {
            stateRelay.accept(
                ContactDetailsState(
                    existingContact = null,
                    editedContact = args.importedModel?.toEditedContact() ?: EditedContact(),
                    viewType = when {
                        // No contact id gives Create with an empty or imported contact. An id plus
                        // an imported model gives Edit, prefilled from the import (the save-only
                        // case). An id alone gives Details, and the contact arrives later from
                        // onResume.
                        args.contactUuid == null -> ContactDetailsViewType.Create
                        args.importedModel != null -> ContactDetailsViewType.Edit
                        else -> ContactDetailsViewType.Details
                    }
                )
            )
        }

        // Keep track of the contact instance (existing or new):
        contactId = (args.contactUuid?.let { uuid -> UUID.fromString(uuid) }) ?: UUID.randomUUID()

        // Set the menu:
        views.toolbar.inflateMenu(R.menu.explore_contact_details_menu)

        // Provisional title; updateToolbarForType replaces it once onResume emits the view type.
        views.toolbar.setTitle(R.string.navigation_title_contact_details)
        // The toolbar's up button follows the same rule as the system back press.
        views.toolbar.setNavigationOnClickListener {
            if (overridesBackPress()) {
                handleBackPress()
            } else {
                findNavController().popBackStack()
            }
        }
        views.toolbar.setOnMenuItemClickListener { menuItem ->
            when (menuItem.itemId) {
                R.id.menuItemEdit -> {
                    // Editing starts from the stored contact and discards earlier edits; with
                    // nothing stored, an empty contact is used.
                    stateRelay.updateState(
                        viewType = ContactDetailsViewType.Edit,
                        editedContact = stateRelay.value?.existingContact?.toEditedContact() ?: EditedContact()
                    )
                }

                R.id.menuItemSave -> {
                    activity?.currentFocus?.let {
                        (it as? EditText)?.hideSoftInput()
                    }

                    // Convert the current data into a ContactItemModel:
                    val editedContact = stateRelay.value!!.editedContact
                    // Built with contactId, so a contact saved from Create keeps its new id and
                    // later saves update that same contact.
                    val contactModel = editedContact.toContactItemModel(contactId, addressFormatter)

                    // Save the contact:
                    launch(Dispatchers.IO) {
                        // The UI moves on right away without waiting for this write.
                        contactsDataSource.saveExploreContact(contactModel)
                    }

                    // Continue on to post-save action:
                    val threadId = args.fromThread

                    // Only the save-only flow that came from a thread navigates away. In the other
                    // cases the screen stays open and flips to details.
                    if (isSaveOnly && threadId != null) {
                        findNavController().navigate(ThreadContactsDirections.toThread(threadId))
                    }

                    // Switch back to the details view:
                    stateRelay.updateState(
                        viewType = ContactDetailsViewType.Details,
                        existingContact = contactModel
                    )
                }
            }

            // Every click is reported as handled, including ids not listed above.
            true
        }
    }

    /**
     * Called from the edit scene's enter action on every entry, so the listeners attach to the
     * freshly inflated views. Address fields pass the same type numbers that isValidContact uses
     * and are reformatted on focus loss, while name and organization fields are not.
     */
    private fun setupEditScene(sceneRoot: ViewGroup, isCreate: Boolean) {
        editViews = ContactEditBinding.bind(sceneRoot.getChildAt(0)).apply {
            contactFirstName.bindTextField(EditedContact::firstName, { firstName ->
                copy(firstName = firstName)
            })

            contactLastName.bindTextField(EditedContact::lastName, { lastName ->
                copy(lastName = lastName)
            })

            contactOrganization.bindTextField(EditedContact::organization, { organization ->
                copy(organization = organization)
            })

            contactMobileValue.bindTextField(EditedContact::mobile, { mobile ->
                copy(mobile = mobile)
            }, 0)

            contactEmailValue.bindTextField(EditedContact::email, { email ->
                copy(email = email)
            }, 2)

            contactInreachValue.bindTextField(EditedContact::inReach, { inReach ->
                copy(inReach = inReach)
            }, 1)

            // Delete is offered only when not creating.
            contactDelete.setVisibleOrHidden(!isCreate)
            contactDelete.setStartDrawable(R.drawable.ic_delete, R.dimen.contact_edit_icon_size, R.dimen.contact_edit_icon_size)
            contactDelete.tintCompoundDrawables(R.color.colorPrimary)
            contactDelete.setOnClickListener {
                // The screen pops at once, and the deletion runs on IO without being awaited.
                launch(Dispatchers.IO) {
                    contactsDataSource.deleteContact(contactId)
                }

                findNavController().popBackStack()
            }

            // Add strike through for the old values:
            contactMobileOldValue.paintFlags = contactMobileOldValue.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
            // OR-ing adds the strike-through while keeping the paint flags already set.
            contactEmailOldValue.paintFlags = contactEmailOldValue.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
            contactInreachOldValue.paintFlags = contactInreachOldValue.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
        }
    }

    /**
     * Null arguments keep the current values, so this can change the view type and swap in
     * contacts but cannot clear the stored contact. With an empty relay it only logs a warning.
     */
    private fun BehaviorRelay<ContactDetailsState>.updateState(
        viewType: ContactDetailsViewType,
        existingContact: ContactItemModel? = null,
        editedContact: EditedContact? = null
    ) {
        value?.run {
            accept(
                copy(
                    viewType = viewType,
                    existingContact = existingContact ?: this.existingContact,
                    editedContact = editedContact ?: this.editedContact
                )
            )
        } ?: Logger2.warn("Unexpectedly null BehaviorRelay")
    }

    companion object {
        /**
         * Bundle key under which onSaveInstanceState stores the whole parcelled state.
         */
        private const val STATE_EDITED_CONTACT = "EDIT_CONTACT_STATE"
    }
}
