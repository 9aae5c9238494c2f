/*
 * A plain holder of a contact's name and e-mail; both stay null until set, and nothing here checks
 * the form of the e-mail.
 */
package org.valtebex.cotton.model;

/**
 * A person the user can write to.
 */
public class Contact {

    private String name;
    private String email;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }
}
