/*
 * Row holder for a list item showing one text view. ButterKnife.bind in the constructor fills
 * buttonTitle through ListItemTextButtonViewHolder_ViewBinding, and the root view is kept for
 * getView.
 */
package ui.devices.wifi;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.R;

import h0.g;

@g
public final class ListItemTextButtonViewHolder extends RecyclerView.ViewHolder{
    @BindView(R.id.text)
    public TextView buttonTitle;

    public final View rootView;

    public ListItemTextButtonViewHolder(View rootView){
        super(rootView);
        this.rootView = rootView;
        ButterKnife.bind(this, rootView);
    }

    public final View getView(){
        return rootView;
    }

    /**
     * Throws NullPointerException at the call, rather than handing back null, when binding has not
     * filled buttonTitle.
     */
    public final TextView getButtonTitle(){
        if (buttonTitle == null) {
            throw new NullPointerException();
        }
        return buttonTitle;
    }
}
