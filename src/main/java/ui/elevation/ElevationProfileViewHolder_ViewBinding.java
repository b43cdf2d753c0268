/*
 * Fills ElevationProfileViewHolder from the screen's root view. Five fields use
 * findRequiredViewAsType and fail the binding with an exception if their view is absent or of the
 * wrong type; only map uses findOptionalViewAsType.
 */
package ui.elevation;

import android.opengl.GLSurfaceView;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.garmin.android.apps.explore.R;
import com.garmin.chart.elevation.ElevationProfileLineChart;

import butterknife.internal.Utils;

public final class ElevationProfileViewHolder_ViewBinding implements Unbinder {
    public ElevationProfileViewHolder_ViewBinding(ElevationProfileViewHolder target, View source) {
        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        // The optional lookup yields null instead of throwing when no view has the map ID, so one
        // holder serves layouts with and without a map; a view of the wrong type still fails.
        target.map = Utils.findOptionalViewAsType(source, R.id.map, "field 'map'", GLSurfaceView.class);
        target.dataFields = Utils.findRequiredViewAsType(source, R.id.dataFieldsRecyclerView, "field 'dataFields'", RecyclerView.class);
        target.chartView = Utils.findRequiredViewAsType(source, R.id.chart, "field 'chartView'", ElevationProfileLineChart.class);
        target.noElevationLabel = Utils.findRequiredViewAsType(source, R.id.noElevationDataLabel, "field 'noElevationLabel'", TextView.class);
        target.dataSourceLabel = Utils.findRequiredViewAsType(source, R.id.elevationDataSourceLabel, "field 'dataSourceLabel'", TextView.class);
    }

    /**
     * unbind leaves all six fields set.
     */
    @Override
    public void unbind() {
    }
}
