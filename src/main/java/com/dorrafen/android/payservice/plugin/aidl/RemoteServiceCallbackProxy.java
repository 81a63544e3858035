/*
 * Client-side proxy that turns an onLaunchActivity call into a Binder transaction on the wrapped
 * remote binder and waits for the reply.
 */
package com.dorrafen.android.payservice.plugin.aidl;

class RemoteServiceCallbackProxy implements com.dorrafen.android.payservice.plugin.aidl.RemoteServiceCallback
{
	private android.os.IBinder mRemote;

	RemoteServiceCallbackProxy(android.os.IBinder remote)
	{
		mRemote = remote;
	}

	@Override
	public android.os.IBinder asBinder()
	{
		return mRemote;
	}

	@Override
	public void onLaunchActivity(java.lang.String pkgName, java.lang.String clazz, int pid) throws android.os.RemoteException
	{
		android.os.Parcel _data = android.os.Parcel.obtain();
		android.os.Parcel _reply = android.os.Parcel.obtain();
		try
		{
			// The token and field order must match what RemoteServiceCallbackStub.onTransact
			// enforces and reads: token, package, class, pid.
			_data.writeInterfaceToken("com.dorrafen.android.payservice.plugin.aidl.IRemoteServiceCallback");
			_data.writeString(pkgName);
			_data.writeString(clazz);
			_data.writeInt(pid);
			mRemote.transact(RemoteServiceCallbackStub.TRANSACTION_onLaunchActivity, _data, _reply, 0);
			_reply.readException();
		}
		finally
		{
			// Both parcels are recycled even when transact or readException throws.
			_reply.recycle();
			_data.recycle();
		}
	}

}
