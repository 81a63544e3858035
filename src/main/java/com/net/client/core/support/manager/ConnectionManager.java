/*
 * Keeps a single shared instance, made when the class loads; init stores the Android Context it is
 * given and replaces any earlier one.
 */
package com.net.client.core.support.manager;

import android.content.Context;

/**
 * Holds the application context the connections run in.
 */
public class ConnectionManager {
    private static final ConnectionManager instance = new ConnectionManager();
    private Context context;

    public static ConnectionManager getInstance() {
        return instance;
    }

    public void init(Context context) {
        this.context = context;
    }
}
