/*
 * Holds the views of the privacy-policy screen, which ButterKnife binds from the root view passed
 * to the constructor. Each getter returns its bound view, or throws a NullPointerException if the
 * field is still null.
 */
package ui.account;

import android.view.View;
import android.widget.Button;

import androidx.appcompat.widget.Toolbar;

import com.garmin.android.apps.explore.R;
import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.checkbox.MaterialCheckBox;

import h0.g;

@g
public final class PrivacyPolicyFragmentViewHolder {
    @BindView(R.id.toolbar_layout)
    public CollapsingToolbarLayout collapsingToolbarLayout;
    @BindView(R.id.link)
    public Button link;
    @BindView(R.id.nextButton)
    public Button nextButton;
    @BindView(R.id.toggle)
    public MaterialCheckBox toggle;
    @BindView(R.id.toolbar)
    public Toolbar toolbar;

    public PrivacyPolicyFragmentViewHolder(View view) {
        // Binding runs in the constructor, so the getters are usable as soon as construction
        // returns.
        ButterKnife.bind(this, view);
    }

    public final Button getLink() {
        // throw null below raises a NullPointerException instead of letting a null button escape.
        Button button = this.link;
        if (button != null) {
            return button;
        }
        throw null;
    }

    public final Button getNextButton() {
        Button button = this.nextButton;
        if (button != null) {
            return button;
        }
        throw null;
    }

    public final MaterialCheckBox getToggle() {
        // Same null check as the other getters: it throws rather than returns null.
        MaterialCheckBox materialCheckBox = this.toggle;
        if (materialCheckBox != null) {
            return materialCheckBox;
        }
        throw null;
    }

    public final Toolbar getToolbar() {
        Toolbar toolbar2 = this.toolbar;
        if (toolbar2 != null) {
            return toolbar2;
        }
        throw null;
    }
}
