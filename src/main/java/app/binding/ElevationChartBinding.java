/*
 * Binds a ConstraintLayout root that holds an elevation line chart, a list of data fields, two
 * labels and an optional map surface. There is no inflate method, so callers must pass bind a view
 * already built from the matching layout. bind looks up the required children in a fixed order and
 * throws on the first one that is missing. The map lookup is allowed to return null, so callers
 * must check mapView before using it.
 */
package app.binding;

import android.opengl.GLSurfaceView;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.garmin.android.apps.explore.R;
import com.garmin.chart.elevation.ElevationProfileLineChart;

public final class ElevationChartBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ElevationProfileLineChart elevationChart;

  @NonNull
  public final RecyclerView dataFieldsList;

  @NonNull
  public final TextView elevationSourceLabel;

  /**
   * The same object as rootView, not a separate child view.
   */
  @NonNull
  public final ConstraintLayout contentLayout;

  /**
   * Null when the bound layout has no view with the map ID.
   */
  @Nullable
  public final GLSurfaceView mapView;

  @NonNull
  public final TextView noElevationLabel;

  public ElevationChartBinding(@NonNull ConstraintLayout rootView,
      @NonNull ElevationProfileLineChart elevationChart,
      @NonNull RecyclerView dataFieldsList, @NonNull TextView elevationSourceLabel,
      @NonNull ConstraintLayout contentLayout, @Nullable GLSurfaceView mapView,
      @NonNull TextView noElevationLabel) {
    this.rootView = rootView;
    this.elevationChart = elevationChart;
    this.dataFieldsList = dataFieldsList;
    this.elevationSourceLabel = elevationSourceLabel;
    this.contentLayout = contentLayout;
    this.mapView = mapView;
    this.noElevationLabel = noElevationLabel;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ElevationChartBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.chart;
      ElevationProfileLineChart elevationChart = ViewBindings.findChildViewById(rootView, id);
      if (elevationChart == null) {
        break missingId;
      }

      id = R.id.dataFieldsRecyclerView;
      RecyclerView dataFieldsList = ViewBindings.findChildViewById(rootView, id);
      if (dataFieldsList == null) {
        break missingId;
      }

      id = R.id.elevationDataSourceLabel;
      TextView elevationSourceLabel = ViewBindings.findChildViewById(rootView, id);
      if (elevationSourceLabel == null) {
        break missingId;
      }

      ConstraintLayout contentLayout = (ConstraintLayout) rootView;

      // The map view is optional in this layout
      GLSurfaceView mapView = ViewBindings.findChildViewById(rootView, R.id.map);

      id = R.id.noElevationDataLabel;
      TextView noElevationLabel = ViewBindings.findChildViewById(rootView, id);
      if (noElevationLabel == null) {
        break missingId;
      }

      return new ElevationChartBinding((ConstraintLayout) rootView, elevationChart, dataFieldsList,
          elevationSourceLabel, contentLayout, mapView, noElevationLabel);
    }
    // id holds the last required ID assigned before the break. For example, if only the
    // no-elevation label is missing, the three earlier lookups succeed and the message names that
    // label's ID.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
