package app.map;

public final class MapResourceIds {
    public static final int stringIdFirst = R.string.power_saving_mode_switch_toggle_off;
    public static final int stringIdSecond = R.string.power_saving_mode_switch_toggle_on;
    public static final int stringIdThird = R.string.hidden_performance_rate_switch_title;
    public static final int stringIdFourth = R.string.hidden_performance_rate_switch_summary;
}
