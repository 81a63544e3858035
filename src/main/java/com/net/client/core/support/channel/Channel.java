/*
 * Wraps one TCP socket to a fixed host and port. open connects within a timeout and sets up a
 * buffered data input and a plain output. write sends a whole frame and flushes it, and close
 * shuts the socket. Input and output exist only after a successful open, and write throws an
 * IOException while the socket is missing or closed.
 */
package com.net.client.core.support.channel;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * The TCP link under a connection.
 */
public class Channel {
    private final String host;
    private final int port;
    private Socket socket;
    private DataInputStream in;
    private OutputStream out;

    public Channel(String host, int port) {
        this.host = host;
        this.port = port;
    }

    public synchronized void open(int timeout) throws IOException {
        Socket s = new Socket();
        s.connect(new InetSocketAddress(host, port), timeout);
        // Stored only after connect returns, so a connect that fails or times out leaves isOpen as
        // it was.
        socket = s;
        in = new DataInputStream(new BufferedInputStream(s.getInputStream()));
        out = s.getOutputStream();
    }

    public synchronized boolean isOpen() {
        return socket != null && !socket.isClosed();
    }

    public DataInputStream getInput() {
        return in;
    }

    public synchronized void write(byte[] frame) throws IOException {
        if (!isOpen()) {
            throw new IOException("channel closed");
        }
        out.write(frame);
        out.flush();
    }

    public synchronized void close() {
        if (socket != null) {
            try {
                socket.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public String getHost() {
        return host;
    }
}
