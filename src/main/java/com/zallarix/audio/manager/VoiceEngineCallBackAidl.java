package com.zallarix.audio.manager;

/**
 * Binder callback for voice-call events, registered by VoiceEngine.initEngine and called by MyService.
 */
public interface VoiceEngineCallBackAidl extends android.os.IInterface {

  public abstract static class Stub extends android.os.Binder implements
    com.zallarix.audio.manager.VoiceEngineCallBackAidl {

    private static final java.lang.String DESCRIPTOR = "com.zallarix.audio.manager.VoiceEngineCallBackAidl";

    /** Construct the stub and attach it to the interface, so asInterface returns it in-process. */
    public Stub() {
      this.attachInterface(this, DESCRIPTOR);
    }

    public static com.zallarix.audio.manager.VoiceEngineCallBackAidl asInterface(
      android.os.IBinder obj) {
      if ((obj == null)) {
        return null;
      }
      android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
      if (((iin != null) && (iin instanceof com.zallarix.audio.manager.VoiceEngineCallBackAidl))) {
        return ((com.zallarix.audio.manager.VoiceEngineCallBackAidl) iin);
      }
      return new com.zallarix.audio.manager.VoiceEngineCallBackAidl.Stub.Proxy(obj);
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
        case TRANSACTION_notifyStatus: {
          data.enforceInterface(DESCRIPTOR);
          int _arg0;
          _arg0 = data.readInt();
          int _arg1;
          _arg1 = data.readInt();
          this.notifyStatus(_arg0, _arg1);
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_notifyError: {
          data.enforceInterface(DESCRIPTOR);
          int _arg0;
          _arg0 = data.readInt();
          int _arg1;
          _arg1 = data.readInt();
          int _arg2;
          _arg2 = data.readInt();
          this.notifyError(_arg0, _arg1, _arg2);
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_notifyStart: {
          data.enforceInterface(DESCRIPTOR);
          int _arg0;
          _arg0 = data.readInt();
          int _arg1;
          _arg1 = data.readInt();
          this.notifyStart(_arg0, _arg1);
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_notifyStop: {
          data.enforceInterface(DESCRIPTOR);
          int _arg0;
          _arg0 = data.readInt();
          int _arg1;
          _arg1 = data.readInt();
          this.notifyStop(_arg0, _arg1);
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_notifyMemberText: {
          data.enforceInterface(DESCRIPTOR);
          int _arg0;
          _arg0 = data.readInt();
          int _arg1;
          _arg1 = data.readInt();
          int _arg2;
          _arg2 = data.readInt();
          java.lang.String _arg3;
          _arg3 = data.readString();
          this.notifyMemberText(_arg0, _arg1, _arg2, _arg3);
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_notifyVolumeLevel: {
          data.enforceInterface(DESCRIPTOR);
          int _arg0;
          _arg0 = data.readInt();
          int _arg1;
          _arg1 = data.readInt();
          int _arg2;
          _arg2 = data.readInt();
          float _arg3;
          _arg3 = data.readFloat();
          this.notifyVolumeLevel(_arg0, _arg1, _arg2, _arg3);
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_notifyRoomEvent: {
          data.enforceInterface(DESCRIPTOR);
          int _arg0;
          _arg0 = data.readInt();
          int _arg1;
          _arg1 = data.readInt();
          int _arg2;
          _arg2 = data.readInt();
          int _arg3;
          _arg3 = data.readInt();
          java.lang.String _arg4;
          _arg4 = data.readString();
          java.lang.String _arg5;
          _arg5 = data.readString();
          this.notifyRoomEvent(_arg0, _arg1, _arg2, _arg3, _arg4, _arg5);
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_notifyMessage: {
          data.enforceInterface(DESCRIPTOR);
          int _arg0;
          _arg0 = data.readInt();
          int _arg1;
          _arg1 = data.readInt();
          java.lang.String _arg2;
          _arg2 = data.readString();
          this.notifyMessage(_arg0, _arg1, _arg2);
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_notifySpeakingLevels: {
          data.enforceInterface(DESCRIPTOR);
          int _arg0;
          _arg0 = data.readInt();
          int[] _arg1;
          _arg1 = data.createIntArray();
          float[] _arg2;
          _arg2 = data.createFloatArray();
          int _arg3;
          _arg3 = data.readInt();
          this.notifySpeakingLevels(_arg0, _arg1, _arg2, _arg3);
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_notifyPcmData: {
          data.enforceInterface(DESCRIPTOR);
          int _arg0;
          _arg0 = data.readInt();
          byte[] _arg1;
          _arg1 = data.createByteArray();
          int _arg2;
          _arg2 = data.readInt();
          int _arg3;
          _arg3 = data.readInt();
          this.notifyPcmData(_arg0, _arg1, _arg2, _arg3);
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_notifyAudioData: {
          data.enforceInterface(DESCRIPTOR);
          int _arg0;
          _arg0 = data.readInt();
          int _arg1;
          _arg1 = data.readInt();
          byte[] _arg2;
          _arg2 = data.createByteArray();
          int _arg3;
          _arg3 = data.readInt();
          this.notifyAudioData(_arg0, _arg1, _arg2, _arg3);
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_notifyText: {
          data.enforceInterface(DESCRIPTOR);
          java.lang.String _arg0;
          _arg0 = data.readString();
          this.notifyText(_arg0);
          reply.writeNoException();
          return true;
        }
      }
      return super.onTransact(code, data, reply, flags);
    }

    private static class Proxy implements com.zallarix.audio.manager.VoiceEngineCallBackAidl {

      private android.os.IBinder mRemote;

      Proxy(android.os.IBinder remote) {
        mRemote = remote;
      }

      @Override
      public android.os.IBinder asBinder() {
        return mRemote;
      }

      @Override
      public void notifyStatus(int chanid, int res) throws android.os.RemoteException {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeInt(chanid);
          _data.writeInt(res);
          mRemote.transact(Stub.TRANSACTION_notifyStatus, _data, _reply, 0);
          _reply.readException();
        } finally {
          _reply.recycle();
          _data.recycle();
        }
      }

      @Override
      public void notifyError(int gsid, int chanid, int errCode) throws android.os.RemoteException {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeInt(gsid);
          _data.writeInt(chanid);
          _data.writeInt(errCode);
          mRemote.transact(Stub.TRANSACTION_notifyError, _data, _reply, 0);
          _reply.readException();
        } finally {
          _reply.recycle();
          _data.recycle();
        }
      }

      @Override
      public void notifyStart(int gsid, int retVal) throws android.os.RemoteException {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeInt(gsid);
          _data.writeInt(retVal);
          mRemote.transact(Stub.TRANSACTION_notifyStart, _data, _reply, 0);
          _reply.readException();
        } finally {
          _reply.recycle();
          _data.recycle();
        }
      }

      @Override
      public void notifyStop(int gsid, int chanid) throws android.os.RemoteException {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeInt(gsid);
          _data.writeInt(chanid);
          mRemote.transact(Stub.TRANSACTION_notifyStop, _data, _reply, 0);
          _reply.readException();
        } finally {
          _reply.recycle();
          _data.recycle();
        }
      }

      @Override
      public void notifyMemberText(int gsid, int serial, int uid, java.lang.String speed) throws android.os.RemoteException {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeInt(gsid);
          _data.writeInt(serial);
          _data.writeInt(uid);
          _data.writeString(speed);
          mRemote.transact(Stub.TRANSACTION_notifyMemberText, _data, _reply, 0);
          _reply.readException();
        } finally {
          _reply.recycle();
          _data.recycle();
        }
      }

      @Override
      public void notifyVolumeLevel(int gsid, int chanid, int userid, float level) throws android.os.RemoteException {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeInt(gsid);
          _data.writeInt(chanid);
          _data.writeInt(userid);
          _data.writeFloat(level);
          mRemote.transact(Stub.TRANSACTION_notifyVolumeLevel, _data, _reply, 0);
          _reply.readException();
        } finally {
          _reply.recycle();
          _data.recycle();
        }
      }

      @Override
      public void notifyRoomEvent(int gsid, int chanid, int serial, int uid, java.lang.String speed, java.lang.String json) throws android.os.RemoteException {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeInt(gsid);
          _data.writeInt(chanid);
          _data.writeInt(serial);
          _data.writeInt(uid);
          _data.writeString(speed);
          _data.writeString(json);
          mRemote.transact(Stub.TRANSACTION_notifyRoomEvent, _data, _reply, 0);
          _reply.readException();
        } finally {
          _reply.recycle();
          _data.recycle();
        }
      }

      @Override
      public void notifyMessage(int type, int level, java.lang.String msg) throws android.os.RemoteException {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeInt(type);
          _data.writeInt(level);
          _data.writeString(msg);
          mRemote.transact(Stub.TRANSACTION_notifyMessage, _data, _reply, 0);
          _reply.readException();
        } finally {
          _reply.recycle();
          _data.recycle();
        }
      }

      @Override
      public void notifySpeakingLevels(int talingCount, int[] talkers, float[] ampls, int count) throws android.os.RemoteException {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeInt(talingCount);
          _data.writeIntArray(talkers);
          _data.writeFloatArray(ampls);
          _data.writeInt(count);
          mRemote.transact(Stub.TRANSACTION_notifySpeakingLevels, _data, _reply, 0);
          _reply.readException();
        } finally {
          _reply.recycle();
          _data.recycle();
        }
      }

      @Override
      public void notifyPcmData(int gsid, byte[] pcmData, int action, int pcmLen) throws android.os.RemoteException {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeInt(gsid);
          _data.writeByteArray(pcmData);
          _data.writeInt(action);
          _data.writeInt(pcmLen);
          mRemote.transact(Stub.TRANSACTION_notifyPcmData, _data, _reply, 0);
          _reply.readException();
        } finally {
          _reply.recycle();
          _data.recycle();
        }
      }

      @Override
      public void notifyAudioData(int gsid, int chanid, byte[] voiceData, int voiceLen) throws android.os.RemoteException {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeInt(gsid);
          _data.writeInt(chanid);
          _data.writeByteArray(voiceData);
          _data.writeInt(voiceLen);
          mRemote.transact(Stub.TRANSACTION_notifyAudioData, _data, _reply, 0);
          _reply.readException();
        } finally {
          _reply.recycle();
          _data.recycle();
        }
      }

      @Override
      public void notifyText(java.lang.String message) throws android.os.RemoteException {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeString(message);
          mRemote.transact(Stub.TRANSACTION_notifyText, _data, _reply, 0);
          _reply.readException();
        } finally {
          _reply.recycle();
          _data.recycle();
        }
      }

    }

    static final int TRANSACTION_notifyStatus = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);
    static final int TRANSACTION_notifyError = (android.os.IBinder.FIRST_CALL_TRANSACTION + 1);
    static final int TRANSACTION_notifyStart = (android.os.IBinder.FIRST_CALL_TRANSACTION + 2);
    static final int TRANSACTION_notifyStop = (android.os.IBinder.FIRST_CALL_TRANSACTION + 3);
    static final int TRANSACTION_notifyMemberText = (android.os.IBinder.FIRST_CALL_TRANSACTION + 4);
    static final int TRANSACTION_notifyVolumeLevel = (android.os.IBinder.FIRST_CALL_TRANSACTION + 5);
    static final int TRANSACTION_notifyRoomEvent = (android.os.IBinder.FIRST_CALL_TRANSACTION + 6);
    static final int TRANSACTION_notifyMessage = (android.os.IBinder.FIRST_CALL_TRANSACTION + 7);
    static final int TRANSACTION_notifySpeakingLevels = (android.os.IBinder.FIRST_CALL_TRANSACTION + 8);
    static final int TRANSACTION_notifyPcmData = (android.os.IBinder.FIRST_CALL_TRANSACTION + 9);
    static final int TRANSACTION_notifyAudioData = (android.os.IBinder.FIRST_CALL_TRANSACTION + 10);
    static final int TRANSACTION_notifyText = (android.os.IBinder.FIRST_CALL_TRANSACTION + 11);
  }

  public void notifyStatus(int chanid, int res) throws android.os.RemoteException;

  public void notifyError(int gsid, int chanid, int errCode) throws android.os.RemoteException;

  public void notifyStart(int gsid, int retVal) throws android.os.RemoteException;

  public void notifyStop(int gsid, int chanid) throws android.os.RemoteException;

  public void notifyMemberText(int gsid, int serial, int uid, java.lang.String speed) throws android.os.RemoteException;

  public void notifyVolumeLevel(int gsid, int chanid, int userid, float level) throws android.os.RemoteException;

  public void notifyRoomEvent(int gsid, int chanid, int serial, int uid, java.lang.String speed, java.lang.String json) throws android.os.RemoteException;

  public void notifyMessage(int type, int level, java.lang.String msg) throws android.os.RemoteException;

  public void notifySpeakingLevels(int talingCount, int[] talkers, float[] ampls, int count) throws android.os.RemoteException;

  public void notifyPcmData(int gsid, byte[] pcmData, int action, int pcmLen) throws android.os.RemoteException;

  public void notifyAudioData(int gsid, int chanid, byte[] voiceData, int voiceLen) throws android.os.RemoteException;

  public void notifyText(java.lang.String message) throws android.os.RemoteException;
}
