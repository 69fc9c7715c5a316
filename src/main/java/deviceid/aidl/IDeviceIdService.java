/*
 * Declares a three-method binder interface that returns string ids, with Stub for the serving side
 * and Proxy for callers. A caller turns an IBinder into the interface through asInterface. Each
 * Proxy call writes the DESCRIPTOR token and any argument into a Parcel, transacts with a numeric
 * code, then reads back an exception marker and a string. The Stub's onTransact checks the token,
 * dispatches on the same code to the implementing subclass, and writes the marker and then the
 * result. Both sides must agree on the descriptor, the codes and this write order, or calls fail
 * or read the wrong data.
 */
package deviceid.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IDeviceIdService extends IInterface {
    String getDeviceId() throws RemoteException;

    String getIdByKey(String key) throws RemoteException;

    String getIdByPackage(String packageName) throws RemoteException;

    abstract class Stub extends Binder implements IDeviceIdService {
        public static final String DESCRIPTOR = "com.samsung.android.deviceidservice.IDeviceIdService";
        /**
         * The codes do not follow declaration order: getIdByPackage is 2 and getIdByKey is 3. The
         * remote side must use the same mapping.
         */
        public static final int TRANSACTION_getDeviceId = 1;
        public static final int TRANSACTION_getIdByKey = 3;
        public static final int TRANSACTION_getIdByPackage = 2;

        /**
         * Registering this Stub under DESCRIPTOR lets queryLocalInterface in asInterface find it
         * when the binder lives in the same process.
         */
        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        /**
         * A null binder gives null. A binder owned by a Stub in this process returns that Stub, so
         * calls skip parceling. Any other binder is wrapped in a new Proxy.
         */
        public static IDeviceIdService asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface iInterface = binder.queryLocalInterface(DESCRIPTOR);
            if (iInterface != null && iInterface instanceof IDeviceIdService) {
                return (IDeviceIdService) iInterface;
            }
            return new Proxy(binder);
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply,
                                  int flags) throws RemoteException {
            switch (code) {
                // INTERFACE_TRANSACTION is the platform's query for the interface name, and it is
                // answered with DESCRIPTOR without any token check.
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_getDeviceId: {
                    // enforceInterface throws SecurityException when the caller's token differs
                    // from DESCRIPTOR, so a mismatched caller never reaches the implementation.
                    data.enforceInterface(DESCRIPTOR);
                    String _result = this.getDeviceId();
                    // writeNoException must come before the result, because Proxy calls
                    // readException before readString.
                    reply.writeNoException();
                    reply.writeString(_result);
                    return true;
                }
                case TRANSACTION_getIdByPackage: {
                    data.enforceInterface(DESCRIPTOR);
                    String _result2 = this.getIdByPackage(data.readString());
                    reply.writeNoException();
                    reply.writeString(_result2);
                    return true;
                }
                case TRANSACTION_getIdByKey: {
                    data.enforceInterface(DESCRIPTOR);
                    String result3 = this.getIdByKey(data.readString());
                    reply.writeNoException();
                    reply.writeString(result3);
                    return true;
                }
            }
            // Any other code falls through to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }

        public static class Proxy implements IDeviceIdService {
            public IBinder mRemote;

            public Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return this.mRemote;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public String getDeviceId() throws RemoteException {
                Parcel local_data = Parcel.obtain();
                Parcel remote_data = Parcel.obtain();
                // The empty string is only a starting value. A successful call replaces it with
                // the string read back, while a RemoteException, or a remote exception rethrown by
                // readException, propagates instead.
                String result = "";
                try {
                    local_data.writeInterfaceToken(DESCRIPTOR);
                    this.mRemote.transact(TRANSACTION_getDeviceId,
                            local_data, remote_data, 0);
                    remote_data.readException();
                    result = remote_data.readString();
                } finally {
                    // Recycling in finally returns both parcels to the pool even when the call
                    // throws.
                    remote_data.recycle();
                    local_data.recycle();
                }
                return result;
            }

            @Override
            public String getIdByPackage(String name) throws RemoteException {
                Parcel local_data = Parcel.obtain();
                Parcel remote_data = Parcel.obtain();
                String result = "";
                try {
                    local_data.writeInterfaceToken(DESCRIPTOR);
                    local_data.writeString(name);
                    this.mRemote.transact(TRANSACTION_getIdByPackage,
                            local_data, remote_data, 0);
                    remote_data.readException();
                    result = remote_data.readString();
                } finally {
                    remote_data.recycle();
                    local_data.recycle();
                }
                return result;
            }

            @Override
            public String getIdByKey(String type) throws RemoteException {
                Parcel local_data = Parcel.obtain();
                Parcel remote_data = Parcel.obtain();
                String result = "";
                try {
                    local_data.writeInterfaceToken(DESCRIPTOR);
                    local_data.writeString(type);
                    this.mRemote.transact(TRANSACTION_getIdByKey,
                            local_data, remote_data, 0);
                    remote_data.readException();
                    result = remote_data.readString();
                } finally {
                    remote_data.recycle();
                    local_data.recycle();
                }
                return result;
            }
        }
    }
}
