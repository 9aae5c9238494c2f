package org.valtebex.cotton.list_setup;

import org.valtebex.cotton.R;

/**
 * A row of the about screen that opens another screen.
 */
public class ListItemAboutClickable extends ListItem {

    @Override
    public int getType() {
        return R.integer.list_item_about_clickable;
    }
}
