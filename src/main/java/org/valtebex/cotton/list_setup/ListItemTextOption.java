package org.valtebex.cotton.list_setup;

import org.valtebex.cotton.R;
import org.valtebex.cotton.model.Station;

/**
 * A weather data choice: a station, whose index is its position in AppDelegate's station list,
 * or the national grid.
 */
public class ListItemTextOption extends ListItem {

    private Station station;
    private Integer index;

    @Override
    public int getType() {
        return R.integer.list_item_text_option;
    }

    public void setStation(Station station) {
        this.station = station;
    }

    public Integer getIndex() {
        return index;
    }

    public void setIndex(Integer index) {
        this.index = index;
    }
}
