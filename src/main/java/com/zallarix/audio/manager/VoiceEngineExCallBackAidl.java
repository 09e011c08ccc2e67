package com.zallarix.audio.manager;

/**
 * Binder callback for voice-message events, registered by VoiceEngine.startRecording and called by MyService.
 */
public interface VoiceEngineExCallBackAidl extends android.os.IInterface {

  public abstract static class Stub extends android.os.Binder implements
    com.zallarix.audio.manager.VoiceEngineExCallBackAidl {

    private static final java.lang.String DESCRIPTOR = "com.zallarix.audio.manager.VoiceEngineExCallBackAidl";

    /** Construct the stub and attach it to the interface, so asInterface returns it in-process. */
    public Stub() {
      this.attachInterface(this, DESCRIPTOR);
    }

    public static com.zallarix.audio.manager.VoiceEngineExCallBackAidl asInterface(
      android.os.IBinder obj) {
      if ((obj == null)) {
        return null;
      }
      android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
      if (((iin != null) && (iin instanceof com.zallarix.audio.manager.VoiceEngineExCallBackAidl))) {
        return ((com.zallarix.audio.manager.VoiceEngineExCallBackAidl) iin);
      }
      return new com.zallarix.audio.manager.VoiceEngineExCallBackAidl.Stub.Proxy(obj);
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
        case TRANSACTION_notifyExAudioData: {
          data.enforceInterface(DESCRIPTOR);
          int _arg0;
          _arg0 = data.readInt();
          int _arg1;
          _arg1 = data.readInt();
          byte[] _arg2;
          _arg2 = data.createByteArray();
          int _arg3;
          _arg3 = data.readInt();
          this.notifyExAudioData(_arg0, _arg1, _arg2, _arg3);
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_notifyExText: {
          data.enforceInterface(DESCRIPTOR);
          java.lang.String _arg0;
          _arg0 = data.readString();
          this.notifyExText(_arg0);
          reply.writeNoException();
          return true;
        }
      }
      return super.onTransact(code, data, reply, flags);
    }

    private static class Proxy implements com.zallarix.audio.manager.VoiceEngineExCallBackAidl {

      private android.os.IBinder mRemote;

      Proxy(android.os.IBinder remote) {
        mRemote = remote;
      }

      @Override
      public android.os.IBinder asBinder() {
        return mRemote;
      }

      @Override
      public void notifyExAudioData(int users, int len, byte[] data, int recordTime) throws android.os.RemoteException {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeInt(users);
          _data.writeInt(len);
          _data.writeByteArray(data);
          _data.writeInt(recordTime);
          mRemote.transact(Stub.TRANSACTION_notifyExAudioData, _data, _reply, 0);
          _reply.readException();
        } finally {
          _reply.recycle();
          _data.recycle();
        }
      }

      @Override
      public void notifyExText(java.lang.String message) throws android.os.RemoteException {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeString(message);
          mRemote.transact(Stub.TRANSACTION_notifyExText, _data, _reply, 0);
          _reply.readException();
        } finally {
          _reply.recycle();
          _data.recycle();
        }
      }

    }

    static final int TRANSACTION_notifyExAudioData = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);
    static final int TRANSACTION_notifyExText = (android.os.IBinder.FIRST_CALL_TRANSACTION + 1);
  }

  public void notifyExAudioData(int users, int len, byte[] data, int recordTime) throws android.os.RemoteException;

  public void notifyExText(java.lang.String message) throws android.os.RemoteException;
}
