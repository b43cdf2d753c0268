/*
 * Parcels an ActivityDetailsModel field by field, and CREATOR rebuilds it from the same twelve
 * values that writeToParcel stores. The order is name, activity type, colour, ascent, descent,
 * distance, duration, start date, point count, visible flag, bounds and coordinate system. The
 * static adapters are shared by both directions, so reader and writer stay matched only while each
 * field keeps its position.
 */
package ui.details.activity;

import android.os.Parcel;
import android.os.Parcelable;

import com.garmin.nativemapengine.GeoRect;

import units.measure.core.quantity.Time;
import units.measure.core.quantity.Length;

import geomath.GeoCoordinateSystem;

import java.util.Date;

import paperparcel.PaperParcelAdapterGeoRect;
import paperparcel.PaperParcelUomAdapter;

import t0.b.a;
import t0.b.e;
import t0.b.g;
import t0.b.h;

public final class PaperParcelActivityDetailsModel {
    public static final t0.a<Length> distanceUomAdapter = new PaperParcelUomAdapter.LAdapter();
    /**
     * Carries the Time duration, written after the distance and before the start date.
     */
    public static final t0.a<Time> unitUomAdapter = new PaperParcelUomAdapter.TAdapter();
    public static final t0.a<Date> dateAdapter = new e<>();
    public static final t0.a<GeoRect> geoRectAdapter = new PaperParcelAdapterGeoRect();
    public static final t0.a<GeoCoordinateSystem> coordinateSystemAdapter = new a<>(GeoCoordinateSystem.class);
    public static final Parcelable.Creator<ActivityDetailsModel> CREATOR = new Parcelable.Creator<ActivityDetailsModel>() {
        @Override
        public ActivityDetailsModel createFromParcel(Parcel parcel) {
            // Constructor arguments follow the write order exactly. A field added or moved on only
            // one side would shift every later read, for example feeding the point count into the
            // visible flag.
            return new ActivityDetailsModel(g.f.a(parcel), parcel.readInt(), parcel.readInt(), h.a(parcel, g.a), h.a(parcel, g.a), PaperParcelActivityDetailsModel.distanceUomAdapter.a(parcel), PaperParcelActivityDetailsModel.unitUomAdapter.a(parcel), PaperParcelActivityDetailsModel.dateAdapter.a(parcel), parcel.readInt(), parcel.readInt() == 1, h.a(parcel, PaperParcelActivityDetailsModel.geoRectAdapter), PaperParcelActivityDetailsModel.coordinateSystemAdapter.a(parcel));
        }

        @Override
        public ActivityDetailsModel[] newArray(int i) {
            return new ActivityDetailsModel[i];
        }
    };

    public static void writeToParcel(ActivityDetailsModel activityDetailsModel, Parcel parcel, int i) {
        g.f.a(activityDetailsModel.getName(), parcel, i);
        // Activity type, colour and point count are stored as raw ints with no adapter.
        parcel.writeInt(activityDetailsModel.getActivityType());
        parcel.writeInt(activityDetailsModel.getColor());
        h.a(activityDetailsModel.getAscent(), parcel, i, g.a);
        h.a(activityDetailsModel.getDescent(), parcel, i, g.a);
        distanceUomAdapter.a(activityDetailsModel.getDistance(), parcel, i);
        unitUomAdapter.a(activityDetailsModel.getDuration(), parcel, i);
        dateAdapter.a(activityDetailsModel.getStartDate(), parcel, i);
        parcel.writeInt(activityDetailsModel.getPointCount());
        // Written as 1 or 0, and the reader treats only 1 as true, so any other stored int
        // restores as not visible.
        parcel.writeInt(activityDetailsModel.isVisible() ? 1 : 0);
        h.a(activityDetailsModel.getBounds(), parcel, i, geoRectAdapter);
        coordinateSystemAdapter.a(activityDetailsModel.getCoordinateSystem(), parcel, i);
    }
}
