/*
 * Holds the views of a feedback banner: three constraint layouts, two image buttons and six plain
 * buttons, each found by its id. The constructor passes the row view to the superclass and then
 * lets ButterKnife fill every annotated field through FeedbackBannerViewHolder_ViewBinding, so the
 * fields are set before any getter runs. Each getter returns its field and throws
 * NullPointerException when that public field has been set to null.
 */
package ui.feedback;

import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;

import androidx.constraintlayout.widget.ConstraintLayout;

import b1.e0.x.e;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.garmin.android.apps.explore.R;

import h0.g;

@g
public final class FeedbackBannerViewHolder extends e {

    /**
     * These fields must not be private or final, because the binding class assigns them directly.
     */
    @BindView(R.id.layout_selection)
    public ConstraintLayout layoutSelection;

    @BindView(R.id.layout_negative)
    public ConstraintLayout layoutNegative;

    @BindView(R.id.layout_positive)
    public ConstraintLayout layoutPositive;

    @BindView(R.id.btn_positive)
    public ImageButton buttonPositive;

    @BindView(R.id.btn_negative)
    public ImageButton buttonNegative;

    @BindView(R.id.btn_submit)
    public Button btnSubmit;

    @BindView(R.id.btn_ask_later)
    public Button btnAskLater;

    @BindView(R.id.btn_visit_store)
    public Button btnVisitStore;

    @BindView(R.id.btn_done_positive)
    public Button btnDonePositive;

    @BindView(R.id.btn_visit_support)
    public Button btnVisitSupport;

    @BindView(R.id.btn_done_negative)
    public Button btnDoneNegative;

    public FeedbackBannerViewHolder(View itemView) {
        // The Java language requires super to run first; bind then resolves the views, and the
        // getters below rely on that second step having succeeded.
        super(itemView);
        ButterKnife.bind(this, itemView);
    }

    public final ConstraintLayout getLayoutSelection() {
        // Failing here points at the missing view from the getter itself, instead of later where
        // the returned value is used.
        if (layoutSelection == null) {
            throw new NullPointerException();
        }
        return layoutSelection;
    }

    public final ConstraintLayout getLayoutNegative() {
        if (layoutNegative == null) {
            throw new NullPointerException();
        }
        return layoutNegative;
    }

    public final ConstraintLayout getLayoutPositive() {
        if (layoutPositive == null) {
            throw new NullPointerException();
        }
        return layoutPositive;
    }

    public final ImageButton getButtonPositive() {
        if (buttonPositive == null) {
            throw new NullPointerException();
        }
        return buttonPositive;
    }

    public final ImageButton getButtonNegative() {
        if (buttonNegative == null) {
            throw new NullPointerException();
        }
        return buttonNegative;
    }

    public final Button getBtnSubmit() {
        if (btnSubmit == null) {
            throw new NullPointerException();
        }
        return btnSubmit;
    }

    public final Button getBtnAskLater() {
        if (btnAskLater == null) {
            throw new NullPointerException();
        }
        return btnAskLater;
    }

    public final Button getBtnVisitStore() {
        if (btnVisitStore == null) {
            throw new NullPointerException();
        }
        return btnVisitStore;
    }

    /**
     * The positive and negative done buttons are separate fields bound to different ids, so each
     * one needs its own getter.
     */
    public final Button getBtnDonePositive() {
        if (btnDonePositive == null) {
            throw new NullPointerException();
        }
        return btnDonePositive;
    }

    public final Button getBtnVisitSupport() {
        if (btnVisitSupport == null) {
            throw new NullPointerException();
        }
        return btnVisitSupport;
    }

    public final Button getBtnDoneNegative() {
        if (btnDoneNegative == null) {
            throw new NullPointerException();
        }
        return btnDoneNegative;
    }
}
