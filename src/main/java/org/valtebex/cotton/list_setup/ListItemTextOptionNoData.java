package org.valtebex.cotton.list_setup;

import org.valtebex.cotton.R;

/**
 * A row saying that a list has no data.
 */
public class ListItemTextOptionNoData extends ListItem {

    @Override
    public int getType() {
        return R.integer.list_item_text_option_no_data;
    }
}
