/*
 * A header differs from ListItem only in the row kind that getType returns.
 */
package org.valtebex.cotton.list_setup;

import org.valtebex.cotton.R;

/**
 * A section header.
 */
public class ListItemSection extends ListItem {

    @Override
    public int getType() {
        return R.integer.list_item_section;
    }
}
