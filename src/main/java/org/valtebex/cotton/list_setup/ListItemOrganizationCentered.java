package org.valtebex.cotton.list_setup;

import android.graphics.Bitmap;

import org.valtebex.cotton.R;

/**
 * A partner organisation shown centred with its logo.
 */
public class ListItemOrganizationCentered extends ListItem {

    private Bitmap image;

    @Override
    public int getType() {
        return R.integer.list_item_organization_centered;
    }

    public Bitmap getImage() {
        return image;
    }
}
