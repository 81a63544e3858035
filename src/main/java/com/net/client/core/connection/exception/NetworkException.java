/*
 * Checked exception for network connection failures that carries only a message.
 */
package com.net.client.core.connection.exception;

public class NetworkException extends Exception {
	public NetworkException(String message){
		super(message);
	}
}
