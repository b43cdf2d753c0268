/*
 * Shows a sync-setup prompt that asks whether to create a new collection or use an existing one,
 * with the paired device's image above it. The primary button opens NewCollectionDialogFragment
 * targeted at this fragment, and an OK result's collection UUID goes to the activity-scoped view
 * model's setActiveCollection. The secondary button hands off to the view model's
 * goToChooseActiveCollection. The device stream is subscribed in onResume and cleared in onPause,
 * which also cancels any pending image load.
 */
package ui.devices.syncoptions

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.fragment.app.activityViewModels
import base.BaseFragment
import app.collections2.NewCollectionDialogFragment
import com.garmin.android.apps.explore.R
import com.squareup.picasso.Picasso
import com.squareup.picasso.Callback
import app.binding.DevicePromptBinding
import app.ui.support.fragmentViewBinding
import app.ui.support.setVisibleOrHidden
import logging.Logger2
import ui.devices.DeviceListItemModel

class UseExistingOrNewCollectionFragment : BaseFragment(R.layout.sync_options_prompt) {
    private val views by fragmentViewBinding(DevicePromptBinding::bind)
    /**
     * Must be assigned before the first device emission and before onPause, since both read it and
     * a lateinit throws if still unset.
     */
    lateinit var picasso: Picasso
    /**
     * Scoped to the activity, so the collection set here is seen by every other fragment in the
     * same setup flow.
     */
    private val viewModel: ActiveCollectionSetupSharedViewModel by activityViewModels()


    /**
     * Cleared rather than disposed in onPause, so onResume can add a fresh subscription on every
     * resume.
     */
    private val disposables = io.reactivex.disposables.CompositeDisposable()

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled or dismissed dialog leaves the active collection unchanged.
        if (resultCode != Activity.RESULT_OK) return
        if (requestCode == REQUEST_NEW_COLLECTION) {
            val newCollectionId = NewCollectionDialogFragment.getNewCollectionUuid(data)
            viewModel.setActiveCollection(newCollectionId)
        }
    }

    override fun onPause() {
        super.onPause()
        disposables.clear()
        // Cancelling stops a load that finishes late from writing into the view after the fragment
        // has paused.
        picasso.cancelRequest(views.deviceImage)
    }

    override fun onResume() {
        super.onResume()
        // Each emission rebinds the image on the main thread, because it touches views.
        disposables.add(
            viewModel.devices
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe { bindDeviceImage(it) }
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        views.run {
            deviceAndAppImages.setVisibleOrHidden(visible = true)

            promptTitle.text = getString(R.string.title_sync_setup_pick_collection)
            promptSubtitle.text = getString(R.string.message_sync_setup_pick_collection)

            primaryButton.text = getString(R.string.button_title_create_new_collection)
            secondaryButton.text = getString(R.string.button_title_use_existing_collection)
            secondaryButton.setVisibleOrHidden(visible = true)

            primaryButton.setOnClickListener { showNewCollectionDialog(it) }
            secondaryButton.setOnClickListener { onUseExistingClicked(it) }
        }
    }

    private fun bindDeviceImage(viewModel: DeviceListItemModel) {
        // A null or empty URL shows the placeholder with no request; a failed load falls back to
        // the same drawable through error() and logs the exception if present.
        if (viewModel.imageUrl.isNullOrEmpty()) {
            views.deviceImage.setImageResource(R.drawable.ic_devices_other_black_24dp)
        } else {
            picasso.load(viewModel.imageUrl)
                .error(R.drawable.ic_devices_other_black_24dp)
                .into(views.deviceImage, object : Callback {
                    override fun onSuccess() {
                    }

                    override fun onError(e: Exception?) {
                        e?.let { Logger2.logError(it) }
                    }
                })
        }
    }

    private fun showNewCollectionDialog(view: View) {
        val newCollectionDialog = NewCollectionDialogFragment.newInstance()
        // The request code routes the dialog's result back to onActivityResult above.
        newCollectionDialog.setTargetFragment(this, REQUEST_NEW_COLLECTION)
        newCollectionDialog.show(parentFragmentManager, "newCollection")
    }

    private fun onUseExistingClicked(view: View) {
        viewModel.goToChooseActiveCollection()
    }

    companion object {
        /**
         * Must match the check in onActivityResult.
         */
        private const val REQUEST_NEW_COLLECTION = 0

        fun newInstance() = UseExistingOrNewCollectionFragment()
    }
}
