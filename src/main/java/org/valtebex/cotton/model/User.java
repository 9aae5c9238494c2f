/*
 * Plain holder for the user's account values, stored and returned unchanged by the setters and
 * getters.
 */
package org.valtebex.cotton.model;

/**
 * The signed-in user. The password is kept as its MD5 hash.
 */
public class User {

    private Integer userId;
    private String email;
    /**
     * The class does no hashing of its own: getPassword returns exactly the string last given to
     * setPassword, so any hashing must happen before setPassword is called.
     */
    private String password;
    private String name;
    /**
     * The Metos access and refresh tokens are two independent fields, and replacing one leaves the
     * other.
     */
    private String metosAccessToken;
    private String metosRefreshToken;
    /**
     * The OnSet logger id and timezone can only be set; no getter here returns them.
     */
    private String onSetLoggerId;
    private Timezone onSetTimezone;

    public Integer getUserId() {
        return userId;
    }

    public void setUserId(Integer userId) {
        this.userId = userId;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMetosAccessToken() {
        return metosAccessToken;
    }

    public void setMetosAccessToken(String metosAccessToken) {
        this.metosAccessToken = metosAccessToken;
    }

    public String getMetosRefreshToken() {
        return metosRefreshToken;
    }

    public void setMetosRefreshToken(String metosRefreshToken) {
        this.metosRefreshToken = metosRefreshToken;
    }

    public void setOnSetLoggerId(String onSetLoggerId) {
        this.onSetLoggerId = onSetLoggerId;
    }

    public void setOnSetTimezone(Timezone onSetTimezone) {
        this.onSetTimezone = onSetTimezone;
    }
}
