package com.rallavel.dating;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * Binder interface of MessageService, for callers in the same process.
 */
public interface MessageServiceAIDL extends IInterface {

	String getSystemTime() throws RemoteException;

	abstract class Stub extends Binder implements MessageServiceAIDL {
		private static final String DESCRIPTOR = "com.rallavel.dating.MessageServiceAIDL";

		public Stub() {
			attachInterface(this, DESCRIPTOR);
		}

		/** The service's interface behind a binder from this process; null for any other binder. */
		public static MessageServiceAIDL asInterface(IBinder binder) {
			if (binder == null) {
				return null;
			}
			IInterface local = binder.queryLocalInterface(DESCRIPTOR);
			return local instanceof MessageServiceAIDL ? (MessageServiceAIDL) local : null;
		}

		@Override
		public IBinder asBinder() {
			return this;
		}
	}
}
