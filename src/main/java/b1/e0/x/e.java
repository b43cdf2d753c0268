package b1.e0.x;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * androidx.recyclerview's RecyclerView.ViewHolder under its shortened name.
 */
public abstract class e extends RecyclerView.ViewHolder {
    public e(View itemView) {
        super(itemView);
    }
}
