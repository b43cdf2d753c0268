package ui.help

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import com.garmin.android.apps.explore.R

/**
 * Shows the help page of one [HelpPageType]: its title in the toolbar and its items in a list.
 * The page type arrives as its ordinal under "HelpPageType", the argument name of the navigation
 * graph's help destination; without it the NONE page is shown.
 */
class HelpActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.help_activity)
        val views = HelpActivityViewHolder(this)
        val pageType = HelpPageType.values()[intent.getIntExtra(EXTRA_PAGE_TYPE, HelpPageType.NONE.ordinal)]

        views.helpToolbar.setTitle(pageType.titleRes)
        views.helpToolbar.setNavigationOnClickListener { finish() }

        val adapter = HelpListAdapter(this)
        views.helpList.layoutManager = LinearLayoutManager(this)
        views.helpList.adapter = adapter
        views.helpList.addItemDecoration(DividerItemDecoration(this, DividerItemDecoration.VERTICAL))
        adapter.submitList(pageType.getPageItems())
    }

    companion object {
        private const val EXTRA_PAGE_TYPE = "HelpPageType"

        fun createIntent(context: Context, pageType: HelpPageType): Intent =
            Intent(context, HelpActivity::class.java).putExtra(EXTRA_PAGE_TYPE, pageType.ordinal)
    }
}
