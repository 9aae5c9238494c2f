/*
 * Keeps one on/off flag for each additional rain source, plus a visibility flag. Field.copy()
 * calls copy(), so an edited copy of a field can switch sources without changing the original's
 * flags.
 */
package org.valtebex.cotton.model;

/**
 * Which additional rain sources a field uses. Every flag starts off.
 */
public class AdditionalRainDataSource {

    private boolean trellis = false;
    private boolean metos = false;
    private boolean davis = false;
    private boolean onset = false;
    /**
     * copy() carries this flag over like the source flags.
     */
    private boolean otherVisible = false;

    /**
     * Returns a separate object with the same flags.
     */
    public AdditionalRainDataSource copy() {
        // A new object is made, and because all five fields are primitive booleans, assigning them
        // copies the values. Changing the copy later leaves this one untouched.
        AdditionalRainDataSource source = new AdditionalRainDataSource();
        source.trellis = trellis;
        source.metos = metos;
        source.davis = davis;
        source.onset = onset;
        source.otherVisible = otherVisible;
        return source;
    }

    public boolean getTrellis() {
        return trellis;
    }

    public void setTrellis(boolean trellis) {
        this.trellis = trellis;
    }

    public boolean getMetos() {
        return metos;
    }

    public void setMetos(boolean metos) {
        this.metos = metos;
    }

    public boolean getDavis() {
        return davis;
    }

    public void setDavis(boolean davis) {
        this.davis = davis;
    }

    public boolean getOnset() {
        return onset;
    }

    public void setOnset(boolean onset) {
        this.onset = onset;
    }

    public void setOtherVisible(boolean otherVisible) {
        this.otherVisible = otherVisible;
    }
}
