/*
 * Binder interface for a callback with four notifications: failure with a message, finish, stop
 * collecting, and success. Stub is the receiving side: onTransact checks the interface token, maps
 * each transaction code to one method and writes an empty no-exception reply. Proxy is the sending
 * side: asInterface wraps a remote binder in it, and each call packs the token and arguments into
 * a Parcel. When the remote reports a code as unhandled, Proxy falls back to a process-wide
 * default implementation. Default is an implementation whose methods do nothing.
 */
package com.valderia.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface ILogContentCallback extends IInterface {
    void onFail(String message) throws RemoteException;

    void onFinish() throws RemoteException;

    void onStopCollectLog() throws RemoteException;

    void onSuccess() throws RemoteException;

    abstract class Stub extends Binder implements ILogContentCallback {

        /**
         * Written by every Proxy call and checked by Stub before dispatch. Both sides must use the
         * same string or enforceInterface rejects the call.
         */
        private static final String DESCRIPTOR = "com.valderia.aidl.ILogContentCallback";

        /**
         * Codes are offsets from FIRST_CALL_TRANSACTION and must match on both sides: onSuccess is
         * +0, onFail +1, onStopCollectLog +2, onFinish +3. Changing them on one side only would
         * route calls to the wrong method.
         */
        static final int TRANSACTION_onFail = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_onFinish = IBinder.FIRST_CALL_TRANSACTION + 3;
        static final int TRANSACTION_onStopCollectLog = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_onSuccess = IBinder.FIRST_CALL_TRANSACTION;

        public Stub() {
            // Registers this object under DESCRIPTOR so queryLocalInterface in asInterface finds
            // it when caller and stub share a process.
            attachInterface(this, DESCRIPTOR);
        }

        public static ILogContentCallback asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }
            // An in-process caller gets the Stub object itself and calls it directly. Otherwise
            // calls go through a Proxy that marshals them into parcels.
            IInterface localInterface = iBinder.queryLocalInterface(DESCRIPTOR);
            return (localInterface == null || !(localInterface instanceof ILogContentCallback))
                    ? new Proxy(iBinder)
                    : (ILogContentCallback) localInterface;
        }

        public static ILogContentCallback getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }

        public static boolean setDefaultImpl(ILogContentCallback impl) {
            // Once a default is set, any further call throws, even with null. Passing null before
            // that returns false and sets nothing.
            if (Proxy.sDefaultImpl != null) {
                throw new IllegalStateException("setDefaultImpl() called twice");
            } else if (impl == null) {
                return false;
            } else {
                Proxy.sDefaultImpl = impl;
                return true;
            }
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // This fixed code is answered with the descriptor string alone, with no token check
            // and no method call.
            if (code == 1598968902) {
                reply.writeString(DESCRIPTOR);
                return true;
            } else if (code == TRANSACTION_onSuccess) {
                data.enforceInterface(DESCRIPTOR);
                onSuccess();
                reply.writeNoException();
                return true;
            } else if (code == TRANSACTION_onFail) {
                data.enforceInterface(DESCRIPTOR);
                onFail(data.readString());
                reply.writeNoException();
                return true;
            } else if (code == TRANSACTION_onStopCollectLog) {
                data.enforceInterface(DESCRIPTOR);
                onStopCollectLog();
                reply.writeNoException();
                return true;
            } else if (code != TRANSACTION_onFinish) {
                return super.onTransact(code, data, reply, flags);
            } else {
                data.enforceInterface(DESCRIPTOR);
                onFinish();
                reply.writeNoException();
                return true;
            }
        }

        private static class Proxy implements ILogContentCallback {
            /**
             * Shared by all proxies of this interface and read on each call whose transact returns
             * false.
             */
            public static ILogContentCallback sDefaultImpl;
            private IBinder mRemote;

            Proxy(IBinder iBinder) {
                this.mRemote = iBinder;
            }

            @Override
            public IBinder asBinder() {
                return this.mRemote;
            }

            @Override
            public void onFail(String message) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(message);
                    // A true result from transact means the remote handled the code, so
                    // readException rethrows any exception it wrote. A false result with a default
                    // set redoes the call locally on that default instead.
                    if (this.mRemote.transact(Stub.TRANSACTION_onFail, data, reply, 0) || getDefaultImpl() == null) {
                        reply.readException();
                    } else {
                        getDefaultImpl().onFail(message);
                    }
                } finally {
                    // Both parcels came from the pool through obtain and are returned on every
                    // path, including when readException throws.
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void onFinish() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Sends only the interface token, with the same handled-or-default choice as
                    // onFail.
                    if (this.mRemote.transact(Stub.TRANSACTION_onFinish, data, reply, 0) || getDefaultImpl() == null) {
                        reply.readException();
                    } else {
                        getDefaultImpl().onFinish();
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void onStopCollectLog() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // No arguments are written; an unhandled code with a default set reaches that
                    // default's onStopCollectLog.
                    if (this.mRemote.transact(Stub.TRANSACTION_onStopCollectLog, data, reply, 0) || getDefaultImpl() == null) {
                        reply.readException();
                    } else {
                        getDefaultImpl().onStopCollectLog();
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void onSuccess() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Same pattern again, with onSuccess's code as the first transaction offset.
                    if (this.mRemote.transact(Stub.TRANSACTION_onSuccess, data, reply, 0) || getDefaultImpl() == null) {
                        reply.readException();
                    } else {
                        getDefaultImpl().onSuccess();
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }
        }
    }

    /**
     * Every method does nothing, and asBinder returns null, so handing this object to a Proxy's
     * registerCallback writes a null binder.
     */
    class Default implements ILogContentCallback {
        @Override
        public IBinder asBinder() {
            return null;
        }

        @Override
        public void onFail(String message) throws RemoteException {
        }

        @Override
        public void onFinish() throws RemoteException {
        }

        @Override
        public void onStopCollectLog() throws RemoteException {
        }

        @Override
        public void onSuccess() throws RemoteException {
        }
    }
}
