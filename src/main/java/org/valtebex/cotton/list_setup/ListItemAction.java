package org.valtebex.cotton.list_setup;

import org.valtebex.cotton.R;

/**
 * A row that starts an action.
 */
public class ListItemAction extends ListItem {

    @Override
    public int getType() {
        return R.integer.list_item_action;
    }
}
