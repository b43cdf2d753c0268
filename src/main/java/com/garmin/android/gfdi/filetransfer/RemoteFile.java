/*
 * Holds one remote file's data type, three-byte identifier, index and size, and carries them
 * between Android components as a Parcelable. writeToParcel and the Parcel constructor handle the
 * four fields in the same fixed order.
 */
package com.garmin.android.gfdi.filetransfer;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Locale;

import app.io.binary.ByteFormatter;

public class RemoteFile implements Parcelable {
	
	public final byte dataType;
	public final byte[] identifier;
	public final int index;
	public final long size;
	
	@Override
	public String toString() {
		return String.format(Locale.US, "dataType: %d, identifier: %s, index: %d", dataType, ByteFormatter.format(identifier), index);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeByte(dataType);
		dest.writeByteArray(identifier);
		dest.writeInt(index);
		dest.writeLong(size);
	}
	
	public RemoteFile(byte dataType, byte[] identifier, int index, long size) {
		// The identifier must be exactly three bytes, because the Parcel constructor reads it back
		// into a fixed three-byte array.
		if(identifier == null || identifier.length != 3) {
			throw new IllegalArgumentException("identifier is invalid");
		}
		this.dataType = dataType;
		this.identifier = identifier;
		this.index = index;
		this.size = size;
	}
	
	/**
	 * Reads the fields in the order writeToParcel wrote them: byte, byte array, int, long.
	 * Changing either order would misread every field after the change.
	 */
	public RemoteFile(Parcel in) {
		dataType = in.readByte();
		identifier = new byte[3];
		in.readByteArray(identifier);
		index = in.readInt();
		size = in.readLong();
	}
	
	public static final Parcelable.Creator<RemoteFile> CREATOR =
			new Parcelable.Creator<RemoteFile>() {
				@Override
				public RemoteFile createFromParcel(Parcel source) {
					return new RemoteFile(source);
				}
				
				@Override
				public RemoteFile[] newArray(int size) {
					return new RemoteFile[size];
				}
	};
}
