/*
 * ButterKnife.bind on a FeedbackBannerViewHolder runs this constructor, which assigns all eleven
 * view fields from the row view. Each assignment passes a.c the root view, the layout id, a text
 * naming the target field and the class expected for that field.
 */
package ui.feedback;

import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;

import com.garmin.android.apps.explore.R;

import p.b.a;

public final class FeedbackBannerViewHolder_ViewBinding implements Unbinder {
    public FeedbackBannerViewHolder_ViewBinding(FeedbackBannerViewHolder feedbackBannerViewHolder, View view) {
        // Each id and class here must match the field's @BindView id and declared type; adding a
        // field to the holder needs a matching line here.
        feedbackBannerViewHolder.layoutSelection = a.c(view, R.id.layout_selection, "field 'layoutSelection'", ConstraintLayout.class);
        feedbackBannerViewHolder.layoutNegative = a.c(view, R.id.layout_negative, "field 'layoutNegative'", ConstraintLayout.class);
        feedbackBannerViewHolder.layoutPositive = a.c(view, R.id.layout_positive, "field 'layoutPositive'", ConstraintLayout.class);
        feedbackBannerViewHolder.buttonPositive = a.c(view, R.id.btn_positive, "field 'buttonPositive'", ImageButton.class);
        feedbackBannerViewHolder.buttonNegative = a.c(view, R.id.btn_negative, "field 'buttonNegative'", ImageButton.class);
        feedbackBannerViewHolder.btnSubmit = a.c(view, R.id.btn_submit, "field 'btnSubmit'", Button.class);
        feedbackBannerViewHolder.btnAskLater = a.c(view, R.id.btn_ask_later, "field 'btnAskLater'", Button.class);
        feedbackBannerViewHolder.btnVisitStore = a.c(view, R.id.btn_visit_store, "field 'btnVisitStore'", Button.class);
        feedbackBannerViewHolder.btnDonePositive = a.c(view, R.id.btn_done_positive, "field 'btnDonePositive'", Button.class);
        feedbackBannerViewHolder.btnVisitSupport = a.c(view, R.id.btn_visit_support, "field 'btnVisitSupport'", Button.class);
        feedbackBannerViewHolder.btnDoneNegative = a.c(view, R.id.btn_done_negative, "field 'btnDoneNegative'", Button.class);
    }

    /**
     * As a result, the holder keeps its views after unbind, and its getters still return them.
     */
    @Override
    public void unbind() {
        // Bound views are left in place.
    }
}
