/*
 * Plain holder for the push token payload; all four values are stored and returned unchanged.
 */
package org.valtebex.cotton.model;

/**
 * The device's push token, sent to the server after sign-in.
 */
public class Token {

    private String token;
    /**
     * A primitive int, so it reads 0 until setPlatform is called.
     */
    private int platform;
    /**
     * language and languageUser are separate fields, and setting one leaves the other as it was.
     */
    private String language;
    private String languageUser;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public int getPlatform() {
        return platform;
    }

    public void setPlatform(int platform) {
        this.platform = platform;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public String getLanguageUser() {
        return languageUser;
    }

    public void setLanguageUser(String languageUser) {
        this.languageUser = languageUser;
    }
}
