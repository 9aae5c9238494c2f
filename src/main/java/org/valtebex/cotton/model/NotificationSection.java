package org.valtebex.cotton.model;

/**
 * Held in AppDelegate; no member of it is used yet.
 */
public class NotificationSection {
}
