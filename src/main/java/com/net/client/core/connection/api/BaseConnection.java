/*
 * Abstract base for a network connection over a Channel. It holds the channel, a callback, a
 * started flag and two lists, and leaves connect and the message, data and connected hooks to
 * subclasses.
 */
package com.net.client.core.connection.api;

import com.net.client.core.support.manager.ConnectionCallback;
import com.net.client.core.support.channel.Channel;
import com.net.client.core.connection.exception.NetworkException;

import java.util.LinkedList;

public abstract class BaseConnection {
    public static String typeName = "NetworkConnection";
    protected LinkedList pending = new LinkedList();
    public Channel channel = null;
    protected ConnectionCallback callback = null;
    public boolean started = false;
    public LinkedList queue = new LinkedList();
    protected BaseConnection(Channel channel) {
        this.channel = channel;
    }
    public abstract void connect() throws NetworkException;
    /**
     * start sets started and the callback before it calls onConnected, so the hook already sees
     * both.
     */
    public void start(ConnectionCallback callback) {
        this.started = true;
        this.callback = callback;
        onConnected();
    }
    public abstract void onMessage(Object message);
    public abstract void onData(byte[] data);
    public abstract void onConnected();
    public void setCallback(ConnectionCallback callback) {
        this.callback = callback;
    }
    /**
     * Only queue is emptied; pending keeps its entries.
     */
    public void clearQueue() {
        if (queue != null) {
            queue.clear();
        }
    }
}
