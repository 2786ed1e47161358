package com.bralerix.plugin.manager;

import com.google.gson.Gson;

/**
 * Data shared across pages: the group id of the loaded theme data and one Gson.
 */
public class DataCenter {
    private static final DataCenter sInstance = new DataCenter();
    /**
     * One Gson for all callers; Gson instances are thread-safe.
     */
    private final Gson mGson = new Gson();
    public String groupId;

    public static DataCenter getInstance() {
        return sInstance;
    }

    public Gson getGson() {
        return mGson;
    }
}
