/*
 * Listener told when a Connection opens or changes.
 */
package com.net.client.core.connection.api;

public interface ConnectionObserver {
    public void onConnectionOpened(Connection connection);
    public void onConnectionChanged(Connection connection, boolean changed);
}
