package ui.devices;

import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import h0.g;

/**
 * Row for the active collection. title is bound along with the other views but has no getter, so
 * it is reachable only through its public field.
 */
@g
public final class DeviceInfoActiveCollectionViewHolder extends RecyclerView.ViewHolder {
    @BindView
    public ConstraintLayout layout;

    @BindView
    public TextView collectionName;

    @BindView
    public TextView title;

    public DeviceInfoActiveCollectionViewHolder(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
    }

    public final TextView getCollectionName() {
        return collectionName;
    }

    public final ConstraintLayout getLayout() {
        return layout;
    }
}
