package org.valtebex.cotton.list_setup;

import org.valtebex.cotton.R;

/**
 * The switch of the Trellis rain source.
 */
public class ListItemSwitch extends ListItem {

    @Override
    public int getType() {
        return R.integer.list_item_switch;
    }
}
