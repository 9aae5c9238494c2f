package org.valtebex.cotton.list_setup;

import org.valtebex.cotton.R;

/**
 * The row that picks the Metos rain gauge.
 */
public class ListItemOptionSelectMetosSensor extends ListItem {

    @Override
    public int getType() {
        return R.integer.list_item_select_metos_sensor;
    }
}
