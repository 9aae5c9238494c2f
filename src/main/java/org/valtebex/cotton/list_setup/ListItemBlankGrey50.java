package org.valtebex.cotton.list_setup;

/**
 * A blank spacer row.
 */
public class ListItemBlankGrey50 extends ListItem {

    /**
     * No R.integer row kind: 0 is none of the screens' cases, so the row takes their default
     * branch, which draws the blank row.
     */
    @Override
    public int getType() {
        return 0;
    }
}
