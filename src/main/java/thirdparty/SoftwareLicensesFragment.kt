/*
 * Shows third-party tools as a list of cards sorted by name without regard to case, each with
 * license name, company, author, link buttons and license text that can be collapsed. The adapter
 * does not act on clicks itself: it emits tools to expand and URIs to open through subjects, which
 * the fragment subscribes to only while resumed. A toggle flips one index in expandedIndexes and
 * the whole list of item models is resubmitted, so the diff callback rebinds only the expansion
 * part of the changed card. Expanded indexes survive recreation through the saved instance state,
 * and the column count is set once the list has first been laid out.
 */
package thirdparty

import android.content.Context
import android.content.Intent
import android.content.res.Resources
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.garmin.android.apps.explore.R
import androidx.appcompat.content.res.AppCompatResources as DrawableResources
import io.reactivex.subjects.PublishSubject
import kotlin.LazyThreadSafetyMode
import kotlin.math.floor
import io.reactivex.Observable
import app.licenses.getTools
import app.licenses.ThirdPartyTool
import schedulers.AndroidSchedulerFactory
import logging.Logger2 as Logger
import io.reactivex.disposables.CompositeDisposable
import app.ui.support.fragmentViewBinding
import app.ui.support.logNoActivityResolved
import app.ui.support.setVisibleOrHidden
import app.binding.LicenseItemBinding
import app.binding.ListToolbarBinding as SoftwareLicensesBinding
import base.BaseFragment

class SoftwareLicensesFragment : BaseFragment(R.layout.software_licenses) {
    private val views by fragmentViewBinding(SoftwareLicensesBinding::bind)
    /**
     * Holds the two event subscriptions made in onResume; clearing it in onPause stops events from
     * reaching the fragment while it is not resumed and leaves the container usable for the next
     * onResume.
     */
    private val disposables = CompositeDisposable()
    /**
     * Sorted once at construction; positions in this list are what expandedIndexes stores, so
     * restored indexes only point at the same tools if getTools yields the same tools each time.
     */
    private val tools = getTools().sortedWith(ToolComparator(String.CASE_INSENSITIVE_ORDER))

    /**
     * Created in onViewCreated; the layout listener in updateSpanCount later changes its span
     * count.
     */
    private lateinit var layoutManager : StaggeredGridLayoutManager
    /**
     * Has to be assigned before onViewCreated, which binds it to the list, and before onResume,
     * which subscribes to its events.
     */
    lateinit var adapter : Adapter

    /** Stores the indexes of expanded cards */
    private lateinit var expandedIndexes : Set<Int>

    override fun onDestroyView() {
        super.onDestroyView()
        // The adapter field outlives the view, so detaching it here lets the RecyclerView drop its
        // registration as an observer of the adapter when the view is destroyed.
        views.list.adapter = null
    }

    override fun onPause() {
        super.onPause()
        this.disposables.clear()
    }

    override fun onResume() {
        super.onResume()

        // An error is only logged and ends that subscription until the next onResume subscribes
        // again.
        this.disposables.add(
            this.adapter.expandEvents
                .observeOn(AndroidSchedulerFactory.scheduler())
                .subscribe(::onToolToggled, ::logToggleError)
        )

        this.disposables.add(
            this.adapter.openLinkEvents
                .observeOn(AndroidSchedulerFactory.scheduler())
                .subscribe(::openUri, ::logLinkError)
        )
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // The bundle stores an ArrayList of integers, so the set is copied into one; order is
        // lost, which does not matter for membership checks.
        outState.putIntegerArrayList(PROP_EXPANDED_INDEXES, ArrayList(this.expandedIndexes))
    }

    override fun onViewCreated(v: View, savedInstanceState: Bundle?) {
        super.onViewCreated(v, savedInstanceState)

        // With no saved state every card starts collapsed; restored values are positions in tools,
        // e.g. 0 is the first tool by name.
        this.expandedIndexes = savedInstanceState?.getIntegerArrayList(PROP_EXPANDED_INDEXES)?.toSet() ?: emptySet()

        this.views.toolbar.setNavigationOnClickListener(::onNavigateUp)

        // Starts with one column; updateSpanCount replaces this once the list has been measured.
        this.layoutManager = StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL)

        this.views.list.adapter = this.adapter
        this.views.list.layoutManager = this.layoutManager
        // The listener is only registered here and runs after layout, so items are submitted right
        // after without waiting for the span count.
        this.updateSpanCount()
        this.updateItems()
    }

    private fun onToolToggled(tool: ThirdPartyTool) {
        // Finds the position by equality; a tool not in the list gives -1, which matches no item
        // index.
        val toolIdx = this.tools.indexOf(tool)
        // Sets are immutable and replaced: e.g. {0, 3} toggled with 3 becomes {0}, then toggled
        // with 5 becomes {0, 5}.
        this.expandedIndexes = if (this.expandedIndexes.contains(toolIdx)) {
            this.expandedIndexes - toolIdx
        } else {
            this.expandedIndexes + toolIdx
        }
        this.updateItems()
    }

    private fun openUri(uri: Uri) {
        val activity = this.requireActivity()
        val packageManager = activity.packageManager

        val intent = Intent(Intent.ACTION_VIEW, uri)
        // resolveActivity returns null when no installed app handles the URI; starting such an
        // intent would throw ActivityNotFoundException, so the miss is logged instead.
        if (intent.resolveActivity(packageManager) != null) {
            activity.startActivity(intent)
        } else {
            logNoActivityResolved(uri)
        }
    }

    private fun updateItems() {
        // Builds fresh item models for all tools each time; ListAdapter diffs them against the
        // current list, so only rows whose expanded flag changed are rebound.
        this.adapter.submitList(this.tools.mapIndexed { index, tool ->
            ItemModel(
                thirdPartyTool = tool,
                expanded = this.expandedIndexes.contains(index))
        })
    }

    private fun updateSpanCount() {
        // Waits for a global layout, when the list has a measured width, and removes itself first
        // so later layouts do not recompute the count.
        views.list.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                val listView = views.list

                listView.viewTreeObserver.removeOnGlobalLayoutListener(this)
                // Pixel width over the card dimension, floored: e.g. a 1080 px list and 320 px
                // cards give 3.375, so 3 columns.
                val spans = floor(listView.measuredWidth / resources.getDimension(R.dimen.software_license_card_width)).toInt()
                layoutManager.spanCount = spans
                // Makes the layout manager reassign items to spans under the new count.
                layoutManager.invalidateSpanAssignments()
            }
        })
    }

    private fun logToggleError(e: Throwable) {
        Logger.d(e)
    }

    private fun logLinkError(e: Throwable) {
        Logger.d(e)
    }

    private fun onNavigateUp(view: View) {
        // getActivity is null once the fragment is detached, in which case the click does nothing.
        val activity = this.getActivity()
        activity?.onBackPressed()
    }

    /**
     * Orders tools by name only, e.g. with CASE_INSENSITIVE_ORDER "apache" sorts before "Zlib".
     */
    private class ToolComparator(private val comparator: Comparator<String>) : Comparator<ThirdPartyTool> {
        override fun compare(o1: ThirdPartyTool, o2: ThirdPartyTool): Int = this.comparator.compare(o1.name, o2.name)
    }

    /**
     * Data class equality covers both fields, which areContentsTheSame relies on.
     */
    data class ItemModel(
        val thirdPartyTool: ThirdPartyTool,
        val expanded: Boolean
    )

    /**
     * Holds the card's views so binding does not look them up again.
     */
    class LicenseViewHolder(view : LicenseItemBinding) : RecyclerView.ViewHolder(view.root) {
        val title               = view.title
        val company             = view.company
        val author              = view.author
        val licenseName         = view.licenseName
        val license               = view.license
        val expandToggle        = view.expandToggle
        val githubButton        = view.github
        val websiteButton       = view.website
    }

    class DiffCallback : DiffUtil.ItemCallback<ItemModel>() {
        private companion object {
            /**
             * Bit flags OR-ed into one payload; onBindViewHolder tests the same values as 1 and 1
             * shl 1.
             */
            private const val PAYLOAD_TOOL      = 1
            private const val PAYLOAD_EXPANDED  = 2
        }

        override fun areContentsTheSame(oldItem: ItemModel, newItem: ItemModel): Boolean = oldItem == newItem
        /**
         * A row is identified by its tool, so a change in expanded alone is a content change of
         * the same item and gets a payload rather than a remove and insert.
         */
        override fun areItemsTheSame(oldItem: ItemModel, newItem: ItemModel): Boolean = oldItem.thirdPartyTool == newItem.thirdPartyTool

        /**
         * Called for items that are the same but differ in content; e.g. expanded going from false
         * to true with the same tool returns 2, so only the toggle icon and license visibility are
         * rebound.
         */
        override fun getChangePayload(oldItem: ItemModel, newItem: ItemModel): Any? {
            var changes = 0

            if (oldItem.expanded != newItem.expanded) {
                changes = changes or PAYLOAD_EXPANDED
            }

            if (oldItem.thirdPartyTool != newItem.thirdPartyTool) {
                changes = changes or PAYLOAD_TOOL
            }

            return changes
        }
    }

    class LicenseResources(
        private val resources : Resources
    ) {
        /**
         * Only the three listed license types have their own name; every other type shows the
         * generic label.
         */
        fun licenseName(tool: ThirdPartyTool) : String {
            return when (tool.softwareLicense) {
                is ThirdPartyTool.SoftwareLicense.Apache2 -> {
                    this.resources.getString(R.string.license_apache2_name)
                }
                is ThirdPartyTool.SoftwareLicense.MIT -> {
                    this.resources.getString(R.string.license_mit_name)
                }
                is ThirdPartyTool.SoftwareLicense.Isc -> {
                    this.resources.getString(R.string.license_isc_name)
                }
                else -> {
                    this.resources.getString(R.string.label_license)
                }
            }
        }

        /**
         * The when is an expression without else, so every license type needs a branch here; a
         * matched type with year and holder is also smart-cast so those fields can be read.
         */
        fun licenseText(tool: ThirdPartyTool) : String {
            return when (tool.softwareLicense) {
                is ThirdPartyTool.SoftwareLicense.Apache2 -> {
                    // The formatted Apache text is used only when both year and holder are
                    // present; otherwise the plain text is used.
                    if (tool.softwareLicense.year != null && tool.softwareLicense.holder != null) {
                        this.resources.getString(R.string.license_apache2_with_year_and_holder, tool.softwareLicense.year, tool.softwareLicense.holder)
                    } else {
                        this.resources.getString(R.string.license_apache2)
                    }
                }
                is ThirdPartyTool.SoftwareLicense.MIT -> {
                    this.resources.getString(R.string.license_mit, tool.softwareLicense.year, tool.softwareLicense.holder)
                }
                ThirdPartyTool.SoftwareLicense.IjgLicense -> {
                    this.resources.getString(R.string.license_libjpeg)
                }
                ThirdPartyTool.SoftwareLicense.Bsd3ClauseLicense -> {
                    this.resources.getString(R.string.license_libjpeg_turbo)
                }
                ThirdPartyTool.SoftwareLicense.LokiLicense -> {
                    this.resources.getString(R.string.license_loki)
                }
                ThirdPartyTool.SoftwareLicense.ProtobufLicense -> {
                    this.resources.getString(R.string.license_protobuf)
                }
                ThirdPartyTool.SoftwareLicense.RapidJsonLicense -> {
                    this.resources.getString(R.string.license_rapidjson)
                }
                ThirdPartyTool.SoftwareLicense.HarfbuzzLicense -> {
                    this.resources.getString(R.string.license_harfbuzz)
                }
                ThirdPartyTool.SoftwareLicense.IcuLicense -> {
                    this.resources.getString(R.string.license_icu)
                }
                is ThirdPartyTool.SoftwareLicense.Isc -> {
                    this.resources.getString(R.string.license_isc, tool.softwareLicense.year, tool.softwareLicense.holder)
                }
            }
        }
    }

    class Adapter(
        private val context: Context,
        private val licenseResources: LicenseResources
    ) : ListAdapter<ItemModel, LicenseViewHolder>(DiffCallback()) {

        private val expandSubject = PublishSubject.create<ThirdPartyTool>()
        /**
         * hide exposes only the Observable side, so subscribers cannot push events into the
         * subject.
         */
        val expandEvents: Observable<ThirdPartyTool> = this.expandSubject.hide()

        private val openLinkSubject = PublishSubject.create<Uri>()
        val openLinkEvents: Observable<Uri> = this.openLinkSubject.hide()

        /**
         * Loaded on first use in binding; NONE skips locking because binding runs on the main
         * thread, and the assertion throws if the drawable cannot be loaded.
         */
        private val expandLessIcon by lazy(LazyThreadSafetyMode.NONE) {
            DrawableResources.getDrawable(this.context, R.drawable.ic_expand_less_black_24dp)!!
        }

        private val expandMoreIcon by lazy(LazyThreadSafetyMode.NONE) {
            DrawableResources.getDrawable(this.context, R.drawable.ic_expand_more_black_24dp)!!
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LicenseViewHolder {
            val binding = LicenseItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            val holder = LicenseViewHolder(binding)

            // Listeners are set once per holder and read the position at click time, because a
            // holder is rebound to other positions as the list scrolls or changes.
            binding.expandToggle.setOnClickListener { view -> this.onExpandClick(holder, this, view) }
            binding.github.setOnClickListener { view -> this.onGithubClick(holder, this, view) }
            binding.website.setOnClickListener { view -> this.onWebsiteClick(holder, this, view) }

            return holder
        }

        /**
         * A full bind goes through the payload version with an empty list, which means update
         * everything.
         */
        override fun onBindViewHolder(holder: LicenseViewHolder, position: Int) =
            this.onBindViewHolder(holder, position, emptyList())

        override fun onBindViewHolder(holder: LicenseViewHolder, position: Int, rawPayloads : List<Any>) {
            val itemModel = this.getItem(position)

            // No payloads means a full bind: 3 sets both bits; several pending payloads are OR-ed,
            // e.g. 2 and 1 give 3.
            val payloads : List<Any>? = rawPayloads.ifEmpty { null }

            val payload = payloads?.filterIsInstance<Int>()?.reduce { acc, change -> acc or change } ?: 3

            // Bit 1 covers the tool fields, bound on full binds.
            if (payload and 1 != 0) {
                val tool = itemModel.thirdPartyTool
                val licenseResources = this.licenseResources

                holder.title.text = tool.name
                holder.license.text = licenseResources.licenseText(tool)
                holder.licenseName.text = licenseResources.licenseName(tool)

                // A missing company or author clears the text and hides its view, so a reused
                // holder keeps no text from its last tool.
                holder.company.text = tool.company ?: ""
                holder.company.setVisibleOrHidden(tool.company != null)
                holder.author.text = tool.author ?: ""
                holder.author.setVisibleOrHidden(tool.author != null)

                holder.githubButton.setVisibleOrHidden(tool.github != null)
                holder.websiteButton.setVisibleOrHidden(tool.website != null)
            }

            // Bit 2 covers the expansion state: the icon and whether the license text is shown.
            if (payload and (1 shl 1) != 0) {
                if (itemModel.expanded) {
                    holder.expandToggle.setImageDrawable(this.expandLessIcon)
                    holder.license.visibility = View.VISIBLE
                } else {
                    holder.expandToggle.setImageDrawable(this.expandMoreIcon)
                    holder.license.visibility = View.GONE
                }
            }
        }

        private fun onExpandClick(holder: LicenseViewHolder, adapter: Adapter, view: View) {
            // NO_POSITION is reported while a holder is being removed or the adapter has changes
            // not yet laid out; such clicks are ignored.
            holder.bindingAdapterPosition.takeIf { it != RecyclerView.NO_POSITION }?.let { position ->
                adapter.getItem(position)
            }?.let { item ->
                adapter.expandSubject.onNext(item.thirdPartyTool)
            }
        }

        private fun onGithubClick(holder: LicenseViewHolder, adapter: Adapter, view: View) {
            // An event is emitted only when the position is valid, the tool has a link and it
            // parses to a non-null URI.
            holder.bindingAdapterPosition.takeIf { it != RecyclerView.NO_POSITION }?.let { position ->
                adapter.getItem(position).thirdPartyTool.github
            }?.let { github ->
                adapter.parseUri(github)
            }?.let { uri ->
                adapter.openLinkSubject.onNext(uri)
            }
        }

        private fun onWebsiteClick(holder: LicenseViewHolder, adapter: Adapter, view: View) {
            holder.bindingAdapterPosition.takeIf { it != RecyclerView.NO_POSITION }?.let { position ->
                adapter.getItem(position).thirdPartyTool.website
            }?.let { website ->
                adapter.parseUri(website)
            }?.let { uri ->
                adapter.openLinkSubject.onNext(uri)
            }
        }

        /**
         * Exceptions are logged and mapped to null, which the click handlers treat as having no
         * link to open.
         */
        fun parseUri(uriString: String) : Uri? {
            try {
                return Uri.parse(uriString)
            } catch (e: Exception) {
                Logger.d(e)
            }
            return null
        }
    }

    private companion object {
        /**
         * Bundle key for the expanded indexes, written in onSaveInstanceState and read in
         * onViewCreated.
         */
        private const val PROP_EXPANDED_INDEXES = "expandedIndexes"
    }
}
