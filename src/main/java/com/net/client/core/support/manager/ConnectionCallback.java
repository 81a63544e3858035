package com.net.client.core.support.manager;

/**
 * Callback a connection holds once started; it is named by the caller.
 */
public class ConnectionCallback {
    private final String name;

    public ConnectionCallback(String name) {
        this.name = name;
    }
}
