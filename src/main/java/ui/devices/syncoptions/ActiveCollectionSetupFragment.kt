/*
 * Drives a multi-step sync-options setup for one collection inside a single container. An
 * activity-scoped shared view model emits the page to show. It is built from the collection id in
 * the navigation arguments. Each page either swaps in a child fragment or starts a device sync and
 * leaves the flow. Subscriptions live only between onResume and onPause, so this fragment does not
 * observe pages emitted while it is paused. The child fragments fetch the same view model instance
 * through the activity, so it has to be created here first.
 */
package ui.devices.syncoptions

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.navigation.fragment.navArgs
import app.collections.syncoptions.ActiveCollectionSetupArgs
import app.collections.syncoptions.ActiveCollectionSetupFragmentDirections
import app.collections.syncoptions.ActiveCollectionSetupViewModelFactory
import androidx.navigation.fragment.findNavController
import com.garmin.android.apps.explore.R
import device.unit.UnitId
import device.unit.unitIdFromLong
import device.unit.unitIdToString
import dagger.android.support.DaggerFragment
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import javax.inject.Inject
import sync.SyncSchedulerAndroidService
import ui.MainActivity

class ActiveCollectionSetupFragment : DaggerFragment() {
    /**
     * The factory is used only on the first access of the shared view model. Later accesses get
     * the instance already stored in the activity.
     */
    @Inject lateinit var viewModelFactory : ActiveCollectionSetupViewModelFactory

    /**
     * The factory lambda runs lazily. By the time onResume first reads sharedViewModel, navArgs
     * (declared below) is readable.
     */
    private val viewModelLazy = activityViewModels<ActiveCollectionSetupSharedViewModel> { viewModelFactory.create(resolveCollectionId(navArgs)) }
    private val sharedViewModel: ActiveCollectionSetupSharedViewModel
        get() = viewModelLazy.value

    private val navArgs by navArgs<ActiveCollectionSetupArgs>()

    /**
     * The container is cleared rather than disposed on pause, so it can take new subscriptions on
     * the next resume.
     */
    private val disposables = CompositeDisposable()

    override fun onPause() {
        super.onPause()
        disposables.clear()
    }

    override fun onResume() {
        super.onResume()
        with (sharedViewModel) {
            disposables.add(subscribeDevice())
            disposables.add(subscribeSelection())
            disposables.add(subscribeCollections())
            // Pages are handled on the main thread because fragment transactions and navigation
            // must run there.
            disposables.add(pages().observeOn(AndroidSchedulers.mainThread()).subscribe({
                when (it) {
                    ActiveCollectionSetupPage.MY_FIRST_COLLECTION -> addChildFragment(tag = ActiveCollectionSetupPage.MY_FIRST_COLLECTION.name, create = { MyFirstCollectionFragment.newInstance() })
                    ActiveCollectionSetupPage.USE_EXISTING_OR_NEW_COLLECTION -> addChildFragment(tag = ActiveCollectionSetupPage.USE_EXISTING_OR_NEW_COLLECTION.name, create = { UseExistingOrNewCollectionFragment.newInstance() })
                    // Only this page goes on the back stack, so its toolbar can pop back to the
                    // page shown before it.
                    ActiveCollectionSetupPage.CHOOSE_ACTIVE_COLLECTION -> addChildFragment(tag = ActiveCollectionSetupPage.CHOOSE_ACTIVE_COLLECTION.name, create = { ChooseActiveCollectionFragment.newInstance() }, allowBack = true)
                    // The help page is not shown in this container. This branch and the else
                    // branch below end the flow through startSyncAndNavigate, with true sending it
                    // to the collection destination.
                    ActiveCollectionSetupPage.FITNESS_DEVICE_HELP -> startSyncAndNavigate(true)
                    else -> startSyncAndNavigate()
                }
            }))
        }
    }

    private fun resolveCollectionId(args : ActiveCollectionSetupArgs) : UnitId {
        // The navigation argument goes through toLong and unitIdFromLong. startSyncAndNavigate
        // reuses this to turn it back into the string form the detail destination takes.
        return UnitId.unitIdFromLong(args.collectionId.toLong())
    }

    /**
     * A sync for navArgs.deviceId is requested through the sync service before navigating. The
     * service is started even if navigation then leaves this fragment.
     */
    private fun startSyncAndNavigate(toCollection : Boolean = false) {
        requireContext().startService(
                SyncSchedulerAndroidService.createSyncDeviceIntent(
                        requireContext(),
                        navArgs.deviceId
                )
        )
        // True opens the collection destination with the raw id and name. False opens the detail
        // destination with the id re-encoded as a string.
        if (toCollection) {
            findNavController().navigate(
                    ActiveCollectionSetupFragmentDirections.actionSyncOptionsToCollection(
                            navArgs.collectionId,
                            navArgs.collectionName
                    )
            )
        }
        else {
            findNavController().navigate(ActiveCollectionSetupFragmentDirections.actionSyncOptionsToCollectionDetail(resolveCollectionId(navArgs).unitIdToString()))
        }
    }

    override fun onCreateView(inflater : LayoutInflater, container : ViewGroup?, savedInstanceState : Bundle?) : View {
        return inflater.inflate(R.layout.sync_options_activity, container, false)
    }

    // A page is only shown once; an existing fragment with the same tag is left in place.
    private fun addChildFragment(create : () -> Fragment, tag : String, allowBack : Boolean = false) {
        if (childFragmentManager.findFragmentByTag(tag) == null) {
            // Replace removes whatever page the container held before adding the new one under its
            // tag.
            childFragmentManager.beginTransaction()
                    .replace(
                            R.id.syncOptionsContainer,
                            create(),
                            tag
                    ).apply {
                        if (allowBack) {
                            addToBackStack(tag)
                        }
                    }.commit()
        }
    }

    companion object {
        fun createIntent(context : Context, collectionId : UnitId, collectionName: String, collectionDescription: String) : Intent {
            return Intent(context, MainActivity::class.java).apply {
                // Name and description are URI-encoded before formatting, so spaces or reserved
                // characters in them do not break the link. The id is inserted in its string form.
                data = Uri.parse(context.getString(R.string.deep_link_active_collection_setup_fmt, collectionId.unitIdToString(), Uri.encode(collectionName), Uri.encode(collectionDescription)))
            }
        }
    }
}
