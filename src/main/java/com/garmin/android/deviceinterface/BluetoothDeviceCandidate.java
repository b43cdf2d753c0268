/*
 * Holds a Bluetooth device candidate and moves it across Android Parcels. It carries a name (also
 * returned as its address), optional ltk, ediv and rand key bytes, a paired flag and an optional
 * service-type list. writeToParcel and CREATOR must stay in step: first the name, then for each
 * key array a 0/1 presence int followed by its bytes, then the paired int, then the service-type
 * array. The reader allocates exactly 16, 2 and 8 bytes for ltk, ediv and rand, and
 * Parcel.readByteArray fails on a length mismatch. The key arrays are therefore expected to have
 * those lengths.
 */
package com.garmin.android.deviceinterface;

import android.os.Parcel;
import android.os.Parcelable;

import com.garmin.android.deviceinterface.connection.ble.ServiceType;

import java.util.Arrays;

public class BluetoothDeviceCandidate implements Parcelable, Cloneable {
    public final byte[] ediv;

    public final boolean isPaired;

    public final byte[] ltk;

    public final String name;

    public final byte[] rand;

    /**
     * Holds a copy of the array given to the constructor, or null.
     */
    public final ServiceType[] serviceTypes;

    public static final Creator<BluetoothDeviceCandidate> CREATOR = new Creator<BluetoothDeviceCandidate>() {
        @Override
        public BluetoothDeviceCandidate createFromParcel(Parcel parcel) {
            byte[] ltk;
            String name = parcel.readString();
            byte[] ediv = null;
            // A presence int of 1 means the bytes follow. Any other value leaves the field null
            // and reads nothing more for it.
            if (parcel.readInt() == 1) {
                ltk = new byte[16];
                parcel.readByteArray(ltk);
            } else {
                ltk = null;
            }
            if (parcel.readInt() == 1) {
                ediv = new byte[2];
                parcel.readByteArray(ediv);
            }
            byte[] rand = null;
            if (parcel.readInt() == 1) {
                rand = new byte[8];
                parcel.readByteArray(rand);
            }
            // Any nonzero int reads as paired, which matches the 1/0 written by writeToParcel.
            boolean isPaired = parcel.readInt() != 0;
            // The array comes back typed as Parcelable[], so it is copied into a ServiceType[] of
            // the same length. A null array stays null.
            Parcelable[] types = parcel.readParcelableArray(ServiceType.class.getClassLoader());
            return new BluetoothDeviceCandidate(name, ltk, ediv, rand, isPaired, types == null ? null : Arrays.copyOf(types, types.length, ServiceType[].class));
        }

        @Override
        public BluetoothDeviceCandidate[] newArray(int size) {
            return new BluetoothDeviceCandidate[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Appends a new indented line "label: A,B", with commas only between elements; for example,
     * {GFDI, NFC} yields "GFDI,NFC". A null array appends nothing, and an empty array appends
     * "label: none".
     */
    public final void appendEnumList(StringBuilder sb, Enum[] values, String label) {
        if (values != null) {
            sb.append("\n   ");
            sb.append(label);
            sb.append(": ");
            for (int i = 0; i < values.length; i++) {
                sb.append(values[i].name());
                if (i + 1 != values.length) {
                    sb.append(",");
                }
            }
            if (values.length == 0) {
                sb.append("none");
            }
        }
    }

    @Override
    public BluetoothDeviceCandidate clone() {
        // The clone shares this object's key byte arrays. Only the service-type array is copied
        // again, by the constructor.
        return new BluetoothDeviceCandidate(getName(), getLtk(), getEdiv(), getRand(), isPaired(), getServiceTypes());
    }

    @Deprecated
    public ServiceType[] getServiceTypes() {
        return this.serviceTypes;
    }

    public byte[] getEdiv() {
        return this.ediv;
    }

    public byte[] getLtk() {
        return this.ltk;
    }

    public String getName() {
        return this.name;
    }

    /** The candidate is named by its Bluetooth address. */
    public String getMacAddress() {
        return this.name;
    }

    public byte[] getRand() {
        return this.rand;
    }

    /**
     * Returns true if at least one of ltk, ediv or rand is non-null. An empty array still counts
     * as present here, whereas toString shows it as [No].
     */
    public boolean hasKeyMaterial() {
        boolean hasRand = false;
        boolean hasLtk = getLtk() != null;
        boolean hasEdiv = getEdiv() != null;
        if (getRand() != null) {
            hasRand = true;
        }
        return hasLtk || hasEdiv || hasRand;
    }

    public boolean isPaired() {
        return this.isPaired;
    }

    @Override
    public String toString() {
        // Prints only whether each key is present, not its bytes. A null or empty array shows
        // [No].
        StringBuilder sb = new StringBuilder(this.name);
        sb.append("\n   ltk ");
        byte[] ltk = this.ltk;
        int randPresent = 0;
        sb.append((ltk == null || ltk.length <= 0) ? "[No]" : "[Yes]");
        sb.append(", ediv");
        byte[] ediv = this.ediv;
        sb.append((ediv == null || ediv.length <= 0) ? "[No]" : "[Yes]");
        sb.append(", rand");
        byte[] rand = this.rand;
        if (rand != null && rand.length > 0) {
            randPresent = 1;
        }
        sb.append(randPresent != 0 ? "[Yes]" : "[No]");
        sb.append("\n   isPaired: ");
        sb.append(this.isPaired);
        appendEnumList(sb, this.serviceTypes, "serviceTypes");
        return sb.toString();
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(getName());
        parcel.writeInt(getLtk() == null ? 0 : 1);
        if (getLtk() != null) {
            parcel.writeByteArray(getLtk());
        }
        parcel.writeInt(getEdiv() == null ? 0 : 1);
        if (getEdiv() != null) {
            parcel.writeByteArray(getEdiv());
        }
        parcel.writeInt(getRand() == null ? 0 : 1);
        if (getRand() != null) {
            parcel.writeByteArray(getRand());
        }
        parcel.writeInt(isPaired() ? 1 : 0);
        // Written last, to match the final readParcelableArray in CREATOR.
        parcel.writeParcelableArray(this.serviceTypes, flags);
    }

    /**
     * Creates a candidate with no key material and no service types.
     */
    public BluetoothDeviceCandidate(String name, boolean isPaired) {
        this(name, null, null, null, isPaired, null);
    }

    public BluetoothDeviceCandidate(String name, byte[] ltk, byte[] ediv, byte[] rand, boolean isPaired) {
        this(name, ltk, ediv, rand, isPaired, null);
    }

    @Deprecated
    public BluetoothDeviceCandidate(String name, byte[] ltk, byte[] ediv, byte[] rand, boolean isPaired, ServiceType[] serviceTypes) {
        this.name = name;
        this.ltk = ltk;
        this.ediv = ediv;
        this.rand = rand;
        this.isPaired = isPaired;
        // Copies the service-type array so later changes to the caller's array do not reach this
        // object. The key arrays are stored as given.
        if (serviceTypes != null) {
            this.serviceTypes = (ServiceType[]) Arrays.copyOf(serviceTypes, serviceTypes.length);
        } else {
            this.serviceTypes = null;
        }
    }
}
