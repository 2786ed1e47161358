package com.bralerix.event;

import java.util.HashMap;

/**
 * Holds event helper types; Extra is the map AdManager.track fills before sending an event.
 */
public class Tracker {
    /**
     * Extra key/value pairs sent with an event.
     */
    public static class Extra extends HashMap<String, String> {
    }
}
