package resources;

import com.garmin.android.apps.explore.R;

/**
 * Strings of the legal gateway: the host app's name and the dialog shown when there is no WebView.
 */
public final class LegalStringResIds {
    public static final int hostAppName = R.string.app_name;
    public static final int title = R.string.legal_webview_missing_title;
    public static final int message = R.string.legal_webview_missing_message;
    public static final int positiveButton = R.string.legal_gateway_fail_dialog_neg_button_label;
}
