/*
 * Collects the views of a search screen, filled by ButterKnife from the view given to the
 * constructor: a SearchView, a results RecyclerView, a cancel button and an error block. Like the
 * place holder, it is a plain class rather than a RecyclerView.ViewHolder.
 */
package ui.norsalio;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.SearchView;
import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import h0.g;

@g
public final class NorsaLioSearchViewHolder {
    @BindView public RecyclerView resultRecyclerView;
    @BindView public SearchView searchView;
    @BindView public Button cancelSearchButton;
    /**
     * As in the place holder, the error block pairs a Group for showing or hiding with an icon and
     * a text that are bound on their own.
     */
    @BindView public Group errorGroup;
    @BindView public AppCompatImageView errorIcon;
    @BindView public TextView errorText;

    public NorsaLioSearchViewHolder(View view) {
        ButterKnife.bind(this, view);
    }

    public final Button getCancelSearchButton() {
        return this.cancelSearchButton;
    }

    public final Group getErrorGroup() {
        return this.errorGroup;
    }

    public final AppCompatImageView getErrorIcon() {
        return this.errorIcon;
    }

    public final TextView getErrorText() {
        return this.errorText;
    }

    public final RecyclerView getResultRecyclerView() {
        return this.resultRecyclerView;
    }

    public final SearchView getSearchView() {
        return this.searchView;
    }
}
