/*
 * Shows a bottom sheet in which the user picks one activity type to filter by, drawn with Compose.
 * The fragment injects its view-model factory in onAttach and then gets a view model scoped to the
 * host activity, so the chosen filter outlives the sheet. The view-model overload of
 * ActivityTypeFilterPage collects the item list and the selection, turns the selection into the
 * matching list item, and passes both to the stateless overload. That overload draws the header
 * and one ActivityTypeItemComponent row per item. A row tap stores the choice and dismisses the
 * sheet; the cancel icon only dismisses it.
 */
package ui.compose.saved.activities

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ComposeView
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.fragment.app.activityViewModels
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.google.accompanist.themeadapter.material.MdcTheme
import com.garmin.android.apps.explore.R
import app.activitysummary.ActivityTypeFilterViewModelFactoryProvider
import base.Injector
import javax.inject.Inject
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.Divider
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import app.activitysummary.ActivityType2.AllActivityTypes
import app.activitysummary.ActivityType2.ConcreteActivityType
import app.activitysummary.ActivityTypeItem
import app.activitysummary.ActivityTypeItem.AllActivities as AllActivitiesItem
import app.activitysummary.ActivityTypeItem.ConcreteActivityTypeItem
import ui.compose.util.StyledText
import ui.compose.util.fontDimensionResource
import ui.compose.util.textResource

class ActivityTypeFilterFragment : BottomSheetDialogFragment() {
    /**
     * Filled by Injector.inject in onAttach; reading it earlier throws because it is lateinit.
     */
    @Inject
    lateinit var viewModelFactory: ActivityTypeFilterViewModelFactoryProvider
    /**
     * Scoped to the host activity, so the selection stays after this sheet is dismissed. The
     * factory lambda runs lazily on first access, which happens while composing in onCreateView,
     * after onAttach has injected viewModelFactory.
     */
    private val viewModel by activityViewModels<ActivityTypeFilterViewModel>(factoryProducer = { viewModelFactory.createFactory() })

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Must run before viewModel is first read, because its factory producer dereferences the
        // injected viewModelFactory.
        Injector.inject(this)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // Because the dialog is made non-cancelable below, the default back handling would not
        // close it; this listener supplies back-to-dismiss itself.
        dialog.setOnKeyListener { _, keycode, event -> dialog.handleBackKey(keycode, event) }
        // The bottom sheet view and its behavior only exist once the dialog is shown, so the
        // expansion is deferred to the show callback.
        dialog.setOnShowListener { dialog.expandBottomSheet() }
        // Stops the standard cancel paths, such as back and taps outside the sheet, from closing
        // it; closing happens through handleBackKey, a row tap or the cancel icon.
        dialog.setCancelable(false)
        return dialog
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View {
        return ComposeView(requireContext()).apply {
            setContent {
                MdcTheme {
                    ActivityTypeFilterPage(viewModel) {
                        dismiss()
                    }
                }
            }
        }
    }

    /**
     * Finds the sheet container from the Material bottom sheet layout and reaches its
     * BottomSheetBehavior through the CoordinatorLayout params. Each step is a nullable or checked
     * cast, so a missing view or a different behavior type leaves the sheet unchanged.
     */
    private fun Dialog.expandBottomSheet() {
        (window?.findViewById<View>(R.id.design_bottom_sheet)
                ?.layoutParams as? CoordinatorLayout.LayoutParams)?.apply {
            (behavior as? BottomSheetBehavior<*>)?.apply {
                // Not hideable, so dragging down cannot move the sheet to the hidden state.
                isHideable = false
                // Opens fully expanded instead of stopping at the collapsed peek height.
                state = BottomSheetBehavior.STATE_EXPANDED
            }
        }
    }

    // Consumes only back key events; only a released back key closes the sheet.
    private fun Dialog.handleBackKey(keycode: Int, event: KeyEvent): Boolean {
        if (keycode == KeyEvent.KEYCODE_BACK &&
                event.action == KeyEvent.ACTION_UP
        ) {
            dismiss()
        }
        return keycode == KeyEvent.KEYCODE_BACK
    }

    companion object
}

@Composable
fun ActivityTypeFilterPage(
    activitiesTypesFilterItems: List<ActivityTypeItem>,
    selectedActivityFilterItem: ActivityTypeItem,
    onClick: (ActivityTypeItem) -> Unit,
    onCancelClick: () -> Unit
) {
    // Takes the full width and half of the available height, with the header at the top and the
    // list below it.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .fillMaxHeight(0.5f),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Row(
            modifier = Modifier.padding(dimensionResource(id = R.dimen.medium_normal_margin)),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            // The two equal-weight spacers split the space left over after the title and the
            // fixed-size cancel button, so the title is centered in the part of the row left of
            // the button, not across the whole row.
            Spacer(modifier = Modifier.weight(1f))
            Text(
                text = stringResource(id = R.string.title_filter_activities),
                modifier = Modifier.align(Alignment.CenterVertically),
                fontSize = fontDimensionResource(id = R.dimen.text_size_medium_large)
            )
            Spacer(modifier = Modifier.weight(1f))
            // Stacks a white circle and the tinted cancel icon, both centered, so the icon sits on
            // a circular background of the cancel-button size.
            Box {
                Box(
                    modifier = Modifier
                        .background(color = Color.White, shape = CircleShape)
                        .align(Alignment.Center)
                        .size(dimensionResource(R.dimen.activity_type_filter_cancel_button_size))
                )
                // clickable comes before padding in the chain, so the tap area includes the
                // padding around the icon.
                Image(
                    painterResource(id = R.drawable.ic_cancel_white_24dp),
                    "Cancel button",
                    modifier = Modifier.clickable(
                        onClick = { onCancelClick() }
                    ).padding(dimensionResource(R.dimen.very_small_margin))
                        .align(Alignment.Center),
                    colorFilter = ColorFilter.tint(colorResource(R.color.progress_bar_background))
                )
            }
        }
        Divider(color = colorResource(R.color.list_divider))
        LazyColumn(
            modifier = Modifier.fillMaxWidth()
        ) {
            // The check mark goes to each row whose item is == to the selected item, so the
            // selection must be a member of this list (or equal to one) for any row to show it.
            items(activitiesTypesFilterItems) { item ->
                ActivityTypeItemComponent(
                    activityTypeFilterItem = item,
                    isSelected = item == selectedActivityFilterItem,
                    onClick = onClick
                )
                // A divider follows every row, including the last one.
                Divider(
                    color = colorResource(
                        R.color.list_divider
                    )
                )
            }
        }
    }
}

/**
 * Holds no state of its own: both values come from the view model's flows, and the result is
 * handed to the stateless overload above.
 */
@Composable
fun ActivityTypeFilterPage(
    viewModel: ActivityTypeFilterViewModel,
    onDismiss: () -> Unit
) {
    // Until the flows emit, the initial values are an empty list and AllActivityTypes, so the
    // first frame finds no matching item.
    val itemsState = viewModel.getActivitiesTypes().collectAsState(listOf())
    val selectedState = viewModel.getSelectedActivityType().collectAsState(AllActivityTypes)
    val selected = selectedState.value
    // Maps the selected activity type to its list item: the all-activities case takes the first
    // AllActivities item, and a concrete type is matched by name among the concrete items.
    val filterItem = when (selected) {
        AllActivityTypes -> itemsState.value.filter { it is AllActivitiesItem }
            .firstOrNull()
        is ConcreteActivityType -> itemsState.value
            .filterIsInstance<ConcreteActivityTypeItem>()
            .find { it.name == (selectedState.value as? ConcreteActivityType)?.name }
    }
    // Nothing is drawn while no item matches, for example before the first list emits or when the
    // selected name is absent from the list. The sheet stays empty until a match appears.
    if (filterItem != null) {
        ActivityTypeFilterPage(
            activitiesTypesFilterItems = itemsState.value,
            selectedActivityFilterItem = filterItem,
            onClick = {
                viewModel.setSelectedActivityType(
                    when (it) {
                        is AllActivitiesItem -> AllActivityTypes
                        is ConcreteActivityTypeItem -> ConcreteActivityType(
                            it.name,
                            it.iconId,
                            it.outlined,
                            iconTint = it.iconTint
                        )
                    }
                )
                onDismiss()
            },
            onCancelClick = { onDismiss() }
        )
    }
}

/**
 * One row per filter item. Its icon, label, count and tint are chosen by item kind, and a check
 * mark is shown at the end when the row is selected.
 */
@Composable
fun ActivityTypeItemComponent(
    activityTypeFilterItem: ActivityTypeItem,
    isSelected: Boolean,
    onClick: (ActivityTypeItem) -> Unit
) {
    // padding precedes clickable in the chain, so the tappable area is the row minus its padding.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .height(height = dimensionResource(id = R.dimen.activity_type_filter_item_height))
            .padding(dimensionResource(id = R.dimen.very_small_margin))
            .clickable { onClick(activityTypeFilterItem) },
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        // The all-activities row uses a fixed drawable; a concrete row uses the icon resource
        // carried by its item.
        val image = when (activityTypeFilterItem) {
            is AllActivitiesItem -> R.drawable.ic_no_activities
            is ConcreteActivityTypeItem -> activityTypeFilterItem.iconId
        }
        val name = when (activityTypeFilterItem) {
            is AllActivitiesItem -> stringResource(id = R.string.title_all_activities)
            is ConcreteActivityTypeItem -> activityTypeFilterItem.name
        }

        // Both item kinds carry numOfActivities, so the count is read the same way for each kind.
        val count = when (activityTypeFilterItem) {
            is AllActivitiesItem -> activityTypeFilterItem.numOfActivities
            is ConcreteActivityTypeItem -> activityTypeFilterItem.numOfActivities
        }
        // A concrete item with no tint falls back to the same disabled text color used for the
        // all-activities row.
        val iconTint: Color = when (activityTypeFilterItem) {
            is AllActivitiesItem -> colorResource(id = R.color.text_color_disabled)
            is ConcreteActivityTypeItem -> {
                val int = activityTypeFilterItem.iconTint
                if (int == null) {
                    colorResource(id = R.color.text_color_disabled)
                } else {
                    colorResource(
                        id = int
                    )
                }
            }
        }

        Icon(
            painter = painterResource(id = image),
            contentDescription = "Activity Icon",
            modifier = Modifier
                .size(
                    height = dimensionResource(id = R.dimen.activity_type_filter_icon_height),
                    width = dimensionResource(id = R.dimen.activity_type_filter_icon_width)
                )
                .padding(
                    bottom = dimensionResource(id = R.dimen.very_small_margin),
                    top = dimensionResource(id = R.dimen.very_small_margin)
                )
                .padding(
                    bottom = dimensionResource(id = R.dimen.very_small_margin),
                    top = dimensionResource(id = R.dimen.very_small_margin)
                ),
            // Outlined icons keep their own colors
            tint = if (activityTypeFilterItem is ConcreteActivityTypeItem && activityTypeFilterItem.outlined) Color.Unspecified else iconTint
        )

        // Formats the label from string_with_count with two arguments. For example, name Running
        // and count 12 are passed as Running and 12.
        StyledText(
            textResource(
                res = R.string.string_with_count,
                argText = arrayOf(
                    name,
                    count.toString()
                )
            ),
            modifier = Modifier.align(Alignment.CenterVertically).padding(dimensionResource(id = R.dimen.very_small_margin))
        )

        // The weighted spacer pushes the check mark to the end of the row; unselected rows have
        // neither the spacer nor the mark.
        if (isSelected) {
            Spacer(modifier = Modifier.weight(1f))
            Image(
                painterResource(id = R.drawable.ic_earthmate_check),
                "Selected Activity Indicator",
                modifier = Modifier
                    .align(Alignment.CenterVertically)
                    .padding(dimensionResource(R.dimen.very_small_margin)),
                colorFilter = ColorFilter.tint(colorResource(R.color.colorPrimary))
            )
        }
    }
}
