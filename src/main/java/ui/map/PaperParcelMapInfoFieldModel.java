/*
 * Reads and writes MapInfoFieldModel to a Parcel field by field. CREATOR.createFromParcel and
 * writeToParcel must visit the same seven values in the same order (unit settings, length, point,
 * speed, bearing, view width and separator flag), each with the same adapter, or later values are
 * read from the wrong bytes.
 */
package ui.map;

import android.os.Parcel;
import android.os.Parcelable;

import geo.CompassBearing;
import geo.GeoPoint;

import paperparcel.PaperParcelAdapterGeoPoint;
import paperparcel.PaperParcelCompassBearing;
import paperparcel.PaperParcelUomAdapter;
import paperparcel.TypeAdapter;
import paperparcel.internal.EnumAdapter;
import paperparcel.internal.ParcelableAdapter;
import paperparcel.internal.Utils;

import ui.settings.units.UnitSettings;

import units.of.measure.dimension.L;
import units.of.measure.dimension.LOverT;

public final class PaperParcelMapInfoFieldModel {

    public static final TypeAdapter<UnitSettings> unitSettingsAdapter = new ParcelableAdapter<>(null);
    /**
     * L is written through getLength and LOverT through getSpeed; both go through
     * Utils.readNullable and Utils.writeNullable, as does the bearing, while unit settings, point
     * and view width are written directly.
     */
    public static final TypeAdapter<L> uomAdapter = new PaperParcelUomAdapter.LAdapter();
    public static final TypeAdapter<GeoPoint> geoPointAdapter = new PaperParcelAdapterGeoPoint();
    public static final TypeAdapter<LOverT> uomOverTAdapter = new PaperParcelUomAdapter.LOverTAdapter();
    public static final TypeAdapter<CompassBearing> compassBearingAdapter = new PaperParcelCompassBearing();
    public static final TypeAdapter<MapInfoFieldViewWidth> viewWidthAdapter = new EnumAdapter<>(MapInfoFieldViewWidth.class);

    public static final Parcelable.Creator<MapInfoFieldModel> CREATOR = new Parcelable.Creator<MapInfoFieldModel>() {
        @Override
        public MapInfoFieldModel createFromParcel(Parcel source) {
            UnitSettings unitSettings = unitSettingsAdapter.readFromParcel(source);
            L l = Utils.readNullable(source, uomAdapter);
            GeoPoint geoPoint = geoPointAdapter.readFromParcel(source);
            LOverT lOverT = Utils.readNullable(source, uomOverTAdapter);
            CompassBearing compassBearing = Utils.readNullable(source, compassBearingAdapter);
            MapInfoFieldViewWidth viewWidth = viewWidthAdapter.readFromParcel(source);
            // The flag is written as 1 for true and 0 for false; on read only 1 gives true, so any
            // other int becomes false.
            boolean showSeparator = source.readInt() == 1;
            // Constructor arguments follow the read order, which is also the write order below.
            return new MapInfoFieldModel(unitSettings, l, geoPoint, lOverT, compassBearing, viewWidth, showSeparator);
        }

        @Override
        public MapInfoFieldModel[] newArray(int size) {
            return new MapInfoFieldModel[size];
        }
    };

    /**
     * Write order must stay aligned with createFromParcel above; for example, a model with
     * showSeparator true ends its part of the parcel with the int 1.
     */
    public static void writeToParcel(MapInfoFieldModel target, Parcel dest, int flags) {
        PaperParcelMapInfoFieldModel.unitSettingsAdapter.writeToParcel(target.getUnitSettings(), dest, flags);
        Utils.writeNullable(target.getLength(), dest, flags, PaperParcelMapInfoFieldModel.uomAdapter);
        PaperParcelMapInfoFieldModel.geoPointAdapter.writeToParcel(target.getGeoPoint(), dest, flags);
        Utils.writeNullable(target.getSpeed(), dest, flags, PaperParcelMapInfoFieldModel.uomOverTAdapter);
        Utils.writeNullable(target.getCompassBearing(), dest, flags, PaperParcelMapInfoFieldModel.compassBearingAdapter);
        PaperParcelMapInfoFieldModel.viewWidthAdapter.writeToParcel(target.getViewWidth(), dest, flags);
        dest.writeInt(target.getShowSeparator() ? 1 : 0);
    }
}
