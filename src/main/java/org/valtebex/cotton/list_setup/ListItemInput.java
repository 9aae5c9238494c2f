package org.valtebex.cotton.list_setup;

import org.valtebex.cotton.R;

/**
 * A text input; the second text is its hint.
 */
public class ListItemInput extends ListItem {

    @Override
    public int getType() {
        return R.integer.list_item_input;
    }
}
