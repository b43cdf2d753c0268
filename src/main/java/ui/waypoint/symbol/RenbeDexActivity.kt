/*
 * Shows a grid of waypoint symbols and returns the tapped one to the caller as an enum ordinal.
 * onCreate attaches the adapter and builds the view model from saved state or fresh. It then
 * registers three lifecycle observers: one feeding recent symbols from the DAO into the view
 * model, a WaypointSymbolsAdapterItemProvider, and a selection listener that routes taps into
 * setResultAndFinish. A chosen symbol is also recorded as recent on a background executor.
 */
package ui.waypoint.symbol

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import display.assets.SymbolCodes
import base.BaseActivity
import com.garmin.android.apps.explore.R
import com.garmin.explore.assets.Symbol
import com.google.android.flexbox.FlexboxLayoutManager
import app.binding.RenbeDexActivityBinding
import io.reactivex.disposables.CompositeDisposable
import app.library.entity.RecentRenbeDexDao
import app.library.entity.RecentRenbeDexEntity
import schedulers.BackgroundExecutor
import renbedex.RenbeDexAdapter
import renbedex.RenbeDexViewModel

class RenbeDexActivity : BaseActivity() {

    private lateinit var binding: RenbeDexActivityBinding
    /**
     * Both symbolsAdapter and recentDao are read in onCreate, so they must be assigned before it
     * runs or the lateinit access throws.
     */
    lateinit var symbolsAdapter: RenbeDexAdapter
    lateinit var viewModel: RenbeDexViewModel
    lateinit var recentDao: RecentRenbeDexDao

    private val disposables = CompositeDisposable()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = RenbeDexActivityBinding.inflate(layoutInflater)
        setContentView(binding.root)

        binding.list.adapter = symbolsAdapter
        (binding.list.layoutManager as FlexboxLayoutManager).apply {
            setAlignItems(4)
            setFlexDirection(0)
            setFlexWrap(1)
        }

        val model: RenbeDexListModel? = savedInstanceState?.getParcelable("model")
        // Restoring the parcelled model keeps the recent list across recreation; without saved
        // state the no-argument constructor is used.
        viewModel = model?.let(::RenbeDexViewModel) ?: RenbeDexViewModel()

        binding.toolbar.setNavigationOnClickListener(::onNavigationClick)
        val recentDbListener = RenbeDexRecentDbListener(viewModel,recentDao,resources.getInteger(R.integer.recent_waypoint_symbol_limit))
        val itemProvider = WaypointSymbolsAdapterItemProvider(symbolsAdapter, viewModel,binding)
        val selectionListener = RenbeDexSelectionListener(symbolsAdapter,::setResultAndFinish)
        lifecycle.addObserver(recentDbListener)
        lifecycle.addObserver(itemProvider)
        lifecycle.addObserver(selectionListener)
    }

    override fun onDestroy() {
        super.onDestroy()
        binding.list.adapter = null
    }

    override fun onBackPressed() {
        setResultAndFinish()
    }

    private fun onNavigationClick(view: View) { setResultAndFinish() }

    /**
     * With no symbol, as on back or navigation, no result is set, so the caller sees Android's
     * default RESULT_CANCELED.
     */
    private fun setResultAndFinish(symbol: Symbol? = null) {
        if (symbol != null) {
            BackgroundExecutor.execute { recordRecentSymbol(symbol) }
            setResult(RESULT_OK, createResultIntent(symbol))
        }
        finish()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putParcelable("model", viewModel.model)
    }

    private fun recordRecentSymbol(symbol: Symbol) {
        val symbolCode = SymbolCodes.toCode(symbol)
        recentDao.save(RecentRenbeDexEntity(symbolCode)).subscribe()
    }

    companion object {
        fun createIntent(context: Context): Intent {
            return Intent(context, RenbeDexActivity::class.java)
        }

        /**
         * Returns null for a missing intent or extra; an ordinal outside Symbol.values() also
         * yields null rather than throwing.
         */
        fun getResultSymbol(returnIntent: Intent?): Symbol? {
            if (returnIntent == null || !returnIntent.hasExtra("renbeDexOrdinal")) return null
            val ordinal = returnIntent.getIntExtra("renbeDexOrdinal",-1)
            return Symbol.values().firstOrNull { it.ordinal == ordinal }
        }

        /**
         * Stores the ordinal, so the lookup in getResultSymbol depends on Symbol's declaration
         * order.
         */
        fun createResultIntent(renbeDex: Symbol?): Intent {
            return Intent().apply {
                if (renbeDex != null) putExtra("renbeDexOrdinal", renbeDex.ordinal)
            }
        }
    }
}
