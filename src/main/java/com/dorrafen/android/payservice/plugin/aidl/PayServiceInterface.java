package com.dorrafen.android.payservice.plugin.aidl;

/**
 * Interface of the remote pay service.
 */
public interface PayServiceInterface extends android.os.IInterface
{

	/**
	 * Register a callback interface with the service.
	 */
	public void register(RemoteServiceCallback cb);

	/**
	 * Remove a previously registered callback interface.
	 */
	void unregister(RemoteServiceCallback cb);

	/**
	 * Pay
	 */
	public String pay(String rawString);
}
