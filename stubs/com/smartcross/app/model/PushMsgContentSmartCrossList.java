// Replacement of the outside library's PushMsgContentSmartCrossList (a Gson model), written from this app's callers.
package com.smartcross.app.model;

public class PushMsgContentSmartCrossList {
    private int smart_cross_id;
    private String title;
    private String impression_url;
    /** The target: click_url when set, else the store page of pkg_name. */
    public String pkg_name;
    public String click_url;

    public int getSmart_cross_id() {
        return smart_cross_id;
    }

    public String getTitle() {
        return title;
    }

    public String getImpression_url() {
        return impression_url;
    }
}
