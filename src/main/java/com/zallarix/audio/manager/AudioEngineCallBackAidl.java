/*
 * Declares a Binder callback interface that carries text messages and raw audio buffers between
 * processes. On the receiving side, Stub.onTransact checks the interface token, reads the
 * arguments from each incoming Parcel and calls the matching abstract method. On the calling side,
 * Proxy writes the same token and arguments in the same order, sends them with transact and waits
 * for the reply. asInterface picks the local object or a Proxy, so callers hold one type either
 * way.
 */
package com.zallarix.audio.manager;

public interface AudioEngineCallBackAidl extends android.os.IInterface {

  public abstract static class Stub extends android.os.Binder implements
    com.zallarix.audio.manager.AudioEngineCallBackAidl {

    private static final java.lang.String DESCRIPTOR = "com.zallarix.audio.manager.AudioEngineCallBackAidl";

    /**
     * Cast an IBinder object into an com.zallarix.audio.manager.AudioEngineCallBackAidl interface,
     * generating a proxy if needed.
     */
    public static com.zallarix.audio.manager.AudioEngineCallBackAidl asInterface(
      android.os.IBinder obj) {
      // A null binder yields null. A binder hosted in this process returns its own Stub from
      // queryLocalInterface, so calls skip parceling. Any other binder is wrapped in a Proxy.
      if ((obj == null)) {
        return null;
      }
      android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
      if (((iin != null) && (iin instanceof com.zallarix.audio.manager.AudioEngineCallBackAidl))) {
        return ((com.zallarix.audio.manager.AudioEngineCallBackAidl) iin);
      }
      return new com.zallarix.audio.manager.AudioEngineCallBackAidl.Stub.Proxy(obj);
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
          reply.writeString(DESCRIPTOR);
          return true;
        }
        case TRANSACTION_onMessage: {
          // Throws SecurityException unless the parcel starts with the DESCRIPTOR token that Proxy
          // writes first.
          data.enforceInterface(DESCRIPTOR);
          java.lang.String _arg0;
          _arg0 = data.readString();
          this.onMessage(_arg0);
          // An empty exception header lets the Proxy's readException return normally.
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_onAudioData: {
          data.enforceInterface(DESCRIPTOR);
          byte[] _arg0;
          // Reads must follow the Proxy's write order, array then int; swapping them would misread
          // both values.
          _arg0 = data.createByteArray();
          int _arg1;
          _arg1 = data.readInt();
          this.onAudioData(_arg0, _arg1);
          reply.writeNoException();
          return true;
        }
      }
      return super.onTransact(code, data, reply, flags);
    }

    private static class Proxy implements com.zallarix.audio.manager.AudioEngineCallBackAidl {

      private android.os.IBinder mRemote;

      Proxy(android.os.IBinder remote) {
        mRemote = remote;
      }

      @Override
      public android.os.IBinder asBinder() {
        return mRemote;
      }

      @Override
      public void onMessage(java.lang.String message) throws android.os.RemoteException {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeString(message);
          // Flags 0 make the call synchronous: it returns only after the receiving onMessage has
          // finished.
          mRemote.transact(Stub.TRANSACTION_onMessage, _data, _reply, 0);
          _reply.readException();
        } finally {
          _reply.recycle();
          _data.recycle();
        }
      }

      @Override
      public void onAudioData(byte[] audioData, int size) throws android.os.RemoteException {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeByteArray(audioData);
          _data.writeInt(size);
          mRemote.transact(Stub.TRANSACTION_onAudioData, _data, _reply, 0);
          _reply.readException();
        } finally {
          _reply.recycle();
          _data.recycle();
        }
      }
    }

    /**
     * Both ends must share these codes. Inserting or reordering methods shifts them and breaks
     * peers that use the old numbering.
     */
    static final int TRANSACTION_onMessage = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);
    static final int TRANSACTION_onAudioData = (android.os.IBinder.FIRST_CALL_TRANSACTION + 1);
  }

  public void onMessage(java.lang.String message) throws android.os.RemoteException;

  public void onAudioData(byte[] audioData, int size) throws android.os.RemoteException;
}
