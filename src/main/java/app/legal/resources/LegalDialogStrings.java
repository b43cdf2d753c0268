package app.legal.resources;

import com.garmin.android.apps.explore.R;

/**
 * Strings of the dialog that asks to update Android System WebView before a legal document is shown.
 */
public final class LegalDialogStrings {
    public static final int titleId = R.string.legal_webview_update_title;
    public static final int messageId = R.string.legal_webview_update_message;
    public static final int negativeId = R.string.legal_webview_update_negative;
    public static final int positiveId = R.string.legal_webview_update_positive;
    public static final int neutralId = R.string.legal_webview_update_neutral;
}
