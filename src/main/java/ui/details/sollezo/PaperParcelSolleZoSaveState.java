/*
 * Converts a SolleZoSaveState to and from an Android Parcel with static adapters that both
 * directions share. Datum and coordinate format are written first through h.a, then the two inputs
 * through g.f.
 */
package ui.details.sollezo;

import android.os.Parcel;
import android.os.Parcelable;

import geomath.GeoDatum;

import t0.b.a;
import t0.b.g;
import t0.b.h;

import ui.settings.units.CoordinateFormat;

public final class PaperParcelSolleZoSaveState {
    public static final t0.a<GeoDatum> datumAdapter = new a<>(GeoDatum.class);
    public static final t0.a<CoordinateFormat> formatAdapter = new a<>(CoordinateFormat.class);
    public static final Parcelable.Creator<SolleZoSaveState> creator = new Parcelable.Creator<SolleZoSaveState>() {
        @Override
        public SolleZoSaveState createFromParcel(Parcel source) {
            return new SolleZoSaveState(
                h.a(source, datumAdapter),
                h.a(source, formatAdapter),
                g.f.a(source),
                g.f.a(source)
            );
        }

        @Override
        public SolleZoSaveState[] newArray(int size) {
            return new SolleZoSaveState[size];
        }
    };

    public static void writeToParcel(SolleZoSaveState value, Parcel dest, int flags) {
        h.a(value.getDatum(), dest, flags, datumAdapter);
        h.a(value.getCoordinateFormat(), dest, flags, formatAdapter);
        g.f.a(value.getFirstInput(), dest, flags);
        g.f.a(value.getSecondInput(), dest, flags);
    }
}
