/*
 * Holds the views of one row in a RecyclerView list: label and value texts, a check-mark image and
 * the whole row view. ButterKnife fills the three bound views from R.id.label, R.id.value and
 * R.id.check.
 */
package ui.messages.contacts;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.garmin.android.apps.explore.R;

public final class ContactImportViewHolder extends RecyclerView.ViewHolder {
  @BindView(R.id.label)
  public TextView label;

  @BindView(R.id.value)
  public TextView value;

  @BindView(R.id.check)
  public AppCompatImageView checkMark;

  public final View rootView;

  public ContactImportViewHolder(View rootView) {
    super(rootView);

    this.rootView = rootView;
    // The bound views stay null until this call returns.
    ButterKnife.bind(this, rootView);
  }

  public final AppCompatImageView getCheckMark() {
    return checkMark;
  }

  public final TextView getLabel() {
    return label;
  }

  public final TextView getValue() {
    return value;
  }

  public final View getRootView() {
    return rootView;
  }
}
