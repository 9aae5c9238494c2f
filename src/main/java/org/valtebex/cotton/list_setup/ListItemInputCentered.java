/*
 * Only its R.integer row kind sets this row apart from a plain ListItem.
 */
package org.valtebex.cotton.list_setup;

import org.valtebex.cotton.R;

/**
 * The field name input.
 */
public class ListItemInputCentered extends ListItem {

    @Override
    public int getType() {
        return R.integer.list_item_input_centered;
    }
}
