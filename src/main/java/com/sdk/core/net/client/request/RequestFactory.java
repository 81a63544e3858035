/*
 * Builds a PacketRequest from a message type and function id and returns it as a
 * ConnectionRequest.
 */
package com.sdk.core.net.client.request;

import com.net.client.core.connection.request.ConnectionRequest;
import com.net.client.core.connection.request.PacketRequest;

public class RequestFactory {

    public static ConnectionRequest create(int messageType, int functionId) {
        return new PacketRequest(messageType, functionId);
    }
}
