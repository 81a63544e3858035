package com.dorrafen.android.payservice.plugin.aidl;

/**
 * Callback through which the service asks a client to launch an activity.
 */
public interface RemoteServiceCallback extends android.os.IInterface
{
	/**
	 * In the shown service, pid is the value Binder.getCallingPid returned on the broadcasting
	 * thread.
	 */
	public void onLaunchActivity(java.lang.String pkgName, java.lang.String clazz, int pid) throws android.os.RemoteException;

}
