package com.sdk.core.net.client.connection;

import com.net.client.core.connection.api.Connection;
import com.net.client.core.connection.api.NetworkConnection;
import com.net.client.core.support.channel.Channel;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Makes the connection to the pay gateway named in gateway.properties.
 */
public class ConnectionFactory {

    public static Properties settings() {
        Properties settings = new Properties();
        try (InputStream in = ConnectionFactory.class.getResourceAsStream("/gateway.properties")) {
            settings.load(in);
        } catch (IOException e) {
            throw new IllegalStateException("gateway.properties", e);
        }
        return settings;
    }

    public static Connection createConnection() {
        Properties settings = settings();
        return new NetworkConnection(new Channel(settings.getProperty("host"),
                Integer.parseInt(settings.getProperty("port"))));
    }
}
