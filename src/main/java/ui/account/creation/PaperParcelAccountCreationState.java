/*
 * Writes AccountCreationState into a Parcel and rebuilds it, using the step and country adapters
 * plus the shared string helper. writeToParcel and createFromParcel take the five fields in one
 * fixed order: step, email, terms flag, country, residence flag. The two methods must therefore be
 * changed together.
 */
package ui.account.creation;

import android.os.Parcel;
import android.os.Parcelable;

import paperparcel.PaperParcelCountryAdapter;

import com.garmin.account.Country;

import t0.a;
import t0.b.d;
import t0.b.g;
import t0.b.h;

public final class PaperParcelAccountCreationState {
  public static final a<CreationStep> creationStepAdapter = new d<CreationStep>(null);

  public static final a<Country> countryAdapter = new PaperParcelCountryAdapter();

  /**
   *  Hook for {@link android.os.Parcelable.Creator}.
   */
  public static final Parcelable.Creator<AccountCreationState> CREATOR
      = new Parcelable.Creator<AccountCreationState>() {
    @Override
    public AccountCreationState createFromParcel(Parcel parcel) {

      CreationStep step = creationStepAdapter.a(parcel);
      String email = g.f.a(parcel);
      // Booleans are stored as ints. Writing stores 1 for true and 0 for false, and reading treats
      // only 1 as true, so any other stored int comes back false.
      boolean termsAccepted = parcel.readInt() == 1;
      Country country = h.a(parcel, countryAdapter);
      boolean residenceVerified = parcel.readInt() == 1;
      return new AccountCreationState(step, email, termsAccepted, country, residenceVerified);
    }

    @Override
    public AccountCreationState[] newArray(int size) {
      return new AccountCreationState[size];
    }
  };

  public static void writeToParcel(AccountCreationState value, Parcel parcel, int flags) {
    creationStepAdapter.a(value.getStep(), parcel, flags);
    g.f.a(value.getEmail(), parcel, flags);
    parcel.writeInt(value.isTermsAccepted() ? 1 : 0);
    h.a(value.getCountry(), parcel, flags, countryAdapter);
    parcel.writeInt(value.isResidenceVerified() ? 1 : 0);
  }
}
