/*
 * Lists the collections for the device held by the shared setup view model and turns a tap on one
 * into a selection on that view model. It takes the view model instance already in the activity's
 * store, so the parent setup fragment must have created it first. Data and selected-device
 * subscriptions run between onResume and onPause. The adapter built in onViewCreated is detached
 * again in onDestroyView.
 */
package ui.devices.syncoptions

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.RecyclerView
import ui.devices.activecollection2.ActiveCollectionListAdapter
import com.garmin.android.apps.explore.R
import dagger.android.support.AndroidSupportInjection
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import javax.inject.Inject

class ChooseActiveCollectionFragment : Fragment() {
    /**
     * Set by the manual injection in onCreate, since this class is a plain Fragment.
     */
    @Inject lateinit var collectionUtils: ActiveCollectionUtils
    /**
     * Created in onViewCreated, which runs before onResume subscribes to it.
     */
    private lateinit var adapter: ActiveCollectionListAdapter

    /**
     * The default factory is reached only if no instance exists yet. In the normal flow the parent
     * has already created one with its collection id.
     */
    private val viewModelLazy = activityViewModels<ActiveCollectionSetupSharedViewModel> { requireActivity().defaultViewModelProviderFactory }
    private val sharedViewModel: ActiveCollectionSetupSharedViewModel
        get() = viewModelLazy.value

    private val disposables = CompositeDisposable()

    override fun onDestroyView() {
        super.onDestroyView()
        // Detaching the adapter lets the list drop it while the view is torn down. A new adapter
        // is created if the view is rebuilt.
        requireView().findViewById<RecyclerView>(R.id.collectionList)!!.adapter = null
    }

    override fun onPause() {
        super.onPause()
        disposables.clear()
    }

    override fun onResume() {
        super.onResume()
        // Items are loaded on the io scheduler and handed to the adapter on the main thread.
        disposables.add(collectionUtils.observeCollectionItems(sharedViewModel.deviceUnitId).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe { adapter.updateItems(null, it, false) })
        disposables.add(sharedViewModel.selectedDevice().observeOn(AndroidSchedulers.mainThread()).subscribe {
            adapter.setDevice(it)
        })
        // A tapped collection's uuid is passed to the view model shared with the parent setup
        // flow.
        disposables.add(adapter.clicks.ofType(ActiveCollectionListAdapter.Event.CollectionClicked::class.java).subscribe { sharedViewModel.selectCollection(it.uuid) })
    }

    override fun onCreate(savedInstanceState : Bundle?) {
        super.onCreate(savedInstanceState)
        AndroidSupportInjection.inject(this)
    }

    override fun onCreateView(inflater : LayoutInflater, container : ViewGroup?, savedInstanceState : Bundle?) : View? {
        return inflater.inflate(R.layout.sync_options_choose_active_collection, container, false)
    }

    override fun onViewCreated(view : View, savedInstanceState : Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        adapter = ActiveCollectionListAdapter()
        with (requireView().findViewById<RecyclerView>(R.id.collectionList)!!) {
            adapter = this@ChooseActiveCollectionFragment.adapter
            addItemDecoration(DividerItemDecoration(this@ChooseActiveCollectionFragment.context, DividerItemDecoration.VERTICAL))
        }
        requireView().findViewById<Toolbar>(R.id.toolbar)!!.setNavigationOnClickListener {
            // Pops the entry the parent added with addToBackStack for this page, returning to the
            // page shown before it.
            parentFragmentManager.popBackStack()
        }
    }

    companion object {
        fun newInstance() = ChooseActiveCollectionFragment()
    }

}
