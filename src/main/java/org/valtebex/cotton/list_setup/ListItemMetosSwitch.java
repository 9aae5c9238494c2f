package org.valtebex.cotton.list_setup;

import org.valtebex.cotton.R;

/**
 * The switch of the Metos rain source.
 */
public class ListItemMetosSwitch extends ListItem {

    @Override
    public int getType() {
        return R.integer.list_item_switch_metos;
    }
}
