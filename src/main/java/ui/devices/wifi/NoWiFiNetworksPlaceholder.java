/*
 * Row holder for a placeholder row with a single text view; ButterKnife.bind fills placeHolderText
 * from the row so its text can be set through the getter.
 */
package ui.devices.wifi;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.garmin.android.apps.explore.R;

import h0.g;

@g
public final class NoWiFiNetworksPlaceholder extends RecyclerView.ViewHolder{
    @BindView(R.id.placeHolderText)
    public TextView placeHolderText;

    public final View rootView;

    public NoWiFiNetworksPlaceholder(View rootView){
        super(rootView);
        this.rootView = rootView;
        ButterKnife.bind(this, rootView);
    }

    /**
     * Throws rather than returning null when placeHolderText was never bound.
     */
    public final TextView getPlaceHolderText(){
        if (placeHolderText == null) {
            throw new NullPointerException();
        }
        return placeHolderText;
    }
}
