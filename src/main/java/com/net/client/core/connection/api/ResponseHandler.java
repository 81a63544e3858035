/*
 * Base class whose subclasses receive a completed request as the response.
 */
package com.net.client.core.connection.api;

import com.net.client.core.connection.request.ConnectionRequest;

public abstract class ResponseHandler {

    public abstract void onResponse(ConnectionRequest response);
}
