/*
 * Receiving side of the launch-activity callback. asInterface wraps a binder for callers, and
 * onTransact unpacks incoming calls for a subclass's onLaunchActivity. Its descriptor and
 * transaction code are the ones RemoteServiceCallbackProxy writes, so the two classes must change
 * together.
 */
package com.dorrafen.android.payservice.plugin.aidl;

public abstract class RemoteServiceCallbackStub extends android.os.Binder implements com.dorrafen.android.payservice.plugin.aidl.RemoteServiceCallback
{
	private static final java.lang.String DESCRIPTOR = "com.dorrafen.android.payservice.plugin.aidl.IRemoteServiceCallback";

	public RemoteServiceCallbackStub()
	{
	}

	/**
	 * Cast an IBinder object into an com.dorrafen.android.payservice.plugin.aidl.IRemoteServiceCallback interface,
	 * generating a proxy if needed.
	 */
	public static com.dorrafen.android.payservice.plugin.aidl.RemoteServiceCallback asInterface(android.os.IBinder obj)
	{
		// A null binder yields null rather than a proxy, and PayServiceImpl's register and
		// unregister ignore that null.
		if ((obj == null))
		{
			return null;
		}
		android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
		// A local object that implements the interface is returned as is, so its calls skip
		// parceling; otherwise each call crosses Binder through a proxy.
		if (((iin != null) && (iin instanceof com.dorrafen.android.payservice.plugin.aidl.RemoteServiceCallback)))
		{
			return ((com.dorrafen.android.payservice.plugin.aidl.RemoteServiceCallback) iin);
		}
		return new com.dorrafen.android.payservice.plugin.aidl.RemoteServiceCallbackProxy(obj);
	}

	@Override
	public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws android.os.RemoteException
	{
		java.lang.String descriptor = DESCRIPTOR;
		switch (code)
		{
			case INTERFACE_TRANSACTION:
			{
				reply.writeString(descriptor);
				return true;
			}
			case TRANSACTION_onLaunchActivity:
			{
				// The reads follow the proxy's write order: two strings, then the int pid.
				data.enforceInterface(descriptor);
				java.lang.String _arg0;
				_arg0 = data.readString();
				java.lang.String _arg1;
				_arg1 = data.readString();
				int _arg2;
				_arg2 = data.readInt();
				this.onLaunchActivity(_arg0, _arg1, _arg2);
				reply.writeNoException();
				return true;
			}
		}
		return super.onTransact(code, data, reply, flags);
	}

	static final int TRANSACTION_onLaunchActivity = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);
}
