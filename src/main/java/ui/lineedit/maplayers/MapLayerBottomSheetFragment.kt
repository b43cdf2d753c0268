/*
 * Shows map layers in a bottom sheet list and reports back to the parent through a fragment
 * result. The view model is built by an injected factory, and its state is pushed into the adapter
 * each time it changes. Adapter events go the other way: a clicked layer changes the selected map
 * type in the view model, and the add item closes the sheet. Injection in onAttach must happen
 * before the view model is first read, which happens in onViewCreated. The back key is handled by
 * the dialog's key listener.
 */
package ui.lineedit.maplayers

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.setFragmentResult
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import app.binding.MapLayersCourseCreatorBinding
import app.bundle.bundleOf
import base.Injector
import app.settings3.OneShotValue
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import javax.inject.Inject
import mapLayers.MapLayersAdapter
import mapLayers.MapLayersState
import mapLayers.MapLayersViewModelFactory

class MapLayerBottomSheetFragment : BottomSheetDialogFragment(){

    /**
     * Set by Injector.inject in onAttach, so it is only usable after attach.
     */
    @Inject internal lateinit var mapLayerController: MapLayersViewModelFactory

    /**
     * Non-null only between onCreateView and onDestroyView; it is cleared so the fragment does not
     * keep the destroyed view tree.
     */
    private var binding: MapLayersCourseCreatorBinding? = null

    companion object {
        // Consumes the back key only; it closes the dialog when released.
        private fun  handleBackKey(dialog: Dialog,di: DialogInterface?,i: Int, k: KeyEvent): Boolean {
            if (i == KeyEvent.KEYCODE_BACK && k.action == KeyEvent.ACTION_UP) {
                dialog.dismiss()
            }
            // Returning true for back stops the dialog's default back handling, so back closes the
            // sheet only on release, once per press; other keys pass through.
            return i == KeyEvent.KEYCODE_BACK
        }

        private fun observeEvents(
            fragment: MapLayerBottomSheetFragment,
            event:OneShotValue<MapLayersAdapter.MapLayerEvent>,
        ) {
            // A null from take() means there is nothing to handle, so the event is ignored.
            event.take()?.let{
                when (it){
                    MapLayersAdapter.MapLayerEvent.AddClicked -> {
                        // This goes through the overridden dismiss, so the fragment result is
                        // posted before the sheet closes.
                        fragment.dismiss()
                    }
                    is MapLayersAdapter.MapLayerEvent.MapLayerClicked -> {
                        fragment.viewModel.changeSelectedMapType(it.mapType)
                    }
                    else -> {}
                }
            }
        }

        private fun submitItems(adapter: MapLayersAdapter, state: MapLayersState){
            adapter.setMapLayers(state.mapLayersData)
        }

    }

    /**
     * The delegate is lazy, so the factory producer runs on first access in onViewCreated, after
     * onAttach has injected mapLayerController.
     */
    private val viewModel: MapLayersBottomSheetFragmentViewModel by viewModels(
        factoryProducer = {
            mapLayerController.createFactory()
        }
    )


    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        dialog.setOnKeyListener { dilog: DialogInterface?,i: Int, k: KeyEvent ->
            handleBackKey(dialog, dilog, i, k)
        }
        return dialog
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        Injector.inject(this)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = MapLayersCourseCreatorBinding.inflate(inflater,container,false)
        // The assertion holds because binding was assigned on the previous line.
        return binding!!.root
    }

    override fun onDestroyView() {
        binding = null
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A new adapter is made for each view. Both observers use viewLifecycleOwner, so they stop
        // when the view is destroyed and are registered again for a new view.
        val adapter = MapLayersAdapter()
        binding?.mapLayersCourseCreatorItemsList?.adapter = adapter
        binding?.mapLayersCourseCreatorItemsList?.layoutManager = LinearLayoutManager(requireContext())

        viewModel.state.observe(viewLifecycleOwner){ submitItems(adapter,it)}

        adapter.events.observe(viewLifecycleOwner){ observeEvents(this,it)}


    }

    /**
     * The result is posted before super.dismiss() for every call to this method, with the flag set
     * to true whatever caused the close.
     */
    override fun dismiss() {
        setFragmentResult("MAP_LAYER_REQ_KEY", bundleOf(
            "MAP_LAYER_BUNDLE_KEY" to true)
        )
        super.dismiss()
    }
}
