/*
 * Writes a PresetMessageUiModel to a Parcel as an int, a list of address models, a value handled
 * by g.f and a UnitId, then reads the same four values back into the constructor in that order.
 */
package ui.messages.presets;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

import paperparcel.PaperParcelUnitIdAdapter;

import device.unit.UnitId;

import t0.a;
import t0.b.b;
import t0.b.d;
import t0.b.g;

import ui.messages.models.AddressModel;

/**
 * Paperparcel class for {@link PresetMessageUiModel}
 */
public final class PaperParcelPresetMessageUiModel {
  public static final a<AddressModel> addressModelAdapter
      = new d<>(null);

  public static final a<List<AddressModel>> addressModelListAdapter
      = new b<>(addressModelAdapter);

  /**
   * UnitId values use a PaperParcelUnitIdAdapter instance, unlike addressModelAdapter, which is
   * built with new d<>(null).
   */
  public static final a<UnitId> unitIdAdapter = new PaperParcelUnitIdAdapter();

  public static final Parcelable.Creator<PresetMessageUiModel> CREATOR = new Parcelable.Creator<PresetMessageUiModel>() {
    @Override
    public PresetMessageUiModel createFromParcel(Parcel source) {
      // The raw int is read first because c() is written first; the accessors are written as c, d,
      // b, a, and the constructor arguments must follow that order or later reads shift.
      PresetMessageUiModel target = new PresetMessageUiModel(
        source.readInt(),
        addressModelListAdapter.a(source),
        g.f.a(source),
        unitIdAdapter.a(source)
      );
      return target;
    }

    @Override
    public PresetMessageUiModel[] newArray(int i) {
      return new PresetMessageUiModel[i];
    }
  };

  public static void writeToParcel(PresetMessageUiModel value, Parcel dest, int flags) {
    dest.writeInt(value.c());
    addressModelListAdapter.a(value.d(), dest, flags);
    g.f.a(value.b(), dest, flags);
    unitIdAdapter.a(value.a(), dest, flags);
  }
}
