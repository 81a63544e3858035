/*
 * Request that also exposes connection-level settings and state: payload, retry count, timeout,
 * mode, offset, length, host, error code and state, with setters for payload, retry count, timeout
 * and mode.
 */
package com.net.client.core.connection.request;

import com.net.client.model.request.entity.payload.RequestPayload;
import com.net.client.model.request.entity.api.Request;

public interface ConnectionRequest extends Request {
    public int getErrorCode();

    public int getLength();

    public int getMode();

    public int getOffset();

    public RequestPayload getPayload();

    public int getRetryCount();

    public int getTimeout();

    public void setPayload(RequestPayload payload);

    public void setRetryCount(int retryCount);

    public void setTimeout(int timeout);

    public String getHost();

    public int getState();

    public void setMode(int mode);

}
