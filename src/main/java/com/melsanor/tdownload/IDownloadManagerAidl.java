/*
 * 按aidl工具生成的格式手写 (IDownloadManagerAidl.aidl, Dtask为parcelable)
 */
package com.melsanor.tdownload;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.melsanor.tdownload.entitys.Dtask;

public interface IDownloadManagerAidl extends IInterface {

    abstract class Stub extends Binder implements IDownloadManagerAidl {
        private static final String DESCRIPTOR = "com.melsanor.tdownload.IDownloadManagerAidl";
        static final int TRANSACTION_addTask = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_startTask = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_pauseTask = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_pauseAllTask = IBinder.FIRST_CALL_TRANSACTION + 3;
        static final int TRANSACTION_removeTask = IBinder.FIRST_CALL_TRANSACTION + 4;
        static final int TRANSACTION_removeAllTask = IBinder.FIRST_CALL_TRANSACTION + 5;

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        public static IDownloadManagerAidl asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof IDownloadManagerAidl) {
                return (IDownloadManagerAidl) iin;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            if (code < TRANSACTION_addTask || code > TRANSACTION_removeAllTask) {
                return super.onTransact(code, data, reply, flags);
            }
            data.enforceInterface(DESCRIPTOR);
            if (code == TRANSACTION_pauseAllTask || code == TRANSACTION_removeAllTask) {
                String action = data.readString();
                if (code == TRANSACTION_pauseAllTask) {
                    pauseAllTask(action);
                } else {
                    removeAllTask(action);
                }
            } else {
                Dtask task = data.readInt() != 0 ? Dtask.CREATOR.createFromParcel(data) : null;
                switch (code) {
                    case TRANSACTION_addTask:
                        addTask(task);
                        break;
                    case TRANSACTION_startTask:
                        startTask(task);
                        break;
                    case TRANSACTION_pauseTask:
                        pauseTask(task);
                        break;
                    default:
                        removeTask(task);
                        break;
                }
            }
            reply.writeNoException();
            return true;
        }

        private static class Proxy implements IDownloadManagerAidl {
            private IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            private void call(int code, Dtask task, String action) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    if (code == TRANSACTION_pauseAllTask || code == TRANSACTION_removeAllTask) {
                        data.writeString(action);
                    } else if (task != null) {
                        data.writeInt(1);
                        task.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    mRemote.transact(code, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void addTask(Dtask task) throws RemoteException {
                call(TRANSACTION_addTask, task, null);
            }

            @Override
            public void startTask(Dtask task) throws RemoteException {
                call(TRANSACTION_startTask, task, null);
            }

            @Override
            public void pauseTask(Dtask task) throws RemoteException {
                call(TRANSACTION_pauseTask, task, null);
            }

            @Override
            public void pauseAllTask(String action) throws RemoteException {
                call(TRANSACTION_pauseAllTask, null, action);
            }

            @Override
            public void removeTask(Dtask task) throws RemoteException {
                call(TRANSACTION_removeTask, task, null);
            }

            @Override
            public void removeAllTask(String action) throws RemoteException {
                call(TRANSACTION_removeAllTask, null, action);
            }
        }
    }

    void addTask(Dtask task) throws RemoteException;

    void startTask(Dtask task) throws RemoteException;

    void pauseTask(Dtask task) throws RemoteException;

    void pauseAllTask(String action) throws RemoteException;

    void removeTask(Dtask task) throws RemoteException;

    void removeAllTask(String action) throws RemoteException;
}
