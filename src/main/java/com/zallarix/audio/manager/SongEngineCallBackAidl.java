/*
 * Declares a Binder callback interface that reports song events as integer codes and song messages
 * as strings. Stub.onTransact checks the interface token and dispatches each incoming transaction
 * to onSongEvent or onSongMessage. Proxy marshals the same arguments and blocks on transact until
 * the other side replies. asInterface returns the local Stub directly when the binder is
 * in-process and otherwise wraps it in a Proxy.
 */
package com.zallarix.audio.manager;

public interface SongEngineCallBackAidl extends android.os.IInterface {

  public abstract static class Stub extends android.os.Binder implements
    com.zallarix.audio.manager.SongEngineCallBackAidl {

    private static final java.lang.String DESCRIPTOR = "com.zallarix.audio.manager.SongEngineCallBackAidl";

    /**
     * Cast an IBinder object into an com.zallarix.audio.manager.SongEngineCallBackAidl interface,
     * generating a proxy if needed.
     */
    public static com.zallarix.audio.manager.SongEngineCallBackAidl asInterface(
      android.os.IBinder obj) {
      if ((obj == null)) {
        return null;
      }
      android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
      if (((iin != null) && (iin instanceof com.zallarix.audio.manager.SongEngineCallBackAidl))) {
        return ((com.zallarix.audio.manager.SongEngineCallBackAidl) iin);
      }
      return new com.zallarix.audio.manager.SongEngineCallBackAidl.Stub.Proxy(obj);
    }

    @Override
    public android.os.IBinder asBinder() {
      return this;
    }

    @Override
    public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags)
      throws android.os.RemoteException {
      switch (code) {
        case INTERFACE_TRANSACTION: {
          // Answers the interface query with DESCRIPTOR, which must be the same string on both
          // ends.
          reply.writeString(DESCRIPTOR);
          return true;
        }
        case TRANSACTION_onSongEvent: {
          data.enforceInterface(DESCRIPTOR);
          int _arg0;
          // The code is passed on unchecked; what it means is left to the onSongEvent
          // implementation.
          _arg0 = data.readInt();
          this.onSongEvent(_arg0);
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_onSongMessage: {
          data.enforceInterface(DESCRIPTOR);
          java.lang.String _arg0;
          _arg0 = data.readString();
          this.onSongMessage(_arg0);
          reply.writeNoException();
          return true;
        }
      }
      // Codes not handled above fall to Binder's default handling, which returns false for codes
      // it does not know.
      return super.onTransact(code, data, reply, flags);
    }

    private static class Proxy implements com.zallarix.audio.manager.SongEngineCallBackAidl {

      /**
       * The remote binder; asBinder returns it so the proxy can be passed on or compared as the
       * underlying binder.
       */
      private android.os.IBinder mRemote;

      Proxy(android.os.IBinder remote) {
        mRemote = remote;
      }

      @Override
      public android.os.IBinder asBinder() {
        return mRemote;
      }

      @Override
      public void onSongEvent(int code) throws android.os.RemoteException {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeInt(code);
          mRemote.transact(Stub.TRANSACTION_onSongEvent, _data, _reply, 0);
          // Rethrows an exception that the receiving side wrote into the reply; after
          // writeNoException it returns normally.
          _reply.readException();
        } finally {
          _reply.recycle();
          _data.recycle();
        }
      }

      @Override
      public void onSongMessage(java.lang.String message) throws android.os.RemoteException {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          // writeString accepts null, and readString on the other side then yields null.
          _data.writeString(message);
          mRemote.transact(Stub.TRANSACTION_onSongMessage, _data, _reply, 0);
          _reply.readException();
        } finally {
          _reply.recycle();
          _data.recycle();
        }
      }
    }

    /**
     * onSongEvent uses FIRST_CALL_TRANSACTION and onSongMessage the next code; these numbers are
     * the wire contract between processes.
     */
    static final int TRANSACTION_onSongEvent = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);
    static final int TRANSACTION_onSongMessage = (android.os.IBinder.FIRST_CALL_TRANSACTION + 1);
  }

  public void onSongEvent(int code) throws android.os.RemoteException;

  public void onSongMessage(java.lang.String message) throws android.os.RemoteException;
}
