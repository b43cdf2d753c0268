/*
 * Rebuilds a zzc from a Parcel by looping over its fields until the position reaches end, keeping
 * field ids 1, 2 and 3 and passing every other field to x.
 */
package clearcut;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.clearcut.zzc;
import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class EventTimingCreator implements Parcelable.Creator {

    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = SafeParcelReader.y(parcel);
        // Fields absent from the parcel keep these defaults, false and 0, and a repeated id
        // overwrites the earlier value.
        boolean flag = false;
        long field3Value = 0;
        long field2Value = 0;
        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.r(parcel);
            int fieldId = SafeParcelReader.l(header);
            if (fieldId != 1) {
                if (fieldId != 2) {
                    if (fieldId != 3) {
                        SafeParcelReader.x(parcel, header);
                    } else {
                        field3Value = SafeParcelReader.u(parcel, header);
                    }
                } else {
                    field2Value = SafeParcelReader.u(parcel, header);
                }
            } else {
                flag = SafeParcelReader.m(parcel, header);
            }
        }
        SafeParcelReader.k(parcel, end);
        // The constructor takes field 3's value before field 2's, so the two longs are swapped
        // relative to their ids.
        return new zzc(flag, field3Value, field2Value);
    }

    @Override
    public final Object[] newArray(int i) {
        return new zzc[i];
    }
}
