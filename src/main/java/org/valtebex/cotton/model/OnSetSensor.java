/*
 * Plain holder for one OnSet rain gauge. The logger id and name identify it, and the client id,
 * client secret and user id go with it as the account values; each is stored and returned
 * unchanged.
 */
package org.valtebex.cotton.model;

/**
 * A rain gauge of the OnSet network with the account it is read with.
 */
public class OnSetSensor {

    private String loggerId;
    private String name;
    private String clientId;
    private String clientSecret;
    private String userId;
    /**
     * Holds a Timezone object, whose toString returns its name, so a list of timezones displays
     * that name; null until setTimezone is called.
     */
    private Timezone timezone;

    public String getLoggerId() {
        return loggerId;
    }

    public void setLoggerId(String loggerId) {
        this.loggerId = loggerId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getClientId() {
        return clientId;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public String getClientSecret() {
        return clientSecret;
    }

    public void setClientSecret(String clientSecret) {
        this.clientSecret = clientSecret;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public Timezone getTimezone() {
        return timezone;
    }

    public void setTimezone(Timezone timezone) {
        this.timezone = timezone;
    }
}
