/*
 * Shows a toggle for the China map mode that starts from the stored preference; each change
 * enqueues a one-time location update and saves the new value, with the subscription cleared on
 * destroy.
 */
package ui.china

import android.content.Context
import android.content.Intent
import android.os.Bundle
import geolocation.WhereAmIUpdateWorker
import app.map2.ChinaMapModePreference
import javax.inject.Inject
import com.jakewharton.rxbinding3.widget.checkedChanges
import logging.Logger2
import io.reactivex.disposables.CompositeDisposable
import app.binding.ChinaMapsModeBinding
import base.BaseActivity

class ChinaMapsModeActivity : BaseActivity() {
    companion object {
        fun createIntent(context: Context): Intent {
            return Intent(context, ChinaMapsModeActivity::class.java)
        }
    }
    lateinit var binding: ChinaMapsModeBinding
    @Inject lateinit var settings: ChinaMapModePreference
    @Inject lateinit var updater: WhereAmIUpdateWorker.WorkScheduler

    private val disposables = CompositeDisposable()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ChinaMapsModeBinding.inflate(layoutInflater)
        setContentView(binding.root)

        binding.toolbar.setNavigationOnClickListener {
            finish()
        }

        // Set before subscribing, because checkedChanges emits the current state on subscription,
        // so that first emission writes the stored value back and enqueues the work once.
        binding.chinaMapsModeToggle.isChecked = settings.isChinaMapMode()
        // Each toggle change reschedules the location update before storing the new mode.
        disposables.add(
            binding.chinaMapsModeToggle.checkedChanges()
                .subscribe({ isChecked ->
                    updater.enqueueOneTimeWork()
                    settings.setChinaMapMode(isChecked)
                }, { exception ->
                    Logger2.d(exception)
                })
        )
    }

    override fun onDestroy() {
        // Clearing ends the toggle subscription, so it no longer calls the scheduler or the
        // preference after the activity is gone.
        disposables.clear()
        super.onDestroy()
    }
}
