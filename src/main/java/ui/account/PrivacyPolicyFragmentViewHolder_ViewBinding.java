/*
 * Assigns the five @BindView fields of PrivacyPolicyFragmentViewHolder by finding each id under
 * the given root view and casting it to the field's type. A missing view makes
 * Utils.findRequiredViewAsType fail, naming the quoted field, so none of the holder's getters is
 * reached with an unbound field.
 */
package ui.account;

import android.view.View;
import android.widget.Button;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;

import com.garmin.android.apps.explore.R;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.checkbox.MaterialCheckBox;

import butterknife.internal.Utils;

public final class PrivacyPolicyFragmentViewHolder_ViewBinding implements Unbinder {
    public PrivacyPolicyFragmentViewHolder_ViewBinding(PrivacyPolicyFragmentViewHolder privacyPolicyFragmentViewHolder, View view) {
        // collapsingToolbarLayout is bound even though the holder has no getter for it.
        privacyPolicyFragmentViewHolder.collapsingToolbarLayout = Utils.findRequiredViewAsType(view, R.id.toolbar_layout, "field 'collapsingToolbarLayout'", CollapsingToolbarLayout.class);
        privacyPolicyFragmentViewHolder.toolbar = Utils.findRequiredViewAsType(view, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        privacyPolicyFragmentViewHolder.link = Utils.findRequiredViewAsType(view, R.id.link, "field 'link'", Button.class);
        privacyPolicyFragmentViewHolder.toggle = Utils.findRequiredViewAsType(view, R.id.toggle, "field 'toggle'", MaterialCheckBox.class);
        privacyPolicyFragmentViewHolder.nextButton = Utils.findRequiredViewAsType(view, R.id.nextButton, "field 'nextButton'", Button.class);
    }

    /**
     * Does nothing, so the holder's fields keep their views after unbinding.
     */
    public void unbind() {
    }
}
