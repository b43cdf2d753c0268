/*
 * Inflates the details toolbar menu and turns item clicks into a stream of DetailsItem values.
 * setupMenu has to run before the visibility helpers, because they look items up in the inflated
 * menu. A click goes from the toolbar listener to handleMenuItem, which matches the item id
 * against every DetailsItem and pushes the match to itemClicks.
 */
package app.details

import android.view.MenuItem
import androidx.appcompat.widget.Toolbar
import com.garmin.android.apps.explore.R
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject
import ui.details.DetailsItem

class DetailsMenuController {

    /**
     * A PublishSubject keeps no history, so a subscriber added after a click never sees that
     * click.
     */
    private val itemClickSubject = PublishSubject.create<DetailsItem>()
    val itemClicks: Observable<DetailsItem> = itemClickSubject.hide()

    fun setupMenu(
        toolbar: Toolbar,
        showEdit: Boolean = false
    ) {
        toolbar.inflateMenu(R.menu.details_menu)
        if (showEdit) {
            toolbar.menu.findItem(R.id.menuItemEdit).isVisible = true
        }

        toolbar.setOnMenuItemClickListener { item ->
            handleMenuItem(this, item)
        }
    }

    companion object {

        private fun handleMenuItem(controller: DetailsMenuController, item: MenuItem): Boolean {
            val detailsItem = enumValues<DetailsItem>().find { it.menuItemId == item.itemId }
            // An id that matches no DetailsItem emits nothing.
            detailsItem?.let(controller.itemClickSubject::onNext)
            // Returns true even for unmatched ids, so every click is reported as handled.
            return true
        }

        fun Toolbar.setMenuItemsVisibility(items: List<Pair<DetailsItem, Boolean>>) {
            items.forEach { (detailsItem, isShown) ->
                menu.findItem(detailsItem.menuItemId)?.isVisible = isShown
            }
        }

        fun Toolbar.showMenuItems(items: List<DetailsItem>) {
            items.forEach { detailsItem ->
                menu.findItem(detailsItem.menuItemId)?.isVisible = true
            }
        }
    }

}
