/*
 * Receives Binder transactions for the pay service and hands them to the abstract register,
 * unregister and pay methods that a subclass supplies. Each call code checks the DESCRIPTOR token,
 * reads its arguments from the data parcel in the order the caller wrote them, and sends any
 * result back in the reply parcel.
 */
package com.dorrafen.android.payservice.plugin.aidl;

/**
 * Binder stub of the remote pay service.
 */
public abstract class PayServiceStub extends android.os.Binder implements PayServiceInterface
{
	private static final java.lang.String DESCRIPTOR = "com.dorrafen.android.payservice.plugin.aidl.IYijixPayService";

	/** Construct the stub at attach it to the interface. */
	public PayServiceStub()
	{
		// Attaching under DESCRIPTOR lets queryLocalInterface in the same process return this
		// object directly.
		this.attachInterface(this, DESCRIPTOR);
	}

	@Override
	public android.os.IBinder asBinder()
	{
		return this;
	}

	@Override
	public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws android.os.RemoteException
	{
		switch (code)
		{
			case INTERFACE_TRANSACTION:
			{
				reply.writeString(DESCRIPTOR);
				return true;
			}

			case TRANSACTION_register:
			{
				// Rejects a parcel whose interface token differs from DESCRIPTOR; every call case
				// opens with the same check.
				data.enforceInterface(DESCRIPTOR);
				RemoteServiceCallback _arg0;
				_arg0 = RemoteServiceCallbackStub.asInterface(data.readStrongBinder());
				register(_arg0);
				reply.writeNoException();
				return true;
			}
			case TRANSACTION_unregister:
			{
				data.enforceInterface(DESCRIPTOR);
				RemoteServiceCallback _arg0;
				_arg0 = RemoteServiceCallbackStub.asInterface(data.readStrongBinder());
				unregister(_arg0);
				reply.writeNoException();
				return true;
			}
			case TRANSACTION_pay:
			{
				data.enforceInterface(DESCRIPTOR);
				java.lang.String _arg0;
				_arg0 = data.readString();
				java.lang.String _result = pay(_arg0);
				reply.writeNoException();
				// The no-exception header goes ahead of the result string because the caller reads
				// them in that order.
				reply.writeString(_result);
				return true;
			}
		}
		// Unknown codes fall back to Binder's default handling.
		return super.onTransact(code, data, reply, flags);
	}

	static final int TRANSACTION_register = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);

	static final int TRANSACTION_unregister = (android.os.IBinder.FIRST_CALL_TRANSACTION + 1);

	static final int TRANSACTION_pay = (android.os.IBinder.FIRST_CALL_TRANSACTION + 2);
}
