package org.valtebex.cotton.list_setup;

/**
 * The parts every list row has. A row's type is the id of its R.integer row kind, which the
 * screens use as switch case labels.
 */
public abstract class ListItem {

    private String firstText;
    private String secondText;
    private Integer tag;
    private boolean hideTapEffect = false;

    /**
     * The R.integer id of this row kind.
     */
    public abstract int getType();

    public String getFirstText() {
        return firstText;
    }

    public void setFirstText(String firstText) {
        this.firstText = firstText;
    }

    public String getSecondText() {
        return secondText;
    }

    public void setSecondText(String secondText) {
        this.secondText = secondText;
    }

    public Integer getTag() {
        return tag;
    }

    public void setTag(Integer tag) {
        this.tag = tag;
    }

    public boolean getHideTapEffect() {
        return hideTapEffect;
    }

    public void setHideTapEffect(boolean hideTapEffect) {
        this.hideTapEffect = hideTapEffect;
    }

    /**
     * The row's text as a plain list shows it: the texts that are set, joined by " - ", or "" when
     * none is.
     */
    @Override
    public String toString() {
        if (firstText == null) {
            return secondText == null ? "" : secondText;
        }
        return secondText == null ? firstText : firstText + " - " + secondText;
    }
}
