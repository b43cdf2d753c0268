package ui.norsalio;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;

import com.garmin.android.apps.explore.R;

public final class NorsaLioPlaceContactViewHolder_ViewBinding implements Unbinder {
    public NorsaLioPlaceContactViewHolder_ViewBinding(NorsaLioPlaceContactViewHolder target, View source) {
        // Field names and ids differ: labelView comes from norsaLioPlaceContactLabel, valueView
        // from norsaLioPlaceContactValue. The value is bound as a Button, not a TextView.
        target.labelView = p.b.a.c(source, R.id.norsaLioPlaceContactLabel, "field 'labelView'", TextView.class);
        target.valueView = p.b.a.c(source, R.id.norsaLioPlaceContactValue, "field 'valueView'", Button.class);
    }

    @Override
    public void unbind() {
    }
}
