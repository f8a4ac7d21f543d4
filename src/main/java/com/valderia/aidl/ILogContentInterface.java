/*
 * Binder interface with five calls: fetch a String, send a String, finish, register an
 * ILogContentCallback, and a no-argument permission check. Stub decodes each transaction code on
 * the receiving side, unpacking a String argument or a callback binder. For getLogContent it
 * writes the String result after the no-exception marker. Proxy performs the client side, packing
 * the interface token and arguments into a Parcel. If the remote reports a code as unhandled,
 * Proxy reroutes the call to a default implementation set once through setDefaultImpl, and Default
 * does nothing and returns null.
 */
package com.valderia.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface ILogContentInterface extends IInterface {
    void checkPermissionWithCrash() throws RemoteException;

    void finishCollectLog() throws RemoteException;

    String getLogContent() throws RemoteException;

    void registerCallback(ILogContentCallback callback) throws RemoteException;

    void sendLogContent(String content) throws RemoteException;

    abstract class Stub extends Binder implements ILogContentInterface {
        /**
         * Token every Proxy call writes first and every Stub branch checks before running the
         * method.
         */
        private static final String DESCRIPTOR = "com.valderia.aidl.ILogContentInterface";
        /**
         * Codes, all offsets from FIRST_CALL_TRANSACTION: getLogContent +0, sendLogContent +1,
         * finishCollectLog +2, registerCallback +3, checkPermissionWithCrash +4. Proxy and Stub
         * must agree on every value.
         */
        static final int TRANSACTION_checkPermissionWithCrash = IBinder.FIRST_CALL_TRANSACTION + 4;
        static final int TRANSACTION_finishCollectLog = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_getLogContent = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_registerCallback = IBinder.FIRST_CALL_TRANSACTION + 3;
        static final int TRANSACTION_sendLogContent = IBinder.FIRST_CALL_TRANSACTION + 1;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static ILogContentInterface asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }
            // Returns the Stub itself when it lives in this process, so calls skip parceling; any
            // other binder is wrapped in a Proxy.
            IInterface localInterface = iBinder.queryLocalInterface(DESCRIPTOR);
            return (localInterface == null || !(localInterface instanceof ILogContentInterface))
                    ? new Proxy(iBinder)
                    : (ILogContentInterface) localInterface;
        }

        public static ILogContentInterface getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }

        public static boolean setDefaultImpl(ILogContentInterface impl) {
            // Only the first non-null default is accepted. After that, every call throws, and null
            // before it just returns false.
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
            // This fixed code is answered with the descriptor string only, with no token check and
            // no method call.
            if (code == 1598968902) {
                reply.writeString(DESCRIPTOR);
                return true;
            } else if (code == TRANSACTION_getLogContent) {
                data.enforceInterface(DESCRIPTOR);
                // The no-exception marker must be written before the result, because
                // Proxy.getLogContent reads the exception header first and then the string; the
                // reverse order would misread the reply.
                String logContent = getLogContent();
                reply.writeNoException();
                reply.writeString(logContent);
                return true;
            } else if (code == TRANSACTION_sendLogContent) {
                data.enforceInterface(DESCRIPTOR);
                sendLogContent(data.readString());
                reply.writeNoException();
                return true;
            } else if (code == TRANSACTION_finishCollectLog) {
                data.enforceInterface(DESCRIPTOR);
                finishCollectLog();
                reply.writeNoException();
                return true;
            } else if (code == TRANSACTION_registerCallback) {
                data.enforceInterface(DESCRIPTOR);
                // The callback arrives as a raw binder and is wrapped back into an
                // ILogContentCallback. That is the callback's own Stub if it lives in this
                // process, a Proxy otherwise, or null if the client sent null.
                registerCallback(com.valderia.aidl.ILogContentCallback.Stub.asInterface(data.readStrongBinder()));
                reply.writeNoException();
                return true;
            } else if (code != TRANSACTION_checkPermissionWithCrash) {
                return super.onTransact(code, data, reply, flags);
            } else {
                data.enforceInterface(DESCRIPTOR);
                checkPermissionWithCrash();
                reply.writeNoException();
                return true;
            }
        }

        private static class Proxy implements ILogContentInterface {
            /**
             * One default per interface, shared by every proxy and consulted only when transact
             * returns false.
             */
            public static ILogContentInterface sDefaultImpl;
            private IBinder mRemote;

            Proxy(IBinder iBinder) {
                this.mRemote = iBinder;
            }

            @Override
            public IBinder asBinder() {
                return this.mRemote;
            }

            @Override
            public void checkPermissionWithCrash() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // A handled call rethrows any remote exception through readException. An
                    // unhandled one with a default set runs the check on that default.
                    if (this.mRemote.transact(Stub.TRANSACTION_checkPermissionWithCrash, data, reply, 0) || getDefaultImpl() == null) {
                        reply.readException();
                    } else {
                        getDefaultImpl().checkPermissionWithCrash();
                    }
                } finally {
                    // Parcels are recycled in finally so they return to the pool even when
                    // readException throws.
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void finishCollectLog() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    if (this.mRemote.transact(Stub.TRANSACTION_finishCollectLog, data, reply, 0) || getDefaultImpl() == null) {
                        reply.readException();
                    } else {
                        getDefaultImpl().finishCollectLog();
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public String getLogContent() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // A handled call returns the string from the reply after rethrowing any remote
                    // exception. An unhandled code with a default set returns the default's result
                    // instead. Either way, the finally block still recycles both parcels after the
                    // return.
                    if (this.mRemote.transact(Stub.TRANSACTION_getLogContent, data, reply, 0) || getDefaultImpl() == null) {
                        reply.readException();
                        return reply.readString();
                    }
                    return getDefaultImpl().getLogContent();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public void registerCallback(ILogContentCallback callback) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // A null callback is sent as a null binder, which the Stub side turns back
                    // into null through asInterface.
                    IBinder iBinder = null;
                    if (callback != null) {
                        iBinder = callback.asBinder();
                    }
                    data.writeStrongBinder(iBinder);
                    if (this.mRemote.transact(Stub.TRANSACTION_registerCallback, data, reply, 0) || getDefaultImpl() == null) {
                        reply.readException();
                    } else {
                        // The fallback passes the original callback object, not the binder written
                        // into the parcel.
                        getDefaultImpl().registerCallback(callback);
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void sendLogContent(String content) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(content);
                    // The String is written after the token, matching the single readString in the
                    // Stub's sendLogContent branch.
                    if (this.mRemote.transact(Stub.TRANSACTION_sendLogContent, data, reply, 0) || getDefaultImpl() == null) {
                        reply.readException();
                    } else {
                        getDefaultImpl().sendLogContent(content);
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }

    /**
     * Every method does nothing; getLogContent and asBinder both return null.
     */
    class Default implements ILogContentInterface {
        @Override
        public IBinder asBinder() {
            return null;
        }

        @Override
        public void checkPermissionWithCrash() throws RemoteException {
        }

        @Override
        public void finishCollectLog() throws RemoteException {
        }

        @Override
        public String getLogContent() throws RemoteException {
            return null;
        }

        @Override
        public void registerCallback(ILogContentCallback callback) throws RemoteException {
        }

        @Override
        public void sendLogContent(String content) throws RemoteException {
        }
    }
}
