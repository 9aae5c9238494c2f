package org.valtebex.cotton.list_setup;

import org.valtebex.cotton.R;

/**
 * The row that picks the Trellis rain gauge.
 */
public class ListItemOptionSelectTrellisSensor extends ListItem {

    @Override
    public int getType() {
        return R.integer.list_item_select_trellis_sensor;
    }
}
