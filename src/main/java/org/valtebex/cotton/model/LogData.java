/*
 * Plain holder for one usage log entry. SetLog reads each getter and puts the value into the JSON
 * body, sending getUser under the key userId rather than user.
 */
package org.valtebex.cotton.model;

/**
 * One usage entry sent to the server.
 */
public class LogData {

    /**
     * Boxed, so an entry with no content sends contentId as JSON null.
     */
    private Integer contentId;
    private String device;
    private String languageUser;
    private String os;
    private String type;
    /**
     * A primitive int, so it is 0 when never set, while every other field is null until set and is
     * sent as JSON null then.
     */
    private int platform;
    private Integer user;

    public Integer getContentId() {
        return contentId;
    }

    public void setContentId(Integer contentId) {
        this.contentId = contentId;
    }

    public String getDevice() {
        return device;
    }

    public void setDevice(String device) {
        this.device = device;
    }

    public String getLanguageUser() {
        return languageUser;
    }

    public void setLanguageUser(String languageUser) {
        this.languageUser = languageUser;
    }

    public String getOs() {
        return os;
    }

    public void setOs(String os) {
        this.os = os;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getPlatform() {
        return platform;
    }

    public void setPlatform(int platform) {
        this.platform = platform;
    }

    public Integer getUser() {
        return user;
    }

    public void setUser(Integer user) {
        this.user = user;
    }
}
