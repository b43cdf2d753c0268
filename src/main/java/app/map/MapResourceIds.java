/*
 * Holds eight int constants: four copied from R.string fields and four from R.raw fields, named
 * for use in this package. The class has no methods or state.
 */
package app.map;

import com.garmin.android.apps.explore.R;

public final class MapResourceIds {
    /**
     * Take each string constant's meaning from the R field it copies; the numbered names give only
     * their order.
     */
    public static final int stringIdFirst = R.string.power_saving_mode_switch_toggle_off;
    public static final int stringIdSecond = R.string.power_saving_mode_switch_toggle_on;
    public static final int stringIdThird = R.string.hidden_performance_rate_switch_title;
    public static final int stringIdFourth = R.string.hidden_performance_rate_switch_summary;
    // The annotation symbol atlases (texture and its description) that the map overlays load.
    public static final int ATLAS = R.raw.atlas;
    public static final int ATLAS_DESCRIPTOR = R.raw.atlas_descriptor;
    public static final int DOG_ATLAS = R.raw.dog_atlas;
    public static final int DOG_ATLAS_DESCRIPTOR = R.raw.dog_atlas_descriptor;
}
