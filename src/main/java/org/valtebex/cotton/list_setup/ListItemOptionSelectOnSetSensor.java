package org.valtebex.cotton.list_setup;

import org.valtebex.cotton.R;

/**
 * The row that picks the OnSet rain gauge.
 */
public class ListItemOptionSelectOnSetSensor extends ListItem {

    @Override
    public int getType() {
        return R.integer.list_item_select_onset_sensor;
    }
}
