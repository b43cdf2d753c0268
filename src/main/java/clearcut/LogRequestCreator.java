/*
 * Rebuilds a zze from a Parcel: a switch on each field's id stores fields 2 to 9 in locals until
 * the position reaches end, then passes them all to the zze constructor. Field 1 has no case, so
 * like any unknown id it is handed to x.
 */
package clearcut;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.clearcut.zze;
import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.internal.clearcut.zzr;
import com.google.android.gms.phenotype.ExperimentTokens;

public final class LogRequestCreator implements Parcelable.Creator {

    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = SafeParcelReader.y(parcel);
        // The other locals start as null, but this flag defaults to true when field 8 is absent.
        boolean flag = true;
        zzr info = null;
        byte[] bytes = null;
        int[] field4Ints = null;
        String[] strings = null;
        int[] field6Ints = null;
        byte[][] byteArrays = null;
        ExperimentTokens[] experimentTokens = null;
        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.r(parcel);
            switch (SafeParcelReader.l(header)) {
                case 2:
                    info = SafeParcelReader.e(parcel, header, zzr.CREATOR);
                    break;
                case 3:
                    bytes = SafeParcelReader.b(parcel, header);
                    break;
                case 4:
                    // Fields 4 and 6 are both int arrays read by d; only the id decides which
                    // local receives the value, and a repeated id overwrites the earlier one.
                    field4Ints = SafeParcelReader.d(parcel, header);
                    break;
                case 5:
                    strings = SafeParcelReader.g(parcel, header);
                    break;
                case 6:
                    field6Ints = SafeParcelReader.d(parcel, header);
                    break;
                case 7:
                    byteArrays = SafeParcelReader.c(parcel, header);
                    break;
                case 8:
                    flag = SafeParcelReader.m(parcel, header);
                    break;
                case 9:
                    experimentTokens = SafeParcelReader.i(parcel, header, ExperimentTokens.CREATOR);
                    break;
                default:
                    SafeParcelReader.x(parcel, header);
                    break;
            }
        }
        SafeParcelReader.k(parcel, end);
        // Arguments follow field-id order, 2 through 9.
        return new zze(info, bytes, field4Ints, strings, field6Ints, byteArrays, flag, experimentTokens);
    }

    @Override
    public final Object[] newArray(int i) {
        return new zze[i];
    }
}
