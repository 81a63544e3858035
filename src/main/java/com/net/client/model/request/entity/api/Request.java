package com.net.client.model.request.entity.api;

/**
 * What every request carries: its message type and function id, and once answered, the gateway's
 * error number (0 for success) and error text.
 */
public interface Request {
    public int getFunctionId();

    public int getMessageType();

    public int getErrorNo();

    public String getErrorInfo();
}
