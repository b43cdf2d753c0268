/*
 * Binds an already inflated contacts screen. bind finds the contacts list, the button that opens
 * system contacts, the search view and the toolbar beneath the given root, then stores them with
 * the root in final fields. No inflate method is present here, so the view tree must already exist
 * when bind is called. The lookups run in declaration order and stop at the first absent id, which
 * a NullPointerException reports by name.
 */
package app.binding;

import android.view.View;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.garmin.android.apps.explore.R;

/**
 * Backing binding for the contacts views and ids.
 */
public final class ContactsBinding implements androidx.viewbinding.ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final RecyclerView contactsList;

  @NonNull
  public final Button openSystemContactsButton;

  @NonNull
  public final SearchView searchView;

  @NonNull
  public final Toolbar toolbar;

  public ContactsBinding(@NonNull ConstraintLayout rootView,
      @NonNull RecyclerView contactsList, @NonNull Button openSystemContactsButton,
      @NonNull SearchView searchView, @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.contactsList = contactsList;
    this.openSystemContactsButton = openSystemContactsButton;
    this.searchView = searchView;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ContactsBinding bind(@NonNull View rootView) {
    int id;
    // A labeled block replaces nested ifs. Each failed lookup breaks out to the shared error path
    // below, with id already set to the view that was missing.
    missingId: {
      // The field is named contactsList, but it is found through the id contacts. Renaming one
      // side does not change the other.
      id = R.id.contacts;
      RecyclerView contactsList = (RecyclerView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (contactsList == null) {
        break missingId;
      }

      id = R.id.open_system_contacts;
      Button openSystemContactsButton = (Button) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (openSystemContactsButton == null) {
        break missingId;
      }

      id = R.id.searchView;
      SearchView searchView = (SearchView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (searchView == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = (Toolbar) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // The root cast comes last, so a root that is not a ConstraintLayout shows up as a
      // ClassCastException only after all four views have been found.
      return new ContactsBinding((ConstraintLayout) rootView, contactsList, openSystemContactsButton,
          searchView, toolbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
