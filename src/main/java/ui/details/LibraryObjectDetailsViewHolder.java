/*
 * Holds the views of an object details screen and paints its symbol card. Both constructors bind
 * through a ViewBinder: the View constructor wraps the view in ViewBinder.FromView and hands it to
 * the binder constructor. The getters return the bound views. setLineSymbol picks a drawable from
 * the line type and colour, and setSymbol takes a drawable chosen by the caller. Both pass it to
 * setSymbolResource, which colours the card with LineColors.toColorInt and tints or untints the
 * symbol image. The fields are public so the generated binding class can assign them directly.
 */
package ui.details;

import android.opengl.GLSurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import common.ViewBinder;

import butterknife.BindView;

import com.garmin.android.apps.explore.R;
import com.garmin.explore.assets.LineColor;
import com.garmin.explore.library.datastore.LineType;

import androidx.annotation.Keep;

import kotlin.NoWhenBranchMatchedException;

import shared.colors.lines.util.LineColors;

@Keep
public final class LibraryObjectDetailsViewHolder {
    @BindView(R.id.deviceImage)
    public ImageView deviceImage;
    @BindView(R.id.device_name)
    public TextView deviceName;
    @BindView(R.id.device_name_and_image)
    public ViewGroup deviceNameAndImage;
    @BindView(R.id.fields)
    public RecyclerView fields;
    @BindView(R.id.map)
    public GLSurfaceView map;
    @BindView(R.id.map_and_fields_scroll)
    public View mapAndFieldsScroll;
    @BindView(R.id.map_restricted_help_button)
    public Button mapRestrictedHelpButton;
    @BindView(R.id.map_restricted_layout)
    public ViewGroup mapRestrictedLayout;
    @BindView(R.id.nameAndIcon)
    public ViewGroup nameAndIcon;
    @BindView(R.id.nameEdit)
    public EditText nameEdit;
    @BindView(R.id.nameEditCancel)
    public Button nameEditCancel;
    @BindView(R.id.symbolButton)
    public ImageButton symbolButton;
    @BindView(R.id.symbolCard)
    public CardView symbolCard;
    @BindView(R.id.toolbar)
    public Toolbar toolbar;

    /**
     * Convenience entry for a root view; binding then follows the same path as the ViewBinder
     * constructor.
     */
    public LibraryObjectDetailsViewHolder(View view) {
        this(new ViewBinder.FromView(view));
    }

    /**
     * binder.bind(this) runs before anything else, and until a field has been assigned its getter
     * throws.
     */
    public LibraryObjectDetailsViewHolder(ViewBinder binder) {
        binder.bind(this);
    }

    // Each getter throws a NullPointerException while its view is not bound.
    public final ImageView getDeviceImage() {
        ImageView deviceImage = this.deviceImage;
        if (deviceImage == null) {
            throw null;
        }
        return deviceImage;
    }

    public final TextView getDeviceName() {
        TextView deviceName = this.deviceName;
        if (deviceName == null) {
            throw null;
        }
        return deviceName;
    }

    public final ViewGroup getDeviceNameAndImage() {
        ViewGroup deviceNameAndImage = this.deviceNameAndImage;
        if (deviceNameAndImage == null) {
            throw null;
        }
        return deviceNameAndImage;
    }

    public final RecyclerView getFields() {
        RecyclerView fields = this.fields;
        if (fields == null) {
            throw null;
        }
        return fields;
    }

    public final GLSurfaceView getMap() {
        GLSurfaceView map = this.map;
        if (map == null) {
            throw null;
        }
        return map;
    }

    public final Button getMapRestrictedHelpButton() {
        Button mapRestrictedHelpButton = this.mapRestrictedHelpButton;
        if (mapRestrictedHelpButton == null) {
            throw null;
        }
        return mapRestrictedHelpButton;
    }

    public final ViewGroup getMapRestrictedLayout() {
        ViewGroup mapRestrictedLayout = this.mapRestrictedLayout;
        if (mapRestrictedLayout == null) {
            throw null;
        }
        return mapRestrictedLayout;
    }

    public final ViewGroup getNameAndIcon() {
        ViewGroup nameAndIcon = this.nameAndIcon;
        if (nameAndIcon == null) {
            throw null;
        }
        return nameAndIcon;
    }

    public final EditText getNameEdit() {
        EditText nameEdit = this.nameEdit;
        if (nameEdit == null) {
            throw null;
        }
        return nameEdit;
    }

    public final Button getNameEditCancel() {
        Button nameEditCancel = this.nameEditCancel;
        if (nameEditCancel == null) {
            throw null;
        }
        return nameEditCancel;
    }

    public final ImageButton getSymbolButton() {
        ImageButton symbolButton = this.symbolButton;
        if (symbolButton == null) {
            throw null;
        }
        return symbolButton;
    }

    public final Toolbar getToolbar() {
        Toolbar toolbar = this.toolbar;
        if (toolbar == null) {
            throw null;
        }
        return toolbar;
    }

    /**
     * Sets the card background to the colour of lineColor and the button image to drawableRes. A
     * WHITE line leaves the image with its own colours, and any other colour tints it opaque
     * white. An unbound symbolCard or symbolButton throws NullPointerException. The card is
     * recoloured before the button is checked, so an unbound button still leaves the card changed.
     */
    public final void setSymbolResource(int drawableRes, LineColor lineColor) {
        CardView cardView = this.symbolCard;
        if (cardView == null) {
            throw null;
        }
        cardView.setCardBackgroundColor(LineColors.toColorInt(lineColor));
        ImageButton imageButton = this.symbolButton;
        if (imageButton == null) {
            throw null;
        }
        imageButton.setImageResource(drawableRes);
        if (lineColor == LineColor.WHITE) {
            ImageButton imageButton2 = this.symbolButton;
            if (imageButton2 == null) {
                throw null;
            }
            imageButton2.clearColorFilter();
        } else {
            ImageButton imageButton3 = this.symbolButton;
            if (imageButton3 == null) {
                throw null;
            }
            // -1 is opaque white
            imageButton3.setColorFilter(-1);
        }
    }

    /**
     * Tracks and routes use an outlined icon on a WHITE line and a filled one otherwise. For
     * example, ROUTE with any non-WHITE colour gives ic_em_routes_two_pins.
     */
    public final void setLineSymbol(LineType lineType, LineColor lineColor) {
        int drawableRes;
        // Switching on a null lineType throws NullPointerException before any drawable is chosen.
        switch (lineType) {
            case TRACK:
                if (lineColor == LineColor.WHITE) {
                    drawableRes = R.drawable.ic_em_track_feet_outlined;
                } else {
                    drawableRes = R.drawable.ic_em_track_feet;
                }
                break;
            case ROUTE:
                if (lineColor == LineColor.WHITE) {
                    drawableRes = R.drawable.ic_em_routes_two_pins_outlined;
                } else {
                    drawableRes = R.drawable.ic_em_routes_two_pins;
                }
                break;
            // Activity, current recording and navigation lines share one solid drawable whatever
            // the colour.
            case ACTIVITY:
            case CURRENT_RECORDING:
            case NAVIGATION:
                drawableRes = R.drawable.activity_generic_solid;
                break;
            // Any LineType value without a case lands here and throws
            // NoWhenBranchMatchedException, so each new enum constant needs its own case.
            default:
                throw new NoWhenBranchMatchedException();
        }
        setSymbolResource(drawableRes, lineColor);
    }

    /**
     * Skips the line type mapping; the caller's drawable is coloured exactly as in setLineSymbol.
     */
    public final void setSymbol(int drawableRes, LineColor lineColor) {
        setSymbolResource(drawableRes, lineColor);
    }
}
