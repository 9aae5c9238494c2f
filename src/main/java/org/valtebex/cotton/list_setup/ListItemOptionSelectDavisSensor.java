package org.valtebex.cotton.list_setup;

import org.valtebex.cotton.R;

/**
 * The row that picks the Davis rain gauge.
 */
public class ListItemOptionSelectDavisSensor extends ListItem {

    @Override
    public int getType() {
        return R.integer.list_item_select_davis_sensor;
    }
}
