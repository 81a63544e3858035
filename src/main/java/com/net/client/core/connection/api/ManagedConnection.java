/*
 * Marker subtype of Connection that adds no methods.
 */
package com.net.client.core.connection.api;

public interface ManagedConnection extends Connection {
}
