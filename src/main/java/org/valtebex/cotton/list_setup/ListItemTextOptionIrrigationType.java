package org.valtebex.cotton.list_setup;

import org.valtebex.cotton.R;
import org.valtebex.cotton.model.IrrigationType;

/**
 * An irrigation type choice; the index is its position in AppDelegate's irrigation type
 * list.
 */
public class ListItemTextOptionIrrigationType extends ListItem {

    private IrrigationType irrigationType;
    private Integer index;

    @Override
    public int getType() {
        return R.integer.list_item_text_option_irrigation_type;
    }

    public void setIrrigationType(IrrigationType irrigationType) {
        this.irrigationType = irrigationType;
    }

    public Integer getIndex() {
        return index;
    }

    public void setIndex(Integer index) {
        this.index = index;
    }
}
