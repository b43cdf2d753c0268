/*
 * Shows quick texts in a bottom sheet and passes the chosen text to a view model shared with the
 * target fragment. While the sheet is resumed, each state emission's quick-text model is mapped
 * into rows and submitted to a ListAdapter: an optional smart-reply row comes first, then the
 * sorted synced texts. The adapter reports taps through a replaceable onTextClicked callback.
 * onResume points that callback at updateContent plus dismiss, and onPause resets it and clears
 * the subscription. Smart-reply suggestions appear as one row that holds its own horizontal list.
 */
package ui.messages.presets

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import chat.ChatService
import com.garmin.android.apps.explore.R
import app.binding.DeviceListItemButtonBinding
import app.binding.TitleListBinding
import app.binding.SmartReplyListBinding
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import app.devices2.ButtonViewHolder
import base.Injector
import javax.inject.Inject
import logging.Logger2
import app.messages.mapping.MessagesSharedViewModelFactory
import app.permissions.ActivityLauncher
import app.presets.QuickTextsUiModel
import app.ui.support.fragmentViewBinding
import app.sync4.WebSyncStore
import ui.messages.models.MessagesSharedViewModel
import device.unit.imeiLongValue

class QuickTextsBottomSheetFragment : BottomSheetDialogFragment() {

  @Inject lateinit var webSyncStore: WebSyncStore
  @Inject lateinit var viewModelFactory: MessagesSharedViewModelFactory
  private val views by fragmentViewBinding(TitleListBinding::bind)
  private val disposables = io.reactivex.disposables.CompositeDisposable()
  private val adapter = QuickTextsListAdapter()
  /**
   * Scoped to the target fragment so both screens share one view model instance; the sheet must be
   * shown with a target fragment set, or the first access throws from the non-null assertion.
   */
  private val sharedViewModel: MessagesSharedViewModel by viewModels(
    ownerProducer = { targetFragment!! },
    factoryProducer = { viewModelFactory }
  )

  override fun onAttach(context: Context) {
    super.onAttach(context)
    // Injection runs here so viewModelFactory is set before onResume first resolves
    // sharedViewModel through the factoryProducer.
    Injector.inject(this)
  }

  override fun onCreateView(
    inflater: LayoutInflater,
    container: ViewGroup?,
    savedInstanceState: Bundle?
  ): View {
    return inflater.inflate(R.layout.generic_recyclerview_fragment, container, false)
  }

  override fun onViewCreated(
    view: View,
    savedInstanceState: Bundle?
  ) {
    super.onViewCreated(view, savedInstanceState)
    views.list.adapter = adapter
    views.list.layoutManager = LinearLayoutManager(requireContext())
    views.list.addItemDecoration(
        DividerItemDecoration(
            requireContext(), DividerItemDecoration.VERTICAL
        )
    )
    views.titleToolbar.title = requireContext().getString(R.string.navigation_title_quick_texts)
    views.titleToolbar.navigationIcon = ActivityLauncher.getDrawable(
        requireContext(), R.drawable.ic_arrow_drop_down_white_24dp
    )
    views.titleToolbar.setNavigationOnClickListener {
      this.dismiss()
    }
  }

  override fun onDestroyView() {
    super.onDestroyView()
    // The adapter is a fragment field that outlives a recreated view, so it is detached from the
    // old list here.
    views.list.adapter = null
  }

  override fun onPause() {
    super.onPause()
    // Clearing here and adding in onResume keeps resumes from stacking subscriptions on stateRx.
    disposables.clear()
    // Replaced with a no-op so a click arriving while paused neither updates content nor dismisses the sheet.
    adapter.onTextClicked = {}
  }

  override fun onResume() {
    super.onResume()
    // distinctUntilChanged compares the built lists by data-class equality, so an emission whose
    // quick texts are unchanged triggers no new submitList.
    disposables.add(
        sharedViewModel.stateRx
            .map { buildItems(it.quickText) }
            .distinctUntilChanged()
            .subscribe({ items -> adapter.submitList(items) }, { e -> Logger2.error(e) })
    )
    adapter.onTextClicked = {
      sharedViewModel.updateContent(it)
      this.dismiss()
    }
  }

  /**
   * Row kinds of the sheet: at most one suggestions row carrying every smart-reply suggestion, and
   * one text row per synced quick text.
   */
  sealed class QuickTextItem {
    data class SmartReplySuggestions(val suggestions: List<ChatService.SuggestionState.Suggestion>) :
      QuickTextItem()

    data class ExploreSynced(val text: String) : QuickTextItem()
  }

  /**
   * Sorts synced texts by messageId and breaks ties by the device IMEI as a long, then puts the
   * suggestions row first only when suggestions exist. For example, two suggestions and three
   * synced texts give four rows, with the suggestions row at index 0; with no suggestions there
   * are just the three text rows, and a null exploreSynced list yields no text rows.
   */
  private fun buildItems(model: QuickTextsUiModel): List<QuickTextItem> {
    val exploreSynced = model.exploreSynced.orEmpty()
        .sortedWith(
            TextKeyComparator().then(SortOrderComparator())
        )

    return listOfNotNull(
        model.smartReplySuggestions.takeIf { it.isNotEmpty() }
            ?.let { QuickTextItem.SmartReplySuggestions(it) },
    ) + exploreSynced.map { item ->
      QuickTextItem.ExploreSynced(item.message)
    }
  }

  /**
   * Primary sort key, comparing messageId values with compareValues.
   */
  private class TextKeyComparator : Comparator<QuickTextsUiModel.ExploreSynced> {
    override fun compare(
      o1: QuickTextsUiModel.ExploreSynced,
      o2: QuickTextsUiModel.ExploreSynced
    ): Int {
      return compareValues(o1.messageId, o2.messageId)
    }
  }

  /**
   * Used only as a tie-breaker when messageIds are equal; orders by the long value that
   * imeiLongValue derives from each deviceImei.
   */
  private class SortOrderComparator : Comparator<QuickTextsUiModel.ExploreSynced> {
    override fun compare(
      o1: QuickTextsUiModel.ExploreSynced,
      o2: QuickTextsUiModel.ExploreSynced
    ): Int {
      return compareValues(o1.deviceImei.imeiLongValue(), o2.deviceImei.imeiLongValue())
    }
  }

  class QuickTextsListAdapter :
    ListAdapter<QuickTextItem, RecyclerView.ViewHolder>(DiffCallback()) {

    var onTextClicked: (String) -> Unit = {}

    /**
     * The when is exhaustive over the sealed class, so adding a row kind forces a matching view
     * type here.
     */
    override fun getItemViewType(position: Int): Int {
      return when (getItem(position)) {
        is QuickTextItem.SmartReplySuggestions -> VIEW_TYPE_SUGGESTIONS
        is QuickTextItem.ExploreSynced -> VIEW_TYPE_TEXT
      }
    }

    override fun onBindViewHolder(
      holder: RecyclerView.ViewHolder,
      position: Int
    ) {
      onBindViewHolder(holder, position, emptyList())
    }

    /**
     * Payloads are ignored, so every bind rebinds the whole row; the type checks skip binding if a
     * holder of the other kind lands on a position.
     */
    override fun onBindViewHolder(
      holder: RecyclerView.ViewHolder,
      position: Int,
      payloads: List<Any>
    ) {
      when (val item = getItem(position)) {
        is QuickTextItem.ExploreSynced -> {
          if (holder is ButtonViewHolder) {
            bindText(holder, item)
          }
        }

        is QuickTextItem.SmartReplySuggestions -> {
          if (holder is SmartReplySuggestionViewHolder) {
            holder.bindSuggestions(item)
          }
        }
      }
    }

    override fun onCreateViewHolder(
      parent: ViewGroup,
      viewType: Int
    ): RecyclerView.ViewHolder {
      // Every viewType other than the suggestions type builds a button row.
      when (viewType) {
        VIEW_TYPE_SUGGESTIONS -> {
          val inflater = LayoutInflater.from(parent.context)
          val recyclerView = SmartReplyListBinding.inflate(inflater, parent, false).list
          // The as? cast leaves the orientation untouched if the inflated list has a different
          // layout manager.
          return SmartReplySuggestionViewHolder(recyclerView).apply {
            (recyclerView.layoutManager as? LinearLayoutManager)
                ?.setOrientation(RecyclerView.HORIZONTAL)
            recyclerView.adapter = adapter
            // The lambda reads onTextClicked at click time, so later reassignments in onResume or
            // onPause reach existing suggestion holders, as with the button listener below.
            adapter.onSmartReplyClicked = { onTextClicked(it) }
          }
        }

        else -> {
          val inflater = LayoutInflater.from(parent.context)
          val binding = DeviceListItemButtonBinding.inflate(inflater, parent, false)
          return ButtonViewHolder(binding).apply {
            button.setOnClickListener {
              // A holder with no adapter position, for example one being removed, ignores the tap,
              // and the cast skips a position that now holds the suggestions row.
              when (val position = this.bindingAdapterPosition) {
                RecyclerView.NO_POSITION -> null
                else -> getItem(position) as? QuickTextItem.ExploreSynced
              }?.let { item ->
                onTextClicked(item.text)
              }
            }
          }
        }
      }
    }

    /**
     * Only suggestion holders need cleanup; their inner adapter is detached here and reattached by
     * bindSuggestions when the holder is reused.
     */
    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
      when (holder) {
        is SmartReplySuggestionViewHolder -> {
          holder.recyclerView.adapter = null
        }
      }
    }

    fun bindText(holder: ButtonViewHolder, model: QuickTextItem.ExploreSynced) {
      holder.title.text = model.text
    }

    private fun SmartReplySuggestionViewHolder.bindSuggestions(
      item: QuickTextItem.SmartReplySuggestions
    ) {
      // The reference check avoids setting the same adapter again, which would make the inner list
      // discard its views; it only reattaches after onViewRecycled has cleared it.
      if (recyclerView.adapter !== adapter) {
        recyclerView.adapter = adapter
      }
      adapter.submitList(item.suggestions)
    }

    class DiffCallback : DiffUtil.ItemCallback<QuickTextItem>() {
      override fun areContentsTheSame(
        p0: QuickTextItem,
        p1: QuickTextItem
      ): Boolean {
        return p0 == p1
      }

      override fun areItemsTheSame(
        p0: QuickTextItem,
        p1: QuickTextItem
      ): Boolean {
        // Any two suggestion rows are the same item, while two text rows never are; same contents needs full equality.
        return p0 is QuickTextItem.SmartReplySuggestions && p1 is QuickTextItem.SmartReplySuggestions
      }

      /**
       * Every change gets the same non-null payload, which the three-argument onBindViewHolder
       * then ignores.
       */
      override fun getChangePayload(
        oldItem: QuickTextItem,
        newItem: QuickTextItem
      ): Int {
        return 1
      }
    }

    companion object {
      private const val VIEW_TYPE_TEXT = 0
      private const val VIEW_TYPE_SUGGESTIONS = 1
    }
  }

  /**
   * The inflated horizontal list is the item view itself, and its inner adapter is created once
   * per holder and reused across binds.
   */
  class SmartReplySuggestionViewHolder(val recyclerView: RecyclerView) :
    RecyclerView.ViewHolder(recyclerView) {
    val adapter = SmartReplySuggestionListAdapter()
  }

  companion object
}
