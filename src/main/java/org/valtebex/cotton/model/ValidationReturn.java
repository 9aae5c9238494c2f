package org.valtebex.cotton.model;

/**
 * The result of a validation: whether it passed, and the message when it did not.
 */
public class ValidationReturn {

    private Boolean valid;
    private String message;

    public Boolean getValid() {
        return valid;
    }

    public void setValid(Boolean valid) {
        this.valid = valid;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
