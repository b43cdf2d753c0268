/*
 * Gathers the views of a collapsing-list layout from its binding and inflates the toolbar menu
 * once, during construction. Declaration order matters here: doneMenuItem's initializer inflates
 * the menu, and nextMenuItem, declared after it, relies on that menu already existing.
 */
package app.country

import android.view.MenuItem
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import app.binding.CollapsingListBinding
import com.garmin.android.apps.explore.R
import com.google.android.material.appbar.CollapsingToolbarLayout

class CountrySettingsViews(binding: CollapsingListBinding) {
  val toolbarLayout: CollapsingToolbarLayout = binding.toolbarLayout
  val toolbar: Toolbar = binding.toolbar
  val message: TextView = binding.message
  val recyclerView: RecyclerView = binding.recyclerView
  val doneMenuItem: MenuItem = run {
    toolbar.inflateMenu(R.menu.country_settings_menu)
    toolbar.menu.findItem(R.id.menuItemDone)
  }
  val nextMenuItem: MenuItem = run { toolbar.menu.findItem(R.id.menuItemNext) }
}
