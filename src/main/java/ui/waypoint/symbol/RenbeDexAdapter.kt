/*
 * Feeds symbol entries and category headers into a RecyclerView, creating a heading view for view
 * type 1 and a symbol button for view type 0. Headings show their category's string resource, and
 * symbol buttons show the icon from SymbolIcons, with the name from SymbolNameProvider as content
 * description and tooltip. Taps on a symbol button are pushed into a subject that callers read as
 * the clicks stream. SymbolDiffCallback treats two items as matching only when they are fully
 * equal.
 */
package ui.waypoint.symbol

import android.content.res.Resources
import android.os.Build
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.garmin.android.apps.explore.R
import com.garmin.explore.assets.Symbol
import feature.waypoint.symbols.SymbolListItem
import feature.waypoint.symbols.SymbolListItemTypes
import feature.waypoint.symbols.SymbolNameProvider
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject
import m.v.e.h
import m.v.e.o_2
import shared.map.symbols.icons.SymbolIcons
import ui.waypoint.symbol.RenbeDexCategory.*

class RenbeDexAdapter(
        resources: Resources,
        private val symbolSource: SymbolNameProvider
) : o_2<SymbolListItem, RenbeDexViewHolder>(SymbolDiffCallback()) {

    // A PublishSubject does not replay, so subscribers only receive taps made after they
    // subscribe.
    private val clickSubject: PublishSubject<Symbol> = PublishSubject.create()

    // hide() lets callers observe taps without being able to push their own symbols in.
    val clicks: Observable<Symbol> = clickSubject.hide()

    // Wraps the symbol shown at the given adapter position, if there is one.
    private fun getSymbol(position: Int): s.k.a.a<Symbol> = when (position) {
        // NO_POSITION is handled before any item lookup, since it is not a valid index.
        RecyclerView.NO_POSITION -> s.k.a.a.b_4.a()
        else -> when (val item = c(position)) {
            is SymbolListItem.SymbolEntry -> s.k.a.b.a(item.symbol)
            else -> s.k.a.b.a(null)
        }
    }

    // The values returned here must be 0 or 1, because the factory below rejects any other view
    // type with an error.
    override fun b(position: Int): Int = SymbolListItemTypes.viewTypeOf(c(position))

    override fun b(parent: ViewGroup, viewType: Int): RenbeDexViewHolder {
        // Passing parent with attachToRoot false gives the view layout params built by the parent,
        // which the holders then adjust, and leaves attaching to the RecyclerView.
        fun inflate(layoutRes: Int): View = LayoutInflater.from(parent.context).inflate(layoutRes, parent, false)

        return when (viewType) {
            1 -> RenbeDexViewHolder.Heading(inflate(R.layout.waypoint_symbol_category_divider))
            // Click wiring is set up here, once for each newly built holder, rather than on every
            // bind.
            0 -> RenbeDexViewHolder.Item(
                    inflate(R.layout.waypoint_symbol_item)
            ).also { item ->
                // Forward clicks on a symbol button to the click subject.
                s.f.a.e.d.a(item.symbol)
                        .h { getSymbol(item.h()) }
                        .a { it.b() }
                        .h { it.a() }
                        .e(s.f.a.e.d.b(parent))
                        .a(clickSubject)
            }
            else -> error("viewType: $viewType")
        }
    }

    override fun b(holder: RenbeDexViewHolder, position: Int) {
        when (holder) {
            is RenbeDexViewHolder.Heading -> {
                // A heading holder whose item is not a CategoryHeader is left unchanged.
                val heading = c(position)
                when (heading) {
                    is SymbolListItem.CategoryHeader -> holder.title.setText(heading.category.txtResId)
                }
            }
            is RenbeDexViewHolder.Item -> {
                val item = c(position)
                when (item) {
                    is SymbolListItem.SymbolEntry -> {
                        holder.symbol.setImageResource(SymbolIcons.drawableFor(item.symbol))
                        // One name serves both accessibility and the tooltip, so both always
                        // match.
                        symbolSource.getName(item.symbol).let {
                            holder.symbol.contentDescription = it
                            holder.applyTooltip(it)
                        }
                    }
                }
            }
        }
    }

    private fun RenbeDexViewHolder.Item.applyTooltip(tip: String) {
        // tooltipText exists only from Android 8.0 (API 26); older devices get just the content
        // description.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            symbol.tooltipText = tip
        }
    }

    // This when has no else branch, so adding a category requires adding its string here or
    // compilation fails.
    private val RenbeDexCategory.txtResId: Int
        get() = when (this) {
            RECENT -> R.string.symbol_category_recents
            MARKERS -> R.string.symbol_category_markers
            OUTDOORS -> R.string.symbol_category_outdoors
            HUNT -> R.string.symbol_category_hunt
            MARINE -> R.string.symbol_category_marine
            CIVIL -> R.string.symbol_category_civil
            TRANSPORTATION -> R.string.symbol_category_transportation
            NAVAIDS -> R.string.symbol_category_navaids
            SIGNS -> R.string.symbol_category_signs
            POI -> R.string.symbol_category_poi
        }

    // Both checks use ==, so an edited item counts as a different entry, not as the same one with
    // changed contents.
    private class SymbolDiffCallback : h.d<SymbolListItem>() {

        override fun a(oldItem: SymbolListItem, newItem: SymbolListItem): Boolean = oldItem == newItem

        override fun b(oldItem: SymbolListItem, newItem: SymbolListItem): Boolean = oldItem == newItem
    }
}
