package org.valtebex.cotton.list_setup;

/**
 * One entry of a list: the row object and its R.integer row kind.
 */
public class Item {

    private Object item;
    private int type;

    public Item(Object item, int type) {
        this.item = item;
        this.type = type;
    }

    public Object getItem() {
        return item;
    }

    public int getType() {
        return type;
    }

    /**
     * The row's text, which is what an ArrayAdapter writes into the row.
     */
    @Override
    public String toString() {
        return item.toString();
    }
}
