/*
 * Turns each Wi-Fi setup screen state into a flat list of row items for a RecyclerView, and
 * reports taps and edits on those rows as intents. submitState builds the row list for a state and
 * hands it to ListAdapter. DiffCallback then decides which rows are kept and which fields changed.
 * getItemViewType maps each item kind to a view type, onCreateViewHolder inflates the row and
 * attaches its listeners once, and onBindViewHolder fills in only the fields flagged in the change
 * payload. Every listener looks up the current item by adapter position, checks its kind, and
 * pushes a NetworkIntent into one shared subject that callers observe through clickEvents.
 */
package wifisetup

import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.binding.ButtonWithImageItemBinding
import app.binding.ListItemHeaderBinding
import app.binding.ListItemSeparatorBinding
import app.binding.ListItemTextButtonBinding
import app.binding.ManuallyAddNetworkBinding
import app.binding.NoItemsPlaceholderBinding
import app.binding.NoWifiNetworksBinding
import app.binding.WifiPasswordItemBinding
import app.devices2.ButtonViewHolder2
import app.devices2.PlaceholderViewHolder
import app.dialog.HeaderViewHolders
import app.ui.support.hideSoftInput
import app.ui.support.setVisibleOrHidden
import app.ui.support.tintDrawable
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.TextView
import com.garmin.android.apps.explore.R
import com.garmin.explore.devicedefs.smart.WifiSetupModel.SecurityType
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

/**
 * This adapter can populate a list of saved networks or it can display available networks for the user to join.
 */
class WifiNetworkAdapter : ListAdapter<NetworkEvent, RecyclerView.ViewHolder>(DiffCallback()) {
    /**
     * Shared sink for all row listeners. A PublishSubject delivers only to observers subscribed at
     * the moment of emission, so taps made before anyone subscribes to clickEvents are not
     * replayed.
     */
    private val clickSubject = PublishSubject.create<NetworkIntent>()
    /**
     * Read-only view of the subject, so outside code can observe intents but cannot push its own.
     */
    val clickEvents: Observable<NetworkIntent> = clickSubject.hide()

    /**
     * Rebuilds the whole row list from the state on every call; rows are never patched here, and
     * DiffCallback decides which existing rows survive and which fields are rebound.
     */
    fun submitState(state: WifiSetupState) {
        val list: List<NetworkEvent> = when (state) {
            is WifiSetupState.ScanResultsLoaded -> {
                // With no scan results, a single DoneEvent row stands in for the network list.
                val networks = if (state.scannedAccessPoints.isEmpty()) {
                    listOf(NetworkEvent.DoneEvent)
                } else {
                    // Pairs every network with a RestartEvent and flattens the pairs, so each
                    // network row is followed by a separator row: networks A, B become A,
                    // separator, B, separator.
                    state.scannedAccessPoints
                        .map { NetworkEvent.ScannedNetwork(it) }
                        .zip(Array(state.scannedAccessPoints.size) { NetworkEvent.RestartEvent })
                        .flatMap { (network, restart) -> listOf(network, restart) }
                }

                // Full order for two networks A and B: scan header, separator, A, separator, B,
                // separator, blank row, separator, add-manually button, separator. With no
                // networks the middle is just DoneEvent, with no separator after it.
                listOf(
                    NetworkEvent.StartScanEvent,
                    NetworkEvent.RestartEvent
                ) + networks + listOf(
                    NetworkEvent.RefreshEvent,
                    NetworkEvent.RestartEvent,
                    NetworkEvent.DismissEvent,
                    NetworkEvent.RestartEvent
                )
            }
            is WifiSetupState.StoredNetworksLoaded -> {
                // Same interleaving as the scan list: each saved network is followed by a
                // separator.
                state.storedAccessPoints
                    .map { NetworkEvent.SavedNetwork(it) }
                    .zip(Array(state.storedAccessPoints.size) { NetworkEvent.RestartEvent })
                    .flatMap { (network, restart) -> listOf(network, restart) }
                    .takeIf { it.isNotEmpty() }
                    ?.let {
                        // Header first, then the saved networks, then an optional limit row. For
                        // example, two saved networks with a limit of 5 give header, S1,
                        // separator, S2, separator, limit row; a null limit adds nothing.
                        listOf(
                            NetworkEvent.StartEvent
                        ) + it + listOfNotNull(
                            state.maxNumberOfNetworks?.let { NetworkEvent.MaxNumberOfNetworks(it) }
                        )
                    }
                    ?: listOf(
                        NetworkEvent.FinishEvent
                    )
            }
            is WifiSetupState.Success -> {
                // After success, only the FinishEvent placeholder row remains.
                listOf(
                    NetworkEvent.FinishEvent
                )
            }
            is WifiSetupState.NetworkSelected -> {
                // Password rows have no bind step, so their text box shows only what the user
                // types; the model carried here is the selected scanned network.
                listOf(
                    NetworkEvent.RefreshEvent,
                    NetworkEvent.RestartEvent,
                    NetworkEvent.Password(state.scannedAccessPoint, ""),
                    NetworkEvent.RestartEvent
                )
            }
            is WifiSetupState.CurrentNetwork -> {
                val network = state.currentStoredAccessPoint
                // Open networks get no update-password button, so a secured network yields ten
                // rows and an open one six.
                val updatePassword = if (network.securityType != SecurityType.Open) {
                    listOf(
                        NetworkEvent.RefreshEvent,
                        NetworkEvent.RestartEvent,
                        NetworkEvent.UpdatePassword(network),
                        NetworkEvent.RestartEvent
                    )
                } else {
                    emptyList()
                }
                // Blank row, separator, test button, separator, forget button and separator are
                // added whatever the security type.
                updatePassword + listOf(
                    NetworkEvent.RefreshEvent,
                    NetworkEvent.RestartEvent,
                    NetworkEvent.TestNetworkConnection(network),
                    NetworkEvent.RestartEvent,
                    NetworkEvent.ForgetNetwork(network),
                    NetworkEvent.RestartEvent
                )
            }
            is WifiSetupState.NetworkInput -> {
                // Wraps the state's name, security type and password in one model so the form row
                // can be diffed field by field.
                listOf(
                    NetworkEvent.RefreshEvent,
                    NetworkEvent.RestartEvent,
                    NetworkEvent.NetworkNameAndSecurity(
                        WiFiNetworkModel(
                            state.networkName,
                            state.securityType,
                            state.password
                        )
                    ),
                    NetworkEvent.RestartEvent
                )
            }
            // These states show no rows; submitting an empty list removes every row on screen.
            WifiSetupState.Idle,
            is WifiSetupState.ConnectionError,
            is WifiSetupState.Connecting,
            is WifiSetupState.NetworkSaved -> {
                emptyList()
            }
        }

        // ListAdapter computes the diff against the current list off the main thread and applies
        // it afterwards, so the new rows do not appear synchronously with this call.
        submitList(list)
    }

    /**
     * Controls how rows carry over between submitted lists; identity and content both fall back to
     * the items' own equals.
     */
    class DiffCallback : DiffUtil.ItemCallback<NetworkEvent>() {
        override fun areContentsTheSame(oldItem: NetworkEvent, newItem: NetworkEvent): Boolean {
            // Any difference in equals triggers a rebind, and getChangePayload then narrows which
            // fields are written.
            return oldItem == newItem
        }

        override fun areItemsTheSame(oldItem: NetworkEvent, newItem: NetworkEvent): Boolean {
            // submitState creates at most one form item per list, so treating any two form items
            // as the same row keeps its view and EditTexts instead of replacing them.
            if (oldItem is NetworkEvent.NetworkNameAndSecurity && newItem is NetworkEvent.NetworkNameAndSecurity) {
                return true // Changes are delivered through the change payload
            }
            // Any two scanned networks count as the same row, so an existing row can be reused for
            // a different network, with its text and icon refreshed through the payload.
            if (oldItem is NetworkEvent.ScannedNetwork && newItem is NetworkEvent.ScannedNetwork) {
                return true // Changes are delivered through the change payload
            }
            return oldItem == newItem
        }

        /**
         * Supplies the value that onBindViewHolder reads as a bit mask of changed fields;
         * returning null leads to a full bind.
         */
        override fun getChangePayload(oldItem: NetworkEvent, newItem: NetworkEvent): Any? {
            return when {
                oldItem is NetworkEvent.NetworkNameAndSecurity && newItem is NetworkEvent.NetworkNameAndSecurity -> {
                    // The model's own comparison yields the payload. onBindViewHolder uses only
                    // Int payloads, testing bit 1 for the name, bit 2 for the security type and
                    // bit 4 for the password.
                    oldItem.model.diffFields(newItem.model)
                }
                oldItem is NetworkEvent.ScannedNetwork && newItem is NetworkEvent.ScannedNetwork -> {
                    // For scanned networks, bit 1 drives the SSID text and bit 2 the lock icon.
                    oldItem.model.diffFlags(newItem.model)
                }
                else -> super.getChangePayload(oldItem, newItem)
            }
        }
    }

    /**
     * A full bind passes an empty payload list, which the three-argument version reads as every
     * field changed.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        onBindViewHolder(holder, position, ArrayList())
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int, rawPayloads: MutableList<Any>) {
        // Several pending payloads for one row are merged with bitwise or. For example, 1 from one
        // update and 4 from another give 5, so the name and password are written but the spinner
        // is left alone.
        val changes = if (rawPayloads.isNotEmpty()) {
            rawPayloads.filterIsInstance<Int>().reduce { acc, nxt -> acc or nxt }
        } else {
            -1 // all fields changed
        }
        // Only rows with changing data are bound here; header, button and placeholder text is set
        // once in onCreateViewHolder.
        when (val item = getItem(position)) {
            is NetworkEvent.SavedNetwork -> {//Saved network
                // Safe cast: a holder of another type leaves the row untouched.
                val textHolder = holder as? TextViewHolder
                textHolder?.text?.text = item.model.ssid
            }

            is NetworkEvent.MaxNumberOfNetworks -> {
                // Formats the limit into the label, replacing the unformatted string set when the
                // holder was created.
                val text = holder.itemView.context.getString(
                    R.string.label_max_number_of_networks_allowed,
                    item.maxNumberOfNetworks
                )
                val placeholderHolder = holder as? PlaceholderViewHolder
                placeholderHolder?.placeholderText?.text = text
            }

            is NetworkEvent.ScannedNetwork -> {//Scanned network
                val textHolder = holder as TextViewHolder
                // Bit 1: the SSID text is rewritten.
                if (changes and 1 != 0) textHolder.text.text = item.model.ssid
                // Bit 2: a lock is drawn at the end side of the text for any non-open network and
                // cleared for open ones, so a reused row never keeps an icon from its previous
                // network.
                if (changes and 2 != 0) {
                    val context = holder.itemView.context
                    val drawable =
                        ResourcesCompat.getDrawable(
                            context.resources,
                            R.drawable.ic_collections_helper_locked_icon,
                            null
                        )
                            .tintDrawable(ContextCompat.getColor(context, R.color.active_icon_tint))
                    if (item.model.securityType == SecurityType.Open) {
                        textHolder.text.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null, null)
                    } else {
                        textHolder.text.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, drawable, null)
                    }
                }
            }

            is NetworkEvent.NetworkNameAndSecurity -> {
                val formHolder = holder as WifiNetworkFormViewHolder
                if (changes and 1 != 0) {
                    // Writing the EditText only when the name bit is set avoids overwriting what
                    // the user is typing when other fields change.
                    formHolder.networkNameBox.setText(item.model.networkName)
                }
                if (changes and 2 != 0) {
                    // The spinner entries are built from SecurityType.values() in the same order,
                    // so the enum's index is the spinner position.
                    val securityTypeValues = SecurityType.values()
                    formHolder.securityTypeSpinner.setSelection(securityTypeValues.indexOf(item.model.networkSecurityType))
                    // The password field and its label are shown only for secured types.
                    formHolder.passwordInputLayout.setVisibleOrHidden(item.model.networkSecurityType != SecurityType.Open)
                    formHolder.passwordLabel.setVisibleOrHidden(item.model.networkSecurityType != SecurityType.Open)
                }
                if (changes and 4 != 0) {
                    // A null password leaves the box as it is instead of clearing it.
                    item.model.password?.let {
                        formHolder.passwordBox.setText(item.model.password)
                    }
                }
            }

            is NetworkEvent.UpdatePassword,
            is NetworkEvent.TestNetworkConnection,
            is NetworkEvent.ForgetNetwork,
            is NetworkEvent.Password,
            is NetworkEvent.RestartEvent,
            is NetworkEvent.FinishEvent,
            is NetworkEvent.DismissEvent,
            is NetworkEvent.StartEvent,
            is NetworkEvent.StartScanEvent -> {
                //No need to bind for each item separately
            }
            is NetworkEvent.DoneEvent -> {
                //No need to bind
            }
            NetworkEvent.RefreshEvent -> {
                //No need to bind
            }
        }
    }

    /**
     * Builds each row view and wires its listeners once. The listeners resolve their item at tap
     * time, so a recycled holder always acts on the row it currently shows.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return when (viewType) {
            // Headers get their fixed title here because no bind step touches them.
            VIEW_TYPE_SECTION -> {
                HeaderViewHolders.TextHeaderViewHolder(ListItemHeaderBinding.inflate(inflater, parent, false)).apply {
                    text.setText(R.string.title_saved_networks)
                }
            }
            // Saved-network rows emit a SavedNetwork intent when tapped.
            VIEW_TYPE_SAVED_NETWORK -> {
                TextViewHolder(ListItemTextButtonBinding.inflate(inflater, parent, false)).apply {
                    binding.root.setOnClickListener(this.onAutoJoinClick())
                }
            }
            // The placeholder starts with the raw resource text; binding for MaxNumberOfNetworks
            // then formats it with the count.
            VIEW_TYPE_NO_SAVED_NETWORKS_PLACEHOLDER -> {
                PlaceholderViewHolder(NoItemsPlaceholderBinding.inflate(inflater, parent, false)).apply {
                    placeholderText.setText(R.string.label_max_number_of_networks_allowed)
                }
            }
            // Scanned-network rows share the saved-row layout but send a ScannedNetwork intent
            // instead.
            VIEW_TYPE_SCAN_NETWORK -> {
                TextViewHolder(ListItemTextButtonBinding.inflate(inflater, parent, false)).apply {
                    binding.root.setOnClickListener(this.onToggleDetailsClick())
                }
            }
            VIEW_TYPE_EDIT_SAVED_NETWORK_BUTTON -> {
                ButtonViewHolder2(ButtonWithImageItemBinding.inflate(inflater, parent, false)).apply {
                    button.setText(R.string.title_update_wifi_network_password)
                    button.setOnClickListener(this.onEditPasswordClick())
                }
            }
            VIEW_TYPE_TEST_NETWORK_BUTTON -> {
                ButtonViewHolder2(ButtonWithImageItemBinding.inflate(inflater, parent, false)).apply {
                    button.setText(R.string.title_test_network_connection)
                    button.setOnClickListener(this.onTestConnectionClick())
                }
            }
            VIEW_TYPE_FORGET_NETWORK_BUTTON -> {
                ButtonViewHolder2(ButtonWithImageItemBinding.inflate(inflater, parent, false)).apply {
                    button.setText(R.string.title_forget_network)
                    button.setOnClickListener(this.onForgetNetworkClick())
                }
            }
            VIEW_TYPE_SCAN_RESULTS -> {
                HeaderViewHolders.TextHeaderViewHolder(ListItemHeaderBinding.inflate(inflater, parent, false)).apply {
                    text.setText(R.string.title_choose_a_wifi_network)
                }
            }
            VIEW_TYPE_DISMISS_BUTTON -> {
                ButtonViewHolder2(ButtonWithImageItemBinding.inflate(inflater, parent, false)).apply {
                    button.setText(R.string.title_add_a_network_manually)
                    button.setOnClickListener(this.onAddManuallyClick())
                }
            }
            // Used for the FinishEvent row, shown when there are no stored networks or after
            // success.
            VIEW_TYPE_NO_SCAN_PLACEHOLDER -> {
                PlaceHolderViewHolder(NoWifiNetworksBinding.inflate(inflater, parent, false)).apply {
                    placeHolderText.setText(R.string.no_saved_networks_placeholder)
                }
            }
            // Separator row, placed after each list entry.
            VIEW_TYPE_SEPARATOR -> {
                HeaderViewHolders.HeaderViewHolder(ListItemSeparatorBinding.inflate(inflater, parent, false))
            }
            // Blank row produced by RefreshEvent; its placeholder text is never set.
            VIEW_TYPE_EMPTY -> {
                PlaceholderViewHolder(NoItemsPlaceholderBinding.inflate(inflater, parent, false))
            }
            // The keyboard's Done action and the add button both submit the entered password; the
            // cancel button sends CancelIntent.
            VIEW_TYPE_PASSWORD -> {
                PasswordFormViewHolder(WifiPasswordItemBinding.inflate(inflater, parent, false)).apply {
                    passwordBox.setOnEditorActionListener(onPasswordEditorAction())
                    addButton.setOnClickListener(onSaveNetworkClick())
                    cancelButton.setOnClickListener(onCancelEditClick())
                }
            }
            VIEW_TYPE_NETWORK_ENTRY_FORM -> {
                WifiNetworkFormViewHolder(ManuallyAddNetworkBinding.inflate(inflater, parent, false)).apply {
                    addButton.setOnClickListener(onSaveManualNetworkClick())
                    // The cancel button sends CancelIntent without any position or item check.
                    cancelButton.setOnClickListener(onAddNetworkClick())
                    // Labels are built in enum order. The bind step, the selection handler and the
                    // save handler all rely on that order to convert between spinner positions and
                    // SecurityType.
                    val securityLabels = itemView.context.let { context ->
                        SecurityType.values().map {
                            context.getString(it.securityTypeLabel)
                        }
                    }
                    val adapter = ArrayAdapter<String>(parent.context, R.layout.explore_spinner_item, securityLabels)
                    adapter.setDropDownViewResource(R.layout.explore_spinner_item)
                    securityTypeSpinner.adapter = adapter
                    // Reports a security type choice by copying the current form model with the
                    // new type. The adapter does not change the form itself; it only emits the
                    // intent.
                    securityTypeSpinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
                        override fun onItemSelected(
                            parent: AdapterView<*>,
                            view: View?,
                            position: Int,
                            id: Long
                        ) {
                            // The position check skips holders being removed or not yet laid out,
                            // where getItem with NO_POSITION would fail.
                            bindingAdapterPosition.takeIf { it != RecyclerView.NO_POSITION }
                                ?.let { index ->
                                    getItem(index).takeIf { it is NetworkEvent.NetworkNameAndSecurity }
                                        ?.let { networkEvent ->
                                            clickSubject.onNext(
                                                NetworkIntent.NetworkSecurityType(
                                                    (networkEvent as NetworkEvent.NetworkNameAndSecurity).model.copy(
                                                        networkSecurityType = SecurityType.values()[position]
                                                    )
                                                )
                                            )
                                        }
                                }
                        }

                        // Clearing the selection emits nothing.
                        override fun onNothingSelected(parent: AdapterView<*>?) {
                        }

                    }
                }
            }
            // Used for the DoneEvent row, shown when a scan found nothing.
            VIEW_TYPE_NO_SCAN_RESULTS_PLACEHOLDER -> {
                PlaceHolderViewHolder(NoWifiNetworksBinding.inflate(inflater, parent, false)).apply {
                    placeHolderText.setText(R.string.no_wifi_networks_placeholder)
                }
            }
            else -> throw IllegalStateException("This viewType is not supported.")
        }
    }

    /**
     * The when is used as a value, so it must cover every NetworkEvent kind. onCreateViewHolder,
     * however, throws at runtime for any view type it has no branch for.
     */
    override fun getItemViewType(position: Int): Int {
        return when (getItem(position)) {
            is NetworkEvent.StartEvent -> VIEW_TYPE_SECTION
            is NetworkEvent.SavedNetwork -> VIEW_TYPE_SAVED_NETWORK
            is NetworkEvent.ScannedNetwork -> VIEW_TYPE_SCAN_NETWORK
            is NetworkEvent.MaxNumberOfNetworks -> VIEW_TYPE_NO_SAVED_NETWORKS_PLACEHOLDER
            is NetworkEvent.UpdatePassword -> VIEW_TYPE_EDIT_SAVED_NETWORK_BUTTON
            is NetworkEvent.TestNetworkConnection -> VIEW_TYPE_TEST_NETWORK_BUTTON
            is NetworkEvent.ForgetNetwork -> VIEW_TYPE_FORGET_NETWORK_BUTTON
            is NetworkEvent.Password -> VIEW_TYPE_PASSWORD
            is NetworkEvent.StartScanEvent -> VIEW_TYPE_SCAN_RESULTS
            is NetworkEvent.DismissEvent -> VIEW_TYPE_DISMISS_BUTTON
            is NetworkEvent.FinishEvent -> VIEW_TYPE_NO_SCAN_PLACEHOLDER
            is NetworkEvent.DoneEvent -> VIEW_TYPE_NO_SCAN_RESULTS_PLACEHOLDER
            is NetworkEvent.RestartEvent -> VIEW_TYPE_SEPARATOR
            is NetworkEvent.NetworkNameAndSecurity -> VIEW_TYPE_NETWORK_ENTRY_FORM
            NetworkEvent.RefreshEvent -> VIEW_TYPE_EMPTY
        }
    }

    /**
     * View type ids only need to be distinct; the fifteen values cover 0 through 14, and each
     * needs a branch in onCreateViewHolder.
     */
    companion object {
        const val VIEW_TYPE_SECTION = 0
        const val VIEW_TYPE_SAVED_NETWORK = 1
        const val VIEW_TYPE_SCAN_NETWORK = 3
        const val VIEW_TYPE_DISMISS_BUTTON = 8
        const val VIEW_TYPE_NO_SCAN_PLACEHOLDER = 9
        const val VIEW_TYPE_NO_SCAN_RESULTS_PLACEHOLDER = 14
        const val VIEW_TYPE_TEST_NETWORK_BUTTON = 5
        const val VIEW_TYPE_EMPTY = 11
        const val VIEW_TYPE_FORGET_NETWORK_BUTTON = 6
        const val VIEW_TYPE_EDIT_SAVED_NETWORK_BUTTON = 4
        const val VIEW_TYPE_SCAN_RESULTS = 7
        const val VIEW_TYPE_PASSWORD = 12
        const val VIEW_TYPE_NETWORK_ENTRY_FORM = 13
        const val VIEW_TYPE_SEPARATOR = 10
        const val VIEW_TYPE_NO_SAVED_NETWORKS_PLACEHOLDER = 2
    }

    /**
     * Handles only the keyboard's Done action: it hides the keyboard, emits PasswordInput with the
     * typed text, and returns true to consume the action. Other actions return false so default
     * handling runs.
     */
    private fun PasswordFormViewHolder.onPasswordEditorAction(): ((TextView, Int, KeyEvent?) -> Boolean) {
        return { v: TextView, actionId: Int, _: KeyEvent? ->
            when (actionId) {
                EditorInfo.IME_ACTION_DONE -> {
                    v.clearFocus()
                    v.hideSoftInput()
                    // The intent is emitted only while the row still holds a Password item.
                    bindingAdapterPosition.takeIf { it != RecyclerView.NO_POSITION }
                        ?.let { index ->
                            getItem(index).takeIf { it is NetworkEvent.Password }
                                ?.let { networkEvent ->
                                    val password = passwordBox.text?.toString() ?: ""
                                    clickSubject.onNext(
                                        NetworkIntent.PasswordInput(
                                            (networkEvent as NetworkEvent.Password).model,
                                            password
                                        )
                                    )
                                    passwordBox.clearFocus()
                                    passwordBox.hideSoftInput()
                                }
                        }
                    true
                }
                else -> false
            }
        }
    }

    /**
     * Same submission as the Done key, triggered by the add button; null text becomes an empty
     * password.
     */
    private fun PasswordFormViewHolder.onSaveNetworkClick(): ((View) -> Unit) {
        return {
            bindingAdapterPosition.takeIf { it != RecyclerView.NO_POSITION }
                ?.let { index ->
                    getItem(index).takeIf { it is NetworkEvent.Password }
                        ?.let { networkEvent ->
                            val password = passwordBox.text?.toString() ?: ""
                            clickSubject.onNext(
                                NetworkIntent.PasswordInput(
                                    (networkEvent as NetworkEvent.Password).model,
                                    password
                                )
                            )
                            passwordBox.clearFocus()
                            passwordBox.hideSoftInput()
                        }
                }
        }
    }

    /**
     * The add-manually button emits BackIntent, guarded by the DismissEvent item it belongs to.
     */
    private fun ButtonViewHolder2.onAddManuallyClick(): ((View) -> Unit) {
        return {
            bindingAdapterPosition.takeIf { it != RecyclerView.NO_POSITION }
                ?.let { index ->
                    getItem(index).takeIf { it is NetworkEvent.DismissEvent }
                        ?.let {
                            clickSubject.onNext(NetworkIntent.BackIntent)
                        }
                }
        }
    }

    /**
     * Cancel emits only while the row still holds a Password item, then drops focus and the
     * keyboard.
     */
    private fun PasswordFormViewHolder.onCancelEditClick(): ((View) -> Unit) {
        return {
            bindingAdapterPosition.takeIf { it != RecyclerView.NO_POSITION }
                ?.let { index ->
                    getItem(index).takeIf { it is NetworkEvent.Password }
                        ?.let {
                            clickSubject.onNext(NetworkIntent.CancelIntent)
                            passwordBox.clearFocus()
                            passwordBox.hideSoftInput()
                        }
                }
        }
    }

    /**
     * Reads name, type and password straight from the widgets at tap time rather than from the
     * bound model, so typed but unsent text is included. The spinner position is turned back into
     * a SecurityType by enum index.
     */
    private fun WifiNetworkFormViewHolder.onSaveManualNetworkClick(): ((View) -> Unit) {
        return {
            bindingAdapterPosition.takeIf { it != RecyclerView.NO_POSITION }
                ?.let { index ->
                    getItem(index).takeIf { it is NetworkEvent.NetworkNameAndSecurity }
                        ?.let {
                            clickSubject.onNext(
                                NetworkIntent.SaveManuallyAddedNetwork(
                                    (it as NetworkEvent.NetworkNameAndSecurity).model.copy(
                                        networkName = networkNameBox.text.toString(),
                                        networkSecurityType = SecurityType.values()[securityTypeSpinner.selectedItemPosition],
                                        password = passwordBox.text.toString()
                                    )
                                )
                            )
                            passwordBox.clearFocus()
                            passwordBox.hideSoftInput()
                        }
                }
        }
    }

    private fun WifiNetworkFormViewHolder.onAddNetworkClick(): ((View) -> Unit) {
        return {
            clickSubject.onNext(NetworkIntent.CancelIntent)
        }
    }

    /**
     * Button taps follow one pattern: skip if the holder has no position, skip if the item at that
     * position is not the expected kind, and otherwise emit an intent carrying the item's model.
     */
    private fun ButtonViewHolder2.onEditPasswordClick(): (View) -> Unit {
        return {
            bindingAdapterPosition.takeIf { it != RecyclerView.NO_POSITION }
                ?.let { index ->
                    getItem(index).takeIf { it is NetworkEvent.UpdatePassword }
                        ?.let {
                            clickSubject.onNext(
                                NetworkIntent.UpdatePassword(
                                    (it as NetworkEvent.UpdatePassword).model
                                )
                            )
                        }
                }
        }
    }

    /**
     * Emits TestNetwork for the network shown in the current-network state.
     */
    private fun ButtonViewHolder2.onTestConnectionClick(): (View) -> Unit {
        return {
            bindingAdapterPosition.takeIf { it != RecyclerView.NO_POSITION }
                ?.let { index ->
                    getItem(index).takeIf { it is NetworkEvent.TestNetworkConnection }
                        ?.let {
                            clickSubject.onNext(
                                NetworkIntent.TestNetwork(
                                    (it as NetworkEvent.TestNetworkConnection).model
                                )
                            )
                        }
                }
        }
    }

    /**
     * Emits ForgetNetwork carrying the same current-network model.
     */
    private fun ButtonViewHolder2.onForgetNetworkClick(): (View) -> Unit {
        return {
            bindingAdapterPosition.takeIf { it != RecyclerView.NO_POSITION }
                ?.let { index ->
                    getItem(index).takeIf { it is NetworkEvent.ForgetNetwork }
                        ?.let {
                            clickSubject.onNext(
                                NetworkIntent.ForgetNetwork(
                                    (it as NetworkEvent.ForgetNetwork).model
                                )
                            )
                        }
                }
        }
    }

    /**
     * Tapping a saved network sends its model as a SavedNetwork intent.
     */
    private fun TextViewHolder.onAutoJoinClick(): (View) -> Unit {
        return {
            bindingAdapterPosition.takeIf { it != RecyclerView.NO_POSITION }
                ?.let { index ->
                    getItem(index).takeIf { it is NetworkEvent.SavedNetwork }
                        ?.let {
                            clickSubject.onNext(
                                NetworkIntent.SavedNetwork(
                                    (it as NetworkEvent.SavedNetwork).model
                                )
                            )
                        }
                }
        }
    }

    /**
     * Tapping a scanned network sends its model as a ScannedNetwork intent.
     */
    private fun TextViewHolder.onToggleDetailsClick(): (View) -> Unit {
        return {
            bindingAdapterPosition.takeIf { it != RecyclerView.NO_POSITION }
                ?.let { index ->
                    getItem(index).takeIf { it is NetworkEvent.ScannedNetwork }
                        ?.let {
                            clickSubject.onNext(
                                NetworkIntent.ScannedNetwork(
                                    (it as NetworkEvent.ScannedNetwork).model
                                )
                            )
                        }
                }
        }
    }
}
