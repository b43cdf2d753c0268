/*
 * Binds the label, value and checkMark fields of a ContactImportViewHolder to the row's label,
 * value and check views when ButterKnife.bind runs.
 */
package ui.messages.contacts;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garmin.android.apps.explore.R;

public final class ContactImportViewHolder_ViewBinding implements Unbinder {
  public ContactImportViewHolder_ViewBinding(ContactImportViewHolder target, View source) {
    // Each lookup throws, naming its field, if the id is absent or the view has another type.
    target.label = Utils.findRequiredViewAsType(source, R.id.label, "field 'label'", TextView.class);
    target.value = Utils.findRequiredViewAsType(source, R.id.value, "field 'value'", TextView.class);
    target.checkMark = Utils.findRequiredViewAsType(source, R.id.check, "field 'checkMark'", AppCompatImageView.class);
  }

    @Override
    public void unbind() {
    }
}
