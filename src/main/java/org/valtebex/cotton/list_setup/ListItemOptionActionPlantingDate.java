package org.valtebex.cotton.list_setup;

import org.valtebex.cotton.R;

/**
 * The planting date row, which opens a date picker.
 */
public class ListItemOptionActionPlantingDate extends ListItem {

    @Override
    public int getType() {
        return R.integer.list_item_option_action_planting_date;
    }
}
