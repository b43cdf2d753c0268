/*
 * Parcels a FeedbackBannerModel as its single state value, a FeedbackManager.FeedbackBannerState.
 * The value is written and read through one shared adapter built from that class, and the read
 * passes it to the model's constructor.
 */
package ui.collection.library;

import t0.b.a;

import ui.feedback.FeedbackManager;

public final class PaperParcelFeedbackBannerModel {
    public static void writeToParcel(FeedbackBannerModel feedbackBannerModel, android.os.Parcel dest, int flags) {
        // This is the only value written, so the read side consumes exactly one value too.
        feedbackBannerStateAdapter.a(feedbackBannerModel.getState(), dest, flags);
    }

    public static final android.os.Parcelable.Creator<FeedbackBannerModel> CREATOR
            = new android.os.Parcelable.Creator<FeedbackBannerModel>() {
        @Override
        public FeedbackBannerModel createFromParcel(android.os.Parcel source) {
            return new FeedbackBannerModel(
                    feedbackBannerStateAdapter.a(source));
        }

        @Override
        public FeedbackBannerModel[] newArray(int size) {
            return new FeedbackBannerModel[size];
        }
    };

    /**
     * Built from the FeedbackBannerState class object; the same instance serves both writeToParcel
     * and createFromParcel.
     */
    public static final t0.a<FeedbackManager.FeedbackBannerState> feedbackBannerStateAdapter
            = new a<>(FeedbackManager.FeedbackBannerState.class);
}
