/*
 * Turns a LandingPageState into Parcel data and back: writeToParcel emits twelve values in a fixed
 * order, and CREATOR reads them in exactly that order before calling the twelve-argument
 * constructor. The parcel holds no field names, so any added, removed or reordered field must
 * change both methods together. The adapters are static and shared by both directions. Fields
 * passed through writeNullable and readNullable may be null, while page, backStack, the country
 * code and deploymentEnvironment go straight to their adapters.
 */
package ui.legal;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

import paperparcel.PaperParcelCountryAdapter;
import paperparcel.PaperParcelUnitIdAdapter;

import com.garmin.account.Country;

import device.unit.UnitId;

import paperparcel.internal.EnumAdapter;
import paperparcel.internal.ListAdapter;
import paperparcel.internal.StaticAdapters;
import paperparcel.internal.Utils;

public final class PaperParcelLandingPageState {

  public static final paperparcel.TypeAdapter<UnitId> unitIdAdapter = new PaperParcelUnitIdAdapter();

  public static final paperparcel.TypeAdapter<LandingActivity.LandingPageType> landingPageTypeAdapter = new EnumAdapter<>(
      LandingActivity.LandingPageType.class);

  /**
   * Each back-stack element is encoded with a null-safe clone of landingPageTypeAdapter, so
   * entries share the enum encoding used for page.
   */
  public static final paperparcel.TypeAdapter<List<LandingActivity.LandingPageType>> landingPageTypeListAdapter = new ListAdapter<>(
      Utils.nullSafeClone(landingPageTypeAdapter));

  public static final paperparcel.TypeAdapter<Country> countryAdapter = new PaperParcelCountryAdapter();

  public static final paperparcel.TypeAdapter<DeploymentEnvironment> deploymentEnvironmentAdapter = new EnumAdapter<>(
      DeploymentEnvironment.class);

  public static final paperparcel.TypeAdapter<SignInWebPage> signInWebPageAdapter = new EnumAdapter<>(
      SignInWebPage.class);

  public static final paperparcel.TypeAdapter<SignInWebError> webPageErrorAdapter = new EnumAdapter<>(
      SignInWebError.class);

  public static final Parcelable.Creator<LandingPageState> CREATOR = new Parcelable.Creator<LandingPageState>() {
    @Override
    public LandingPageState createFromParcel(Parcel source) {
      // acceptedEula is a plain int with no nullable wrapper: 1 reads as true, and 0 or any other
      // value reads as false.
      boolean acceptedEula = source.readInt() == 1;
      // exploreSyncOptIn, networkConnected and externalStoragePermissionGranted all go through
      // StaticAdapters.BOOLEAN_ADAPTER, so only their position tells them apart. Reordering them in one method but not the
      // other swaps their values without error.
      Boolean exploreSyncOptIn = Utils.readNullable(source, StaticAdapters.BOOLEAN_ADAPTER);
      UnitId systemUnitId = Utils.readNullable(source, unitIdAdapter);
      Boolean networkConnected = Utils.readNullable(source, StaticAdapters.BOOLEAN_ADAPTER);
      Boolean externalStoragePermissionGranted = Utils.readNullable(source, StaticAdapters.BOOLEAN_ADAPTER);
      // page and deploymentEnvironment carry no presence marker, unlike webPage and webPageError
      // below, so the reader assumes a value is there.
      LandingActivity.LandingPageType page = landingPageTypeAdapter.readFromParcel(source);
      List<LandingActivity.LandingPageType> backStack = landingPageTypeListAdapter.readFromParcel(source);
      String currentLocationCountryCode = StaticAdapters.STRING_ADAPTER.readFromParcel(source);
      Country authenticationDomain = Utils.readNullable(source, countryAdapter);
      DeploymentEnvironment deploymentEnvironment = deploymentEnvironmentAdapter.readFromParcel(source);
      SignInWebPage webPage = Utils.readNullable(source, signInWebPageAdapter);
      SignInWebError webPageError = Utils.readNullable(source, webPageErrorAdapter);
      return new LandingPageState(
          acceptedEula,
          exploreSyncOptIn,
          systemUnitId,
          networkConnected,
          externalStoragePermissionGranted,
          page,
          backStack,
          currentLocationCountryCode,
          authenticationDomain,
          deploymentEnvironment,
          webPage,
          webPageError);
    }

    @Override
    public LandingPageState[] newArray(int size) {
      return new LandingPageState[size];
    }
  };

  /**
   * Each line pairs with one read in createFromParcel, in the same position, and flags are passed
   * unchanged to every adapter.
   */
  public static void writeToParcel(LandingPageState value, Parcel dest, int flags) {
    dest.writeInt(value.getAcceptedEula() ? 1 : 0);
    // For null the wrapper writes its marker alone with no payload, and readNullable returns null
    // for it, so the positions of the later values stay aligned.
    Utils.writeNullable(value.getExploreSyncOptIn(), dest, flags, StaticAdapters.BOOLEAN_ADAPTER);
    Utils.writeNullable(value.getSystemUnitId(), dest, flags, unitIdAdapter);
    Utils.writeNullable(value.getNetworkConnected(), dest, flags, StaticAdapters.BOOLEAN_ADAPTER);
    Utils.writeNullable(value.getExternalStoragePermissionGranted(), dest, flags,
        StaticAdapters.BOOLEAN_ADAPTER);
    landingPageTypeAdapter.writeToParcel(value.getPage(), dest, flags);
    landingPageTypeListAdapter.writeToParcel(value.getBackStack(), dest, flags);
    StaticAdapters.STRING_ADAPTER.writeToParcel(value.getCurrentLocationCountryCode(), dest, flags);
    Utils.writeNullable(value.getAuthenticationDomain(), dest, flags, countryAdapter);
    deploymentEnvironmentAdapter.writeToParcel(value.getDeploymentEnvironment(), dest, flags);
    Utils.writeNullable(value.getWebPage(), dest, flags, signInWebPageAdapter);
    Utils.writeNullable(value.getWebPageError(), dest, flags, webPageErrorAdapter);
  }
}
