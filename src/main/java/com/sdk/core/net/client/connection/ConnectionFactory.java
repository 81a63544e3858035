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

    /** The settings file; a system property gateway.port or gateway.http.port stands in for its port. */
    public static Properties settings() {
        Properties settings = new Properties();
        try (InputStream in = ConnectionFactory.class.getResourceAsStream("/gateway.properties")) {
            settings.load(in);
        } catch (IOException e) {
            throw new IllegalStateException("gateway.properties", e);
        }
        for (String key : new String[] {"port", "http.port"}) {
            settings.setProperty(key, System.getProperty("gateway." + key, settings.getProperty(key)));
        }
        return settings;
    }

    public static Connection createConnection() {
        Properties settings = settings();
        return new NetworkConnection(new Channel(settings.getProperty("host"),
                Integer.parseInt(settings.getProperty("port"))));
    }
}
