package ui.waypoint.symbol;

import android.os.Parcel;
import android.os.Parcelable;

import com.garmin.explore.assets.Symbol;

import java.util.List;

import parcel.ParcelAdapter;
import parcel.adapter.EnumAdapter;
import parcel.adapter.ListParcelAdapter;
import parcel.adapter.ParcelHelper;

public final class PaperParcelRenbeDexListModel {

    /**
     * Must stay declared before symbolListConverter. Static fields initialize in textual order,
     * and swapping them would make the reference below an illegal forward reference.
     */
    public static final ParcelAdapter<Symbol> symbolConverter =
            new EnumAdapter<>(Symbol.class);

    public static final ParcelAdapter<List<Symbol>> symbolListConverter =
            new ListParcelAdapter<>(ParcelHelper.wrap(symbolConverter));

    /**
     * Only the symbol list is written. createFromParcel must read back exactly what is written
     * here, in the same order, so a field added to RenbeDexListModel needs matching changes
     * in both places.
     */
    public static void writeToParcel(RenbeDexListModel target,
                                     Parcel parcel,
                                     int flags) {
        symbolListConverter.writeToParcel(target.getSymbols(), parcel, flags);
    }

    public static final Parcelable.Creator<RenbeDexListModel> CREATOR =
            new Parcelable.Creator<RenbeDexListModel>() {
                @Override
                public RenbeDexListModel createFromParcel(Parcel parcel) {
                    List<Symbol> symbols = symbolListConverter.readFromParcel(parcel);
                    return new RenbeDexListModel(symbols);
                }

                @Override
                public RenbeDexListModel[] newArray(int size) {
                    // Required by Parcelable.Creator. The returned slots all start null.
                    return new RenbeDexListModel[size];
                }
            };
}
