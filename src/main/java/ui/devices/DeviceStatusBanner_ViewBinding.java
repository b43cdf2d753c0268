/*
 * Sets the banner's text field from the view given to DeviceStatusBanner's constructor, using the
 * id text from ButterKnife's own R class. unbind has no body.
 */
package ui.devices;

import android.view.View;
import android.widget.TextView;

import butterknife.R;
import butterknife.Unbinder;

import p.b.a;

public final class DeviceStatusBanner_ViewBinding implements Unbinder {

   public DeviceStatusBanner_ViewBinding(DeviceStatusBanner target, View source) {
      target.text = a.c(source, R.id.text, "field 'text'", TextView.class);
   }

    public void unbind() {
    }
}
