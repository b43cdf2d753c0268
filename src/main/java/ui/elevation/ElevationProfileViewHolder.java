/*
 * Holds the views of the elevation profile screen: a toolbar, an optional map surface, a
 * data-field list, the elevation chart and two labels. It is a plain object rather than a
 * RecyclerView row and does not keep the root view. Its constructor only runs ButterKnife.bind,
 * which fills the fields via ElevationProfileViewHolder_ViewBinding, and the getters throw
 * NullPointerException when a field is null.
 */
package ui.elevation;

import android.opengl.GLSurfaceView;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.garmin.android.apps.explore.R;
import com.garmin.chart.elevation.ElevationProfileLineChart;

import h0.g;

@g
public final class ElevationProfileViewHolder {
    @BindView(R.id.toolbar)
    public Toolbar toolbar;
    /**
     * map is looked up as optional, so it stays null when the layout has no map view; it has no
     * getter, so callers read the field directly and must check it for null.
     */
    @BindView(R.id.map)
    public GLSurfaceView map;
    @BindView(R.id.dataFieldsRecyclerView)
    public RecyclerView dataFields;
    @BindView(R.id.chart)
    public ElevationProfileLineChart chartView;
    @BindView(R.id.noElevationDataLabel)
    public TextView noElevationLabel;
    @BindView(R.id.elevationDataSourceLabel)
    public TextView dataSourceLabel;

    /**
     * Binding searches the hierarchy under rootView, so the holder must be built once that
     * hierarchy holds these IDs.
     */
    public ElevationProfileViewHolder(View rootView) {
        ButterKnife.bind(this, rootView);
    }

    public final Toolbar getToolbar() {
        if (toolbar == null) {
            throw new NullPointerException();
        }
        return toolbar;
    }

    public final RecyclerView getDataFields() {
        if (dataFields == null) {
            throw new NullPointerException();
        }
        return dataFields;
    }

    public final ElevationProfileLineChart getChartView() {
        if (chartView == null) {
            throw new NullPointerException();
        }
        return chartView;
    }

    public final TextView getNoElevationLabel() {
        if (noElevationLabel == null) {
            throw new NullPointerException();
        }
        return noElevationLabel;
    }

    public final TextView getDataSourceLabel() {
        if (dataSourceLabel == null) {
            throw new NullPointerException();
        }
        return dataSourceLabel;
    }
}
