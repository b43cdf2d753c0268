package ui.legal;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

import paperparcel.PaperParcelCountryAdapter;
import paperparcel.PaperParcelUnitIdAdapter;

import com.garmin.account.Country;

import device.unit.UnitId;

import t0.b.a;
import t0.b.b;
import t0.b.g;
import t0.b.h;

/**
 * Parcels LandingPageState one field at a time. A Parcel keeps no field names, so createFromParcel
 * must read fields in exactly the order writeToParcel writes them.
 */
public final class PaperParcelLandingPageState {

  public static final t0.a<UnitId> unitIdAdapter = new PaperParcelUnitIdAdapter();

  public static final t0.a<LandingActivity.LandingPageType> landingPageTypeAdapter = new a<>(
      LandingActivity.LandingPageType.class);

  /**
   * Wraps landingPageTypeAdapter, so it must stay declared after it.
   */
  public static final t0.a<List<LandingActivity.LandingPageType>> landingPageTypeListAdapter = new b<>(
      h.a(landingPageTypeAdapter));

  public static final t0.a<Country> countryAdapter = new PaperParcelCountryAdapter();

  public static final t0.a<DeploymentEnvironment> deploymentEnvironmentAdapter = new a<>(
      DeploymentEnvironment.class);

  public static final t0.a<SignInWebPage> signInWebPageAdapter = new a<>(
      SignInWebPage.class);

  public static final t0.a<SignInWebError> webPageErrorAdapter = new a<>(
      SignInWebError.class);

  public static final Parcelable.Creator<LandingPageState> CREATOR = new Parcelable.Creator<LandingPageState>() {
    @Override
    public LandingPageState createFromParcel(Parcel source) {
      // Written as 1 or 0, and any other int reads back as false. Example: true writes 1, and 1 ==
      // 1 reads true.
      boolean acceptedEula = source.readInt() == 1;
      // exploreSyncOptIn, networkConnected and externalStoragePermissionGranted all go through
      // g.b, so only their position tells them apart. Reordering them in one method but not the
      // other swaps their values without error.
      Boolean exploreSyncOptIn = h.a(source, g.b);
      UnitId systemUnitId = h.a(source, unitIdAdapter);
      Boolean networkConnected = h.a(source, g.b);
      Boolean externalStoragePermissionGranted = h.a(source, g.b);
      LandingActivity.LandingPageType page = landingPageTypeAdapter.a(source);
      List<LandingActivity.LandingPageType> backStack = landingPageTypeListAdapter.a(source);
      String currentLocationCountryCode = g.f.a(source);
      Country authenticationDomain = h.a(source, countryAdapter);
      DeploymentEnvironment deploymentEnvironment = deploymentEnvironmentAdapter.a(source);
      SignInWebPage webPage = h.a(source, signInWebPageAdapter);
      SignInWebError webPageError = h.a(source, webPageErrorAdapter);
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
      // Array slots start null, as Parcelable.Creator expects.
      return new LandingPageState[size];
    }
  };

  /**
   * Mirrors createFromParcel step for step. A new LandingPageState field needs a line in both
   * methods at the same position.
   */
  public static void writeToParcel(LandingPageState value, Parcel dest, int flags) {
    dest.writeInt(value.getAcceptedEula() ? 1 : 0);
    h.a(value.getExploreSyncOptIn(), dest, flags, g.b);
    h.a(value.getSystemUnitId(), dest, flags, unitIdAdapter);
    h.a(value.getNetworkConnected(), dest, flags, g.b);
    h.a(value.getExternalStoragePermissionGranted(), dest, flags,
        g.b);
    landingPageTypeAdapter.a(value.getPage(), dest, flags);
    landingPageTypeListAdapter.a(value.getBackStack(), dest, flags);
    g.f.a(value.getCurrentLocationCountryCode(), dest, flags);
    h.a(value.getAuthenticationDomain(), dest, flags, countryAdapter);
    deploymentEnvironmentAdapter.a(value.getDeploymentEnvironment(), dest, flags);
    h.a(value.getWebPage(), dest, flags, signInWebPageAdapter);
    h.a(value.getWebPageError(), dest, flags, webPageErrorAdapter);
  }
}
