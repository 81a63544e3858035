/*
 * Contract for a network client connection: a plain or retrying connect, a callback setter,
 * sending a request whose response goes to a Handler, observer registration and a list of
 * connections.
 */
package com.net.client.core.connection.api;

import android.os.Handler;

import com.net.client.core.support.manager.ConnectionCallback;
import com.net.client.core.connection.request.ConnectionRequest;
import com.net.client.core.connection.exception.NetworkException;

import java.util.List;

public interface Connection {
    void connect() throws NetworkException;
    void connectWithRetry(int retry) throws NetworkException;
    void setCallback(ConnectionCallback callback);
    void sendRequest(ConnectionRequest request, Handler handler);
    void addObserver(ConnectionObserver observer);
    void setConnections(List connections);
}
