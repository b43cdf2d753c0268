/*
 * Shows a list of country names with one radio button checked and reports row taps to a listener.
 * setCountries replaces the list and the selected index together and rebinds every row.
 * onBindViewHolder checks the radio of the row whose index equals selectedPosition and attaches a
 * click handler. A tap updates the selection, rebinds all rows, then passes the tapped index to
 * the listener.
 */
package com.garmin.android.library.geolocationrestapi;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.recyclerview.widget.RecyclerView;

import java.util.Collections;
import java.util.List;

import com.garmin.android.apps.explore.R;

public class CountryListAdapter extends RecyclerView.Adapter<CountryListAdapter.CountryViewHolder> {
    public final CountrySettingActivity.CountryClickListener listener;
    public int textColor;
    /**
     * Index into countries of the checked row; a value outside 0..size-1 leaves every radio
     * unchecked.
     */
    public int selectedPosition;
    /**
     * Starts empty, so getItemCount returns 0 until setCountries is called.
     */
    public List<String> countries = Collections.emptyList();

    public class CountryViewHolder extends RecyclerView.ViewHolder {
        public TextView label;
        public AppCompatRadioButton radioButton;

        public CountryViewHolder(View view) {
            super(view);
            this.label = (TextView) view.findViewById(R.id.label);
            this.radioButton = (AppCompatRadioButton) view.findViewById(R.id.radioButton);
        }
    }

    public CountryListAdapter(int textColor, CountrySettingActivity.CountryClickListener listener) {
        this.textColor = textColor;
        this.listener = listener;
    }

    /**
     * A full notifyDataSetChanged is needed because the previously checked row must also be
     * rebound to clear its radio. The listener is called only after the new selection is stored.
     */
    private void onCountryClicked(int position, View view) {
        this.selectedPosition = position;
        notifyDataSetChanged();
        this.listener.onCountryClick(position);
    }

    @Override
    public void onBindViewHolder(CountryViewHolder holder, @SuppressLint({"RecyclerView"}) int position) {
        holder.label.setText(this.countries.get(position));
        holder.label.setTextColor(this.textColor);
        holder.radioButton.setChecked(position == this.selectedPosition);
        // The lambda captures the position passed to this bind, which is why the RecyclerView lint
        // check is suppressed on that parameter.
        holder.itemView.setOnClickListener(view -> onCountryClicked(position, view));
    }

    @Override
    public CountryViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return new CountryViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.countryItem, viewGroup, false));
    }

    /**
     * The list reference is stored as given rather than copied, so later changes to it show up on
     * the next rebind.
     */
    public void setCountries(List<String> countries, int selectedPosition) {
        this.countries = countries;
        this.selectedPosition = selectedPosition;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return this.countries.size();
    }
}
