package ui.compose.saved.activities

import android.opengl.GLSurfaceView
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.FloatingActionButton
import androidx.compose.material.Icon
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material.icons.filled.CenterFocusStrong
import androidx.compose.material.icons.filled.Layers
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.viewinterop.AndroidView
import com.garmin.android.apps.explore.R
import model.ChartDetailsAction
import ui.compose.util.ChartType

/**
 * Map area of the chart screen: the map view, its floating buttons and, if asked for,
 * the line color legend of the current chart type.
 */
@Composable
fun MapContent(
    initializeMap: (GLSurfaceView) -> Unit,
    onClick: (ChartDetailsAction) -> Unit,
    currentChartType: ChartType,
    showLineColorLegend: Boolean = false,
) {
    // The map area takes 55% of the height offered by the parent, so 800dp gives 440dp.
    Column(
        modifier = Modifier.fillMaxHeight(fraction = 0.55f)
    ) {
        Box(modifier = Modifier) {
            // Box draws later children on top, so the map sits underneath the button row.
            AndroidView(
                factory = { context ->
                    GLSurfaceView(context).also {
                        // The factory runs only when the view is first created, so initializeMap
                        // gets each GLSurfaceView once; later recompositions never call it again.
                        initializeMap(it)
                    }
                },
                modifier = Modifier.fillMaxSize(),
                update = { }
            )
            Row(
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically,
                modifier = Modifier
                    .align(Alignment.TopStart)
                    .padding(
                        vertical = dimensionResource(id = R.dimen.medium_medium_margin),
                        horizontal = dimensionResource(id = R.dimen.small_margin)
                    )
                    .fillMaxWidth()
            ) {
                FloatingActionButton(
                    onClick = { onClick(ChartDetailsAction.ElevationSourceDefault) },
                    modifier = Modifier.size(dimensionResource(id = R.dimen.back_floating_action_button_fab_size)),
                    backgroundColor = colorResource(id = R.color.app_widget_background),
                    content = {
                        Icon(
                            imageVector = Icons.Filled.ArrowBack,
                            contentDescription = "navigate_back",
                            tint = Color.White
                        )
                    },
                )
                // The legend is drawn only when this flag is true, so currentChartType has no
                // effect otherwise. Without it, the button column sits right after the back button
                // because the row arranges from the start.
                if (showLineColorLegend) {
                    // In a Row, the 0.75 width fraction applies to the width left after the back
                    // button. For example, 360dp wide with a 40dp button leaves 320dp, so the
                    // legend gets 240dp.
                    LineColorLegend(
                        chartType = currentChartType,
                        modifier = Modifier
                            .padding(top = dimensionResource(id = R.dimen.extra_small_margin))
                            .fillMaxWidth(fraction = 0.75f)
                    )
                }
                Column(
                    verticalArrangement = Arrangement.Top,
                    modifier = Modifier
                ) {
                    FloatingActionButton(
                        onClick = { onClick(ChartDetailsAction.ElevationSourceTerrain) },
                        modifier = Modifier.size(dimensionResource(id = R.dimen.map_layers_floating_action_button_fab_size)),
                        backgroundColor = colorResource(id = R.color.app_widget_background),
                        content = {
                            Icon(
                                imageVector = Icons.Filled.Layers,
                                contentDescription = "layers_icon",
                                tint = Color.White
                            )
                        },
                    )
                    // The top padding keeps this button spaced below the layers button in the
                    // column.
                    FloatingActionButton(
                        onClick = { onClick(ChartDetailsAction.ElevationSourceGps) },
                        modifier = Modifier
                            .padding(top = dimensionResource(id = R.dimen.medium_small_margin))
                            .size(dimensionResource(id = R.dimen.center_map_projection_floating_action_button_fab_size)),
                        backgroundColor = colorResource(id = R.color.app_widget_background),
                        content = {
                            Icon(
                                imageVector = Icons.Filled.CenterFocusStrong,
                                contentDescription = "pan_to_fit_icon",
                                tint = Color.White
                            )
                        },
                    )
                }
            }
        }
    }
}
