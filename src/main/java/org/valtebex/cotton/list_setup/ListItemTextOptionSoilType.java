package org.valtebex.cotton.list_setup;

import org.valtebex.cotton.R;
import org.valtebex.cotton.model.SoilType;

/**
 * A soil type choice; the index is its position in AppDelegate's soil type list.
 */
public class ListItemTextOptionSoilType extends ListItem {

    private SoilType soilType;
    private Integer index;

    @Override
    public int getType() {
        return R.integer.list_item_text_option_soil_type;
    }

    public void setSoilType(SoilType soilType) {
        this.soilType = soilType;
    }

    public Integer getIndex() {
        return index;
    }

    public void setIndex(Integer index) {
        this.index = index;
    }
}
