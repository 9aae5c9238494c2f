/*
 * Adds a website and a logo bitmap to ListItem's texts and tag; both stay null until set.
 */
package org.valtebex.cotton.list_setup;

import android.graphics.Bitmap;

import org.valtebex.cotton.R;

/**
 * A partner organisation with its logo and website.
 */
public class ListItemOrganization extends ListItem {

    private String website;
    /**
     * The setter keeps the given Bitmap object itself, so the row holds that image for as long as
     * the row exists.
     */
    private Bitmap image;

    @Override
    public int getType() {
        return R.integer.list_item_organization;
    }

    public String getWebsite() {
        return website;
    }

    public void setWebsite(String website) {
        this.website = website;
    }

    public Bitmap getImage() {
        return image;
    }

    public void setImage(Bitmap image) {
        this.image = image;
    }
}
