/*
 * connect opens the Channel and starts a daemon thread reading its frames. sendRequest gives each
 * request the next serial, parks it in pending and writes it, and onMessage matches each parsed
 * reply to a parked request by serial. The object's own lock guards the serial counter and the
 * opening or closing of the channel, while pending is guarded by its own monitor. When the
 * reader's stream fails, dropped fails each parked request and tells every observer the link is
 * down.
 */
package com.net.client.core.connection.api;

import android.os.Handler;
import android.os.Message;

import com.net.client.core.connection.error.ErrorMessages;
import com.net.client.core.connection.exception.NetworkException;
import com.net.client.core.connection.request.ConnectionRequest;
import com.net.client.core.connection.request.PacketRequest;
import com.net.client.core.support.channel.Channel;
import com.net.client.model.request.entity.payload.RequestPayload;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The connection to the pay gateway over its Channel. Each request is written as a frame and kept
 * pending; a reader thread takes the replies, fills each into the request it answers and hands
 * that request to the request's Handler as Message.obj. A request that cannot be sent, or whose
 * link drops, comes back with a negative error number and its ErrorMessages text.
 */
public class NetworkConnection extends BaseConnection implements ManagedConnection {
    private static final int CONNECT_TIMEOUT = 5000;
    private final List<ConnectionObserver> observers = new CopyOnWriteArrayList<ConnectionObserver>();
    private List connections;
    /**
     * Pre-incremented under this lock, so the first request gets serial 1 and serials stay unique
     * until the int wraps.
     */
    private int serial = 0;
    /**
     * False until the first onConnected. After that, observers get onConnectionChanged(true)
     * instead of onConnectionOpened.
     */
    private boolean opened = false;

    private static class Pending {
        final PacketRequest request;
        final Handler handler;

        Pending(PacketRequest request, Handler handler) {
            this.request = request;
            this.handler = handler;
        }
    }

    public NetworkConnection(Channel channel) {
        super(channel);
    }

    @Override
    public synchronized void connect() throws NetworkException {
        if (channel.isOpen()) {
            return;
        }
        try {
            channel.open(CONNECT_TIMEOUT);
        } catch (IOException e) {
            throw new NetworkException(ErrorMessages.describeError(-105));
        }
        final DataInputStream in = channel.getInput();
        Thread reader = new Thread(new Runnable() {
            public void run() {
                try {
                    while (true) {
                        onData(PacketRequest.readFrame(in));
                    }
                } catch (IOException e) {
                    dropped(in);
                }
            }
        }, typeName);
        reader.setDaemon(true);
        reader.start();
        start(callback);
    }

    /**
     * Tries up to retry times with no pause and rethrows the last failure. A retry of 0 or less
     * neither connects nor throws.
     */
    public void connectWithRetry(int retry) throws NetworkException {
        NetworkException last = null;
        for (int i = 0; i < retry; i++) {
            try {
                connect();
                return;
            } catch (NetworkException e) {
                last = e;
            }
        }
        if (last != null) {
            throw last;
        }
    }

    public void sendRequest(ConnectionRequest request, Handler handler) {
        Pending p = new Pending((PacketRequest) request, handler);
        synchronized (this) {
            p.request.setSent(channel.getHost(), ++serial);
        }
        // Parked before the write so that a reply read at once still finds its request.
        synchronized (pending) {
            pending.add(p);
        }
        try {
            channel.write(p.request.toFrame());
        } catch (IOException e) {
            synchronized (pending) {
                pending.remove(p);
            }
            fail(p, -103);
        }
    }

    public void addObserver(ConnectionObserver observer) {
        if (!observers.contains(observer)) {
            observers.add(observer);
        }
    }

    public void setConnections(List connections) {
        this.connections = connections;
    }

    /**
     * A frame that fails to parse is only printed, and its request stays pending until the link
     * drops.
     */
    @Override
    public void onData(byte[] data) {
        try {
            onMessage(PacketRequest.parse(data));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onMessage(Object message) {
        PacketRequest reply = (PacketRequest) message;
        Pending answered = null;
        synchronized (pending) {
            for (Object o : pending) {
                if (((Pending) o).request.getSerial() == reply.getSerial()) {
                    answered = (Pending) o;
                    break;
                }
            }
            pending.remove(answered);
        }
        // A reply matching no pending serial is ignored. Otherwise its result is copied into the
        // original request, which is the object the handler receives.
        if (answered != null) {
            answered.request.setResult(reply.getErrorNo(), reply.getErrorInfo(), reply.getPayload());
            deliver(answered);
        }
    }

    @Override
    public void onConnected() {
        for (ConnectionObserver observer : observers) {
            if (opened) {
                observer.onConnectionChanged(this, true);
            } else {
                observer.onConnectionOpened(this);
            }
        }
        opened = true;
    }

    private void dropped(DataInputStream in) {
        synchronized (this) {
            // A reader whose stream is no longer the channel's input returns here, closing and
            // failing nothing.
            if (channel.getInput() != in) {
                return;
            }
            channel.close();
        }
        List lost;
        synchronized (pending) {
            // Snapshot and clear under the lock, then fail the requests outside it.
            lost = new ArrayList(pending);
            pending.clear();
        }
        for (Object o : lost) {
            fail((Pending) o, -1);
        }
        for (ConnectionObserver observer : observers) {
            observer.onConnectionChanged(this, false);
        }
    }

    private void fail(Pending p, int code) {
        p.request.setResult(code, ErrorMessages.describeError(code), new RequestPayload());
        deliver(p);
    }

    /**
     * With a null handler the result goes nowhere. Otherwise the request is the obj of a message
     * with what 0.
     */
    private void deliver(Pending p) {
        if (p.handler != null) {
            Message.obtain(p.handler, 0, p.request).sendToTarget();
        }
    }
}
