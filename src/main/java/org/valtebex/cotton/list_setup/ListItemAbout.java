/*
 * Adds a third and fourth text and a website to ListItem's two texts and tag, and its row kind
 * makes the screens draw it as the about row.
 */
package org.valtebex.cotton.list_setup;

import org.valtebex.cotton.R;

/**
 * The about row: app name, text, website and a section title.
 */
public class ListItemAbout extends ListItem {

    /**
     * ListItem's toString joins only the first two texts, so these two never show in a plain list.
     */
    private String thirdText;
    private String fourthText;
    private String website;

    @Override
    public int getType() {
        return R.integer.list_item_about;
    }

    public String getThirdText() {
        return thirdText;
    }

    public void setThirdText(String thirdText) {
        this.thirdText = thirdText;
    }

    public String getFourthText() {
        return fourthText;
    }

    public void setFourthText(String fourthText) {
        this.fourthText = fourthText;
    }

    public String getWebsite() {
        return website;
    }

    public void setWebsite(String website) {
        this.website = website;
    }
}
