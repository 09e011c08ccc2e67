package com.zallarix.audio.manager;

/**
 * Binder interface of MyService: VoiceEngine calls it and each method drives one AudioClient call.
 */
public interface VoiceCallback extends android.os.IInterface {

  public abstract static class Stub extends android.os.Binder implements
    com.zallarix.audio.manager.VoiceCallback {

    private static final java.lang.String DESCRIPTOR = "com.zallarix.audio.manager.VoiceCallback";

    /** Construct the stub and attach it to the interface, so asInterface returns it in-process. */
    public Stub() {
      this.attachInterface(this, DESCRIPTOR);
    }

    public static com.zallarix.audio.manager.VoiceCallback asInterface(
      android.os.IBinder obj) {
      if ((obj == null)) {
        return null;
      }
      android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
      if (((iin != null) && (iin instanceof com.zallarix.audio.manager.VoiceCallback))) {
        return ((com.zallarix.audio.manager.VoiceCallback) iin);
      }
      return new com.zallarix.audio.manager.VoiceCallback.Stub.Proxy(obj);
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
        case TRANSACTION_openChannel: {
          data.enforceInterface(DESCRIPTOR);
          int _arg0;
          _arg0 = data.readInt();
          java.lang.String _arg1;
          _arg1 = data.readString();
          int _result = this.openChannel(_arg0, _arg1);
          reply.writeNoException();
          reply.writeInt(_result);
          return true;
        }
        case TRANSACTION_getUserInfo: {
          data.enforceInterface(DESCRIPTOR);
          int _arg0;
          _arg0 = data.readInt();
          java.lang.String _arg1;
          _arg1 = data.readString();
          java.lang.String _result = this.getUserInfo(_arg0, _arg1);
          reply.writeNoException();
          reply.writeString(_result);
          return true;
        }
        case TRANSACTION_registerEventListener: {
          data.enforceInterface(DESCRIPTOR);
          com.zallarix.audio.manager.VoiceEngineCallBackAidl _arg0;
          _arg0 = com.zallarix.audio.manager.VoiceEngineCallBackAidl.Stub.asInterface(data.readStrongBinder());
          this.registerEventListener(_arg0);
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_unregisterEventListener: {
          data.enforceInterface(DESCRIPTOR);
          com.zallarix.audio.manager.VoiceEngineCallBackAidl _arg0;
          _arg0 = com.zallarix.audio.manager.VoiceEngineCallBackAidl.Stub.asInterface(data.readStrongBinder());
          this.unregisterEventListener(_arg0);
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_initEngineWithConfig: {
          data.enforceInterface(DESCRIPTOR);
          com.zallarix.audio.manager.VoiceEngineConfig _arg0;
          if ((0!=data.readInt())) {
            _arg0 = com.zallarix.audio.manager.VoiceEngineConfig.CREATOR.createFromParcel(data);
          }
          else {
            _arg0 = null;
          }
          int _result = this.initEngineWithConfig(_arg0);
          reply.writeNoException();
          reply.writeInt(_result);
          return true;
        }
        case TRANSACTION_initEngineWithConfig2: {
          data.enforceInterface(DESCRIPTOR);
          com.zallarix.audio.manager.VoiceEngineConfig2 _arg0;
          if ((0!=data.readInt())) {
            _arg0 = com.zallarix.audio.manager.VoiceEngineConfig2.CREATOR.createFromParcel(data);
          }
          else {
            _arg0 = null;
          }
          int _result = this.initEngineWithConfig2(_arg0);
          reply.writeNoException();
          reply.writeInt(_result);
          return true;
        }
        case TRANSACTION_placeCall: {
          data.enforceInterface(DESCRIPTOR);
          com.zallarix.audio.manager.VoiceEngineCallParam _arg0;
          if ((0!=data.readInt())) {
            _arg0 = com.zallarix.audio.manager.VoiceEngineCallParam.CREATOR.createFromParcel(data);
          }
          else {
            _arg0 = null;
          }
          int _result = this.placeCall(_arg0);
          reply.writeNoException();
          reply.writeInt(_result);
          return true;
        }
        case TRANSACTION_placeCallWithParams2: {
          data.enforceInterface(DESCRIPTOR);
          com.zallarix.audio.manager.VoiceEngineCallParam2 _arg0;
          if ((0!=data.readInt())) {
            _arg0 = com.zallarix.audio.manager.VoiceEngineCallParam2.CREATOR.createFromParcel(data);
          }
          else {
            _arg0 = null;
          }
          int _result = this.placeCallWithParams2(_arg0);
          reply.writeNoException();
          reply.writeInt(_result);
          return true;
        }
        case TRANSACTION_getEngineState: {
          data.enforceInterface(DESCRIPTOR);
          int _result = this.getEngineState();
          reply.writeNoException();
          reply.writeInt(_result);
          return true;
        }
        case TRANSACTION_resetEngine: {
          data.enforceInterface(DESCRIPTOR);
          int _result = this.resetEngine();
          reply.writeNoException();
          reply.writeInt(_result);
          return true;
        }
        case TRANSACTION_setMode: {
          data.enforceInterface(DESCRIPTOR);
          int _arg0;
          _arg0 = data.readInt();
          int _result = this.setMode(_arg0);
          reply.writeNoException();
          reply.writeInt(_result);
          return true;
        }
        case TRANSACTION_clearState: {
          data.enforceInterface(DESCRIPTOR);
          int _result = this.clearState();
          reply.writeNoException();
          reply.writeInt(_result);
          return true;
        }
        case TRANSACTION_setEnabledWithMode: {
          data.enforceInterface(DESCRIPTOR);
          boolean _arg0;
          _arg0 = (0!=data.readInt());
          int _arg1;
          _arg1 = data.readInt();
          int _result = this.setEnabledWithMode(_arg0, _arg1);
          reply.writeNoException();
          reply.writeInt(_result);
          return true;
        }
        case TRANSACTION_setEnabledWithParams: {
          data.enforceInterface(DESCRIPTOR);
          boolean _arg0;
          _arg0 = (0!=data.readInt());
          int _arg1;
          _arg1 = data.readInt();
          int _arg2;
          _arg2 = data.readInt();
          int _result = this.setEnabledWithParams(_arg0, _arg1, _arg2);
          reply.writeNoException();
          reply.writeInt(_result);
          return true;
        }
        case TRANSACTION_setEnabled: {
          data.enforceInterface(DESCRIPTOR);
          boolean _arg0;
          _arg0 = (0!=data.readInt());
          int _result = this.setEnabled(_arg0);
          reply.writeNoException();
          reply.writeInt(_result);
          return true;
        }
        case TRANSACTION_setEffectParams: {
          data.enforceInterface(DESCRIPTOR);
          float _arg0;
          _arg0 = data.readFloat();
          int _arg1;
          _arg1 = data.readInt();
          int _arg2;
          _arg2 = data.readInt();
          int _result = this.setEffectParams(_arg0, _arg1, _arg2);
          reply.writeNoException();
          reply.writeInt(_result);
          return true;
        }
        case TRANSACTION_setFloatParam: {
          data.enforceInterface(DESCRIPTOR);
          float _arg0;
          _arg0 = data.readFloat();
          int _arg1;
          _arg1 = data.readInt();
          int _result = this.setFloatParam(_arg0, _arg1);
          reply.writeNoException();
          reply.writeInt(_result);
          return true;
        }
        case TRANSACTION_getFloatParam: {
          data.enforceInterface(DESCRIPTOR);
          int _arg0;
          _arg0 = data.readInt();
          float _result = this.getFloatParam(_arg0);
          reply.writeNoException();
          reply.writeFloat(_result);
          return true;
        }
        case TRANSACTION_getNameForIndex: {
          data.enforceInterface(DESCRIPTOR);
          int _arg0;
          _arg0 = data.readInt();
          java.lang.String _result = this.getNameForIndex(_arg0);
          reply.writeNoException();
          reply.writeString(_result);
          return true;
        }
        case TRANSACTION_registerStateListener: {
          data.enforceInterface(DESCRIPTOR);
          com.zallarix.audio.manager.AudioEngineCallBackAidl _arg0;
          _arg0 = com.zallarix.audio.manager.AudioEngineCallBackAidl.Stub.asInterface(data.readStrongBinder());
          this.registerStateListener(_arg0);
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_unregisterStateListener: {
          data.enforceInterface(DESCRIPTOR);
          com.zallarix.audio.manager.AudioEngineCallBackAidl _arg0;
          _arg0 = com.zallarix.audio.manager.AudioEngineCallBackAidl.Stub.asInterface(data.readStrongBinder());
          this.unregisterStateListener(_arg0);
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_stopEngine: {
          data.enforceInterface(DESCRIPTOR);
          int _result = this.stopEngine();
          reply.writeNoException();
          reply.writeInt(_result);
          return true;
        }
        case TRANSACTION_pauseEngine: {
          data.enforceInterface(DESCRIPTOR);
          int _result = this.pauseEngine();
          reply.writeNoException();
          reply.writeInt(_result);
          return true;
        }
        case TRANSACTION_startSession: {
          data.enforceInterface(DESCRIPTOR);
          java.lang.String _arg0;
          _arg0 = data.readString();
          int _arg1;
          _arg1 = data.readInt();
          int _arg2;
          _arg2 = data.readInt();
          int _arg3;
          _arg3 = data.readInt();
          int _arg4;
          _arg4 = data.readInt();
          java.lang.String _arg5;
          _arg5 = data.readString();
          int _result = this.startSession(_arg0, _arg1, _arg2, _arg3, _arg4, _arg5);
          reply.writeNoException();
          reply.writeInt(_result);
          return true;
        }
        case TRANSACTION_setMuted: {
          data.enforceInterface(DESCRIPTOR);
          int _arg0;
          _arg0 = data.readInt();
          boolean _arg1;
          _arg1 = (0!=data.readInt());
          int _result = this.setMuted(_arg0, _arg1);
          reply.writeNoException();
          reply.writeInt(_result);
          return true;
        }
        case TRANSACTION_setErrorFilter: {
          data.enforceInterface(DESCRIPTOR);
          int _arg0;
          _arg0 = data.readInt();
          int _result = this.setErrorFilter(_arg0);
          reply.writeNoException();
          reply.writeInt(_result);
          return true;
        }
        case TRANSACTION_setInputGain: {
          data.enforceInterface(DESCRIPTOR);
          float _arg0;
          _arg0 = data.readFloat();
          int _result = this.setInputGain(_arg0);
          reply.writeNoException();
          reply.writeInt(_result);
          return true;
        }
        case TRANSACTION_getSampleRate: {
          data.enforceInterface(DESCRIPTOR);
          int _result = this.getSampleRate();
          reply.writeNoException();
          reply.writeInt(_result);
          return true;
        }
        case TRANSACTION_startEngine: {
          data.enforceInterface(DESCRIPTOR);
          int _result = this.startEngine();
          reply.writeNoException();
          reply.writeInt(_result);
          return true;
        }
        case TRANSACTION_getBufferSize: {
          data.enforceInterface(DESCRIPTOR);
          int _result = this.getBufferSize();
          reply.writeNoException();
          reply.writeInt(_result);
          return true;
        }
        case TRANSACTION_registerAudioCallback: {
          data.enforceInterface(DESCRIPTOR);
          com.zallarix.audio.manager.SongEngineCallBackAidl _arg0;
          _arg0 = com.zallarix.audio.manager.SongEngineCallBackAidl.Stub.asInterface(data.readStrongBinder());
          this.registerAudioCallback(_arg0);
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_unregisterAudioCallback: {
          data.enforceInterface(DESCRIPTOR);
          com.zallarix.audio.manager.SongEngineCallBackAidl _arg0;
          _arg0 = com.zallarix.audio.manager.SongEngineCallBackAidl.Stub.asInterface(data.readStrongBinder());
          this.unregisterAudioCallback(_arg0);
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_startStream: {
          data.enforceInterface(DESCRIPTOR);
          int _arg0;
          _arg0 = data.readInt();
          java.lang.String _arg1;
          _arg1 = data.readString();
          int _arg2;
          _arg2 = data.readInt();
          int _arg3;
          _arg3 = data.readInt();
          int _result = this.startStream(_arg0, _arg1, _arg2, _arg3);
          reply.writeNoException();
          reply.writeInt(_result);
          return true;
        }
        case TRANSACTION_selectDevice: {
          data.enforceInterface(DESCRIPTOR);
          int _arg0;
          _arg0 = data.readInt();
          int _result = this.selectDevice(_arg0);
          reply.writeNoException();
          reply.writeInt(_result);
          return true;
        }
        case TRANSACTION_setRegion: {
          data.enforceInterface(DESCRIPTOR);
          java.lang.String _arg0;
          _arg0 = data.readString();
          int _result = this.setRegion(_arg0);
          reply.writeNoException();
          reply.writeInt(_result);
          return true;
        }
        case TRANSACTION_startMixing: {
          data.enforceInterface(DESCRIPTOR);
          java.lang.String _arg0;
          _arg0 = data.readString();
          java.lang.String _arg1;
          _arg1 = data.readString();
          java.lang.String _arg2;
          _arg2 = data.readString();
          int _arg3;
          _arg3 = data.readInt();
          int _arg4;
          _arg4 = data.readInt();
          boolean _arg5;
          _arg5 = (0!=data.readInt());
          int _result = this.startMixing(_arg0, _arg1, _arg2, _arg3, _arg4, _arg5);
          reply.writeNoException();
          reply.writeInt(_result);
          return true;
        }
        case TRANSACTION_selectChannel: {
          data.enforceInterface(DESCRIPTOR);
          int _arg0;
          _arg0 = data.readInt();
          int _result = this.selectChannel(_arg0);
          reply.writeNoException();
          reply.writeInt(_result);
          return true;
        }
        case TRANSACTION_getLatency: {
          data.enforceInterface(DESCRIPTOR);
          int _result = this.getLatency();
          reply.writeNoException();
          reply.writeInt(_result);
          return true;
        }
        case TRANSACTION_setRouteParam: {
          data.enforceInterface(DESCRIPTOR);
          int _arg0;
          _arg0 = data.readInt();
          int _arg1;
          _arg1 = data.readInt();
          int _result = this.setRouteParam(_arg0, _arg1);
          reply.writeNoException();
          reply.writeInt(_result);
          return true;
        }
        case TRANSACTION_resumeChannel: {
          data.enforceInterface(DESCRIPTOR);
          int _arg0;
          _arg0 = data.readInt();
          int _result = this.resumeChannel(_arg0);
          reply.writeNoException();
          reply.writeInt(_result);
          return true;
        }
        case TRANSACTION_getCodec: {
          data.enforceInterface(DESCRIPTOR);
          int _result = this.getCodec();
          reply.writeNoException();
          reply.writeInt(_result);
          return true;
        }
        case TRANSACTION_setPlaybackPath: {
          data.enforceInterface(DESCRIPTOR);
          java.lang.String _arg0;
          _arg0 = data.readString();
          java.lang.String _arg1;
          _arg1 = data.readString();
          int _arg2;
          _arg2 = data.readInt();
          int _arg3;
          _arg3 = data.readInt();
          int _result = this.setPlaybackPath(_arg0, _arg1, _arg2, _arg3);
          reply.writeNoException();
          reply.writeInt(_result);
          return true;
        }
        case TRANSACTION_setSampleRate: {
          data.enforceInterface(DESCRIPTOR);
          int _arg0;
          _arg0 = data.readInt();
          int _result = this.setSampleRate(_arg0);
          reply.writeNoException();
          reply.writeInt(_result);
          return true;
        }
        case TRANSACTION_setFrameSize: {
          data.enforceInterface(DESCRIPTOR);
          int _arg0;
          _arg0 = data.readInt();
          int _result = this.setFrameSize(_arg0);
          reply.writeNoException();
          reply.writeInt(_result);
          return true;
        }
        case TRANSACTION_getNetworkState: {
          data.enforceInterface(DESCRIPTOR);
          int _result = this.getNetworkState();
          reply.writeNoException();
          reply.writeInt(_result);
          return true;
        }
        case TRANSACTION_setGainRange: {
          data.enforceInterface(DESCRIPTOR);
          float _arg0;
          _arg0 = data.readFloat();
          float _arg1;
          _arg1 = data.readFloat();
          int _result = this.setGainRange(_arg0, _arg1);
          reply.writeNoException();
          reply.writeInt(_result);
          return true;
        }
        case TRANSACTION_setBufferSize: {
          data.enforceInterface(DESCRIPTOR);
          int _arg0;
          _arg0 = data.readInt();
          int _result = this.setBufferSize(_arg0);
          reply.writeNoException();
          reply.writeInt(_result);
          return true;
        }
        case TRANSACTION_getPacketLoss: {
          data.enforceInterface(DESCRIPTOR);
          int _result = this.getPacketLoss();
          reply.writeNoException();
          reply.writeInt(_result);
          return true;
        }
        case TRANSACTION_setStreamRoute: {
          data.enforceInterface(DESCRIPTOR);
          java.lang.String _arg0;
          _arg0 = data.readString();
          java.lang.String _arg1;
          _arg1 = data.readString();
          int _arg2;
          _arg2 = data.readInt();
          int _arg3;
          _arg3 = data.readInt();
          java.lang.String _arg4;
          _arg4 = data.readString();
          int _result = this.setStreamRoute(_arg0, _arg1, _arg2, _arg3, _arg4);
          reply.writeNoException();
          reply.writeInt(_result);
          return true;
        }
        case TRANSACTION_joinRoom: {
          data.enforceInterface(DESCRIPTOR);
          int _arg0;
          _arg0 = data.readInt();
          java.lang.String _arg1;
          _arg1 = data.readString();
          int _arg2;
          _arg2 = data.readInt();
          java.lang.String _arg3;
          _arg3 = data.readString();
          java.lang.String _arg4;
          _arg4 = data.readString();
          int _result = this.joinRoom(_arg0, _arg1, _arg2, _arg3, _arg4);
          reply.writeNoException();
          reply.writeInt(_result);
          return true;
        }
        case TRANSACTION_setChannelPath: {
          data.enforceInterface(DESCRIPTOR);
          int _arg0;
          _arg0 = data.readInt();
          int _arg1;
          _arg1 = data.readInt();
          java.lang.String _arg2;
          _arg2 = data.readString();
          int _result = this.setChannelPath(_arg0, _arg1, _arg2);
          reply.writeNoException();
          reply.writeInt(_result);
          return true;
        }
        case TRANSACTION_setUserId: {
          data.enforceInterface(DESCRIPTOR);
          java.lang.String _arg0;
          _arg0 = data.readString();
          int _result = this.setUserId(_arg0);
          reply.writeNoException();
          reply.writeInt(_result);
          return true;
        }
        case TRANSACTION_getVersion: {
          data.enforceInterface(DESCRIPTOR);
          java.lang.String _result = this.getVersion();
          reply.writeNoException();
          reply.writeString(_result);
          return true;
        }
        case TRANSACTION_getErrorCode: {
          data.enforceInterface(DESCRIPTOR);
          int _result = this.getErrorCode();
          reply.writeNoException();
          reply.writeInt(_result);
          return true;
        }
        case TRANSACTION_registerMonitor: {
          data.enforceInterface(DESCRIPTOR);
          com.zallarix.audio.manager.VoiceEngineExCallBackAidl _arg0;
          _arg0 = com.zallarix.audio.manager.VoiceEngineExCallBackAidl.Stub.asInterface(data.readStrongBinder());
          this.registerMonitor(_arg0);
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_unregisterMonitor: {
          data.enforceInterface(DESCRIPTOR);
          com.zallarix.audio.manager.VoiceEngineExCallBackAidl _arg0;
          _arg0 = com.zallarix.audio.manager.VoiceEngineExCallBackAidl.Stub.asInterface(data.readStrongBinder());
          this.unregisterMonitor(_arg0);
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_startRoomSession: {
          data.enforceInterface(DESCRIPTOR);
          java.lang.String _arg0;
          _arg0 = data.readString();
          int _arg1;
          _arg1 = data.readInt();
          java.lang.String _arg2;
          _arg2 = data.readString();
          java.lang.String _arg3;
          _arg3 = data.readString();
          java.lang.String _arg4;
          _arg4 = data.readString();
          java.lang.String _arg5;
          _arg5 = data.readString();
          int _arg6;
          _arg6 = data.readInt();
          int _arg7;
          _arg7 = data.readInt();
          int _result = this.startRoomSession(_arg0, _arg1, _arg2, _arg3, _arg4, _arg5, _arg6, _arg7);
          reply.writeNoException();
          reply.writeInt(_result);
          return true;
        }
        case TRANSACTION_getJitter: {
          data.enforceInterface(DESCRIPTOR);
          int _result = this.getJitter();
          reply.writeNoException();
          reply.writeInt(_result);
          return true;
        }
        case TRANSACTION_startRecordTask: {
          data.enforceInterface(DESCRIPTOR);
          int _arg0;
          _arg0 = data.readInt();
          int _arg1;
          _arg1 = data.readInt();
          int _arg2;
          _arg2 = data.readInt();
          java.lang.String _arg3;
          _arg3 = data.readString();
          int _result = this.startRecordTask(_arg0, _arg1, _arg2, _arg3);
          reply.writeNoException();
          reply.writeInt(_result);
          return true;
        }
        case TRANSACTION_setLatency: {
          data.enforceInterface(DESCRIPTOR);
          int _arg0;
          _arg0 = data.readInt();
          int _result = this.setLatency(_arg0);
          reply.writeNoException();
          reply.writeInt(_result);
          return true;
        }
        case TRANSACTION_setVolumeLevel: {
          data.enforceInterface(DESCRIPTOR);
          int _arg0;
          _arg0 = data.readInt();
          int _arg1;
          _arg1 = data.readInt();
          int _result = this.setVolumeLevel(_arg0, _arg1);
          reply.writeNoException();
          reply.writeInt(_result);
          return true;
        }
        case TRANSACTION_removeUser: {
          data.enforceInterface(DESCRIPTOR);
          java.lang.String _arg0;
          _arg0 = data.readString();
          int _result = this.removeUser(_arg0);
          reply.writeNoException();
          reply.writeInt(_result);
          return true;
        }
        case TRANSACTION_getBitrate: {
          data.enforceInterface(DESCRIPTOR);
          int _result = this.getBitrate();
          reply.writeNoException();
          reply.writeInt(_result);
          return true;
        }
        case TRANSACTION_getFrameCount: {
          data.enforceInterface(DESCRIPTOR);
          int _result = this.getFrameCount();
          reply.writeNoException();
          reply.writeInt(_result);
          return true;
        }
        case TRANSACTION_getSessionId: {
          data.enforceInterface(DESCRIPTOR);
          java.lang.String _result = this.getSessionId();
          reply.writeNoException();
          reply.writeString(_result);
          return true;
        }
        case TRANSACTION_bindChannel: {
          data.enforceInterface(DESCRIPTOR);
          java.lang.String _arg0;
          _arg0 = data.readString();
          int _arg1;
          _arg1 = data.readInt();
          java.lang.String _arg2;
          _arg2 = data.readString();
          int _result = this.bindChannel(_arg0, _arg1, _arg2);
          reply.writeNoException();
          reply.writeInt(_result);
          return true;
        }
        case TRANSACTION_setStringFlag: {
          data.enforceInterface(DESCRIPTOR);
          java.lang.String _arg0;
          _arg0 = data.readString();
          boolean _arg1;
          _arg1 = (0!=data.readInt());
          int _result = this.setStringFlag(_arg0, _arg1);
          reply.writeNoException();
          reply.writeInt(_result);
          return true;
        }
        case TRANSACTION_clearUser: {
          data.enforceInterface(DESCRIPTOR);
          java.lang.String _arg0;
          _arg0 = data.readString();
          int _result = this.clearUser(_arg0);
          reply.writeNoException();
          reply.writeInt(_result);
          return true;
        }
        case TRANSACTION_selectDeviceByName: {
          data.enforceInterface(DESCRIPTOR);
          java.lang.String _arg0;
          _arg0 = data.readString();
          int _result = this.selectDeviceByName(_arg0);
          reply.writeNoException();
          reply.writeInt(_result);
          return true;
        }
        case TRANSACTION_queryStatus: {
          data.enforceInterface(DESCRIPTOR);
          java.lang.String _arg0;
          _arg0 = data.readString();
          int _result = this.queryStatus(_arg0);
          reply.writeNoException();
          reply.writeInt(_result);
          return true;
        }
        case TRANSACTION_stopChannel: {
          data.enforceInterface(DESCRIPTOR);
          java.lang.String _arg0;
          _arg0 = data.readString();
          int _result = this.stopChannel(_arg0);
          reply.writeNoException();
          reply.writeInt(_result);
          return true;
        }
        case TRANSACTION_setStringParam: {
          data.enforceInterface(DESCRIPTOR);
          java.lang.String _arg0;
          _arg0 = data.readString();
          int _arg1;
          _arg1 = data.readInt();
          int _result = this.setStringParam(_arg0, _arg1);
          reply.writeNoException();
          reply.writeInt(_result);
          return true;
        }
        case TRANSACTION_getFloatForKey: {
          data.enforceInterface(DESCRIPTOR);
          java.lang.String _arg0;
          _arg0 = data.readString();
          int _arg1;
          _arg1 = data.readInt();
          float _result = this.getFloatForKey(_arg0, _arg1);
          reply.writeNoException();
          reply.writeFloat(_result);
          return true;
        }
        case TRANSACTION_getVolume: {
          data.enforceInterface(DESCRIPTOR);
          int _arg0;
          _arg0 = data.readInt();
          float _result = this.getVolume(_arg0);
          reply.writeNoException();
          reply.writeFloat(_result);
          return true;
        }
        case TRANSACTION_getRetryCount: {
          data.enforceInterface(DESCRIPTOR);
          int _result = this.getRetryCount();
          reply.writeNoException();
          reply.writeInt(_result);
          return true;
        }
        case TRANSACTION_getRoomCount: {
          data.enforceInterface(DESCRIPTOR);
          int _result = this.getRoomCount();
          reply.writeNoException();
          reply.writeInt(_result);
          return true;
        }
        case TRANSACTION_getMaxUsers: {
          data.enforceInterface(DESCRIPTOR);
          int _result = this.getMaxUsers();
          reply.writeNoException();
          reply.writeInt(_result);
          return true;
        }
        case TRANSACTION_setUserRole: {
          data.enforceInterface(DESCRIPTOR);
          java.lang.String _arg0;
          _arg0 = data.readString();
          int _arg1;
          _arg1 = data.readInt();
          int _result = this.setUserRole(_arg0, _arg1);
          reply.writeNoException();
          reply.writeInt(_result);
          return true;
        }
        case TRANSACTION_leaveRoom: {
          data.enforceInterface(DESCRIPTOR);
          int _arg0;
          _arg0 = data.readInt();
          java.lang.String _arg1;
          _arg1 = data.readString();
          int _arg2;
          _arg2 = data.readInt();
          java.lang.String _arg3;
          _arg3 = data.readString();
          java.lang.String _arg4;
          _arg4 = data.readString();
          int _result = this.leaveRoom(_arg0, _arg1, _arg2, _arg3, _arg4);
          reply.writeNoException();
          reply.writeInt(_result);
          return true;
        }
        case TRANSACTION_setVolumeTarget: {
          data.enforceInterface(DESCRIPTOR);
          int _arg0;
          _arg0 = data.readInt();
          int _arg1;
          _arg1 = data.readInt();
          java.lang.String _arg2;
          _arg2 = data.readString();
          int _result = this.setVolumeTarget(_arg0, _arg1, _arg2);
          reply.writeNoException();
          reply.writeInt(_result);
          return true;
        }
        case TRANSACTION_setOutputGain: {
          data.enforceInterface(DESCRIPTOR);
          float _arg0;
          _arg0 = data.readFloat();
          int _result = this.setOutputGain(_arg0);
          reply.writeNoException();
          reply.writeInt(_result);
          return true;
        }
        case TRANSACTION_setPitch: {
          data.enforceInterface(DESCRIPTOR);
          float _arg0;
          _arg0 = data.readFloat();
          int _result = this.setPitch(_arg0);
          reply.writeNoException();
          reply.writeInt(_result);
          return true;
        }
        case TRANSACTION_convertFormat: {
          data.enforceInterface(DESCRIPTOR);
          java.lang.String _arg0;
          _arg0 = data.readString();
          int _arg1;
          _arg1 = data.readInt();
          java.lang.String _arg2;
          _arg2 = data.readString();
          int _arg3;
          _arg3 = data.readInt();
          int _arg4;
          _arg4 = data.readInt();
          int _result = this.convertFormat(_arg0, _arg1, _arg2, _arg3, _arg4);
          reply.writeNoException();
          reply.writeInt(_result);
          return true;
        }
      }
      return super.onTransact(code, data, reply, flags);
    }

    private static class Proxy implements com.zallarix.audio.manager.VoiceCallback {

      private android.os.IBinder mRemote;

      Proxy(android.os.IBinder remote) {
        mRemote = remote;
      }

      @Override
      public android.os.IBinder asBinder() {
        return mRemote;
      }

      @Override
      public int openChannel(int what, java.lang.String parama) throws android.os.RemoteException {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        int _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeInt(what);
          _data.writeString(parama);
          mRemote.transact(Stub.TRANSACTION_openChannel, _data, _reply, 0);
          _reply.readException();
          _result = _reply.readInt();
        } finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }

      @Override
      public java.lang.String getUserInfo(int what, java.lang.String parama) throws android.os.RemoteException {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        java.lang.String _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeInt(what);
          _data.writeString(parama);
          mRemote.transact(Stub.TRANSACTION_getUserInfo, _data, _reply, 0);
          _reply.readException();
          _result = _reply.readString();
        } finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }

      @Override
      public void registerEventListener(com.zallarix.audio.manager.VoiceEngineCallBackAidl callback) throws android.os.RemoteException {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeStrongBinder(((((callback!=null))?(callback.asBinder()):(null))));
          mRemote.transact(Stub.TRANSACTION_registerEventListener, _data, _reply, 0);
          _reply.readException();
        } finally {
          _reply.recycle();
          _data.recycle();
        }
      }

      @Override
      public void unregisterEventListener(com.zallarix.audio.manager.VoiceEngineCallBackAidl callback) throws android.os.RemoteException {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeStrongBinder(((((callback!=null))?(callback.asBinder()):(null))));
          mRemote.transact(Stub.TRANSACTION_unregisterEventListener, _data, _reply, 0);
          _reply.readException();
        } finally {
          _reply.recycle();
          _data.recycle();
        }
      }

      @Override
      public int initEngineWithConfig(com.zallarix.audio.manager.VoiceEngineConfig config) throws android.os.RemoteException {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        int _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          if ((config!=null)) {
            _data.writeInt(1);
            config.writeToParcel(_data, 0);
          }
          else {
            _data.writeInt(0);
          }
          mRemote.transact(Stub.TRANSACTION_initEngineWithConfig, _data, _reply, 0);
          _reply.readException();
          _result = _reply.readInt();
        } finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }

      @Override
      public int initEngineWithConfig2(com.zallarix.audio.manager.VoiceEngineConfig2 config) throws android.os.RemoteException {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        int _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          if ((config!=null)) {
            _data.writeInt(1);
            config.writeToParcel(_data, 0);
          }
          else {
            _data.writeInt(0);
          }
          mRemote.transact(Stub.TRANSACTION_initEngineWithConfig2, _data, _reply, 0);
          _reply.readException();
          _result = _reply.readInt();
        } finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }

      @Override
      public int placeCall(com.zallarix.audio.manager.VoiceEngineCallParam params) throws android.os.RemoteException {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        int _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          if ((params!=null)) {
            _data.writeInt(1);
            params.writeToParcel(_data, 0);
          }
          else {
            _data.writeInt(0);
          }
          mRemote.transact(Stub.TRANSACTION_placeCall, _data, _reply, 0);
          _reply.readException();
          _result = _reply.readInt();
        } finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }

      @Override
      public int placeCallWithParams2(com.zallarix.audio.manager.VoiceEngineCallParam2 params) throws android.os.RemoteException {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        int _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          if ((params!=null)) {
            _data.writeInt(1);
            params.writeToParcel(_data, 0);
          }
          else {
            _data.writeInt(0);
          }
          mRemote.transact(Stub.TRANSACTION_placeCallWithParams2, _data, _reply, 0);
          _reply.readException();
          _result = _reply.readInt();
        } finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }

      @Override
      public int getEngineState() throws android.os.RemoteException {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        int _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          mRemote.transact(Stub.TRANSACTION_getEngineState, _data, _reply, 0);
          _reply.readException();
          _result = _reply.readInt();
        } finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }

      @Override
      public int resetEngine() throws android.os.RemoteException {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        int _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          mRemote.transact(Stub.TRANSACTION_resetEngine, _data, _reply, 0);
          _reply.readException();
          _result = _reply.readInt();
        } finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }

      @Override
      public int setMode(int channelId_param) throws android.os.RemoteException {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        int _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeInt(channelId_param);
          mRemote.transact(Stub.TRANSACTION_setMode, _data, _reply, 0);
          _reply.readException();
          _result = _reply.readInt();
        } finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }

      @Override
      public int clearState() throws android.os.RemoteException {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        int _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          mRemote.transact(Stub.TRANSACTION_clearState, _data, _reply, 0);
          _reply.readException();
          _result = _reply.readInt();
        } finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }

      @Override
      public int setEnabledWithMode(boolean enable, int channelId_param) throws android.os.RemoteException {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        int _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeInt(((enable)?(1):(0)));
          _data.writeInt(channelId_param);
          mRemote.transact(Stub.TRANSACTION_setEnabledWithMode, _data, _reply, 0);
          _reply.readException();
          _result = _reply.readInt();
        } finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }

      @Override
      public int setEnabledWithParams(boolean enable, int channelId_param, int position) throws android.os.RemoteException {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        int _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeInt(((enable)?(1):(0)));
          _data.writeInt(channelId_param);
          _data.writeInt(position);
          mRemote.transact(Stub.TRANSACTION_setEnabledWithParams, _data, _reply, 0);
          _reply.readException();
          _result = _reply.readInt();
        } finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }

      @Override
      public int setEnabled(boolean enable) throws android.os.RemoteException {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        int _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeInt(((enable)?(1):(0)));
          mRemote.transact(Stub.TRANSACTION_setEnabled, _data, _reply, 0);
          _reply.readException();
          _result = _reply.readInt();
        } finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }

      @Override
      public int setEffectParams(float value, int channelId_param, int vol_param) throws android.os.RemoteException {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        int _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeFloat(value);
          _data.writeInt(channelId_param);
          _data.writeInt(vol_param);
          mRemote.transact(Stub.TRANSACTION_setEffectParams, _data, _reply, 0);
          _reply.readException();
          _result = _reply.readInt();
        } finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }

      @Override
      public int setFloatParam(float value, int id_value) throws android.os.RemoteException {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        int _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeFloat(value);
          _data.writeInt(id_value);
          mRemote.transact(Stub.TRANSACTION_setFloatParam, _data, _reply, 0);
          _reply.readException();
          _result = _reply.readInt();
        } finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }

      @Override
      public float getFloatParam(int id_value) throws android.os.RemoteException {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        float _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeInt(id_value);
          mRemote.transact(Stub.TRANSACTION_getFloatParam, _data, _reply, 0);
          _reply.readException();
          _result = _reply.readFloat();
        } finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }

      @Override
      public java.lang.String getNameForIndex(int flag_param) throws android.os.RemoteException {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        java.lang.String _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeInt(flag_param);
          mRemote.transact(Stub.TRANSACTION_getNameForIndex, _data, _reply, 0);
          _reply.readException();
          _result = _reply.readString();
        } finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }

      @Override
      public void registerStateListener(com.zallarix.audio.manager.AudioEngineCallBackAidl callback) throws android.os.RemoteException {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeStrongBinder(((((callback!=null))?(callback.asBinder()):(null))));
          mRemote.transact(Stub.TRANSACTION_registerStateListener, _data, _reply, 0);
          _reply.readException();
        } finally {
          _reply.recycle();
          _data.recycle();
        }
      }

      @Override
      public void unregisterStateListener(com.zallarix.audio.manager.AudioEngineCallBackAidl callback) throws android.os.RemoteException {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeStrongBinder(((((callback!=null))?(callback.asBinder()):(null))));
          mRemote.transact(Stub.TRANSACTION_unregisterStateListener, _data, _reply, 0);
          _reply.readException();
        } finally {
          _reply.recycle();
          _data.recycle();
        }
      }

      @Override
      public int stopEngine() throws android.os.RemoteException {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        int _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          mRemote.transact(Stub.TRANSACTION_stopEngine, _data, _reply, 0);
          _reply.readException();
          _result = _reply.readInt();
        } finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }

      @Override
      public int pauseEngine() throws android.os.RemoteException {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        int _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          mRemote.transact(Stub.TRANSACTION_pauseEngine, _data, _reply, 0);
          _reply.readException();
          _result = _reply.readInt();
        } finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }

      @Override
      public int startSession(java.lang.String path_param, int flag, int loopCount_param, int freq_param, int freqOffset, java.lang.String duration) throws android.os.RemoteException {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        int _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeString(path_param);
          _data.writeInt(flag);
          _data.writeInt(loopCount_param);
          _data.writeInt(freq_param);
          _data.writeInt(freqOffset);
          _data.writeString(duration);
          mRemote.transact(Stub.TRANSACTION_startSession, _data, _reply, 0);
          _reply.readException();
          _result = _reply.readInt();
        } finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }

      @Override
      public int setMuted(int channelId_param, boolean muted) throws android.os.RemoteException {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        int _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeInt(channelId_param);
          _data.writeInt(((muted)?(1):(0)));
          mRemote.transact(Stub.TRANSACTION_setMuted, _data, _reply, 0);
          _reply.readException();
          _result = _reply.readInt();
        } finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }

      @Override
      public int setErrorFilter(int channelId_param) throws android.os.RemoteException {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        int _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeInt(channelId_param);
          mRemote.transact(Stub.TRANSACTION_setErrorFilter, _data, _reply, 0);
          _reply.readException();
          _result = _reply.readInt();
        } finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }

      @Override
      public int setInputGain(float value) throws android.os.RemoteException {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        int _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeFloat(value);
          mRemote.transact(Stub.TRANSACTION_setInputGain, _data, _reply, 0);
          _reply.readException();
          _result = _reply.readInt();
        } finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }

      @Override
      public int getSampleRate() throws android.os.RemoteException {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        int _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          mRemote.transact(Stub.TRANSACTION_getSampleRate, _data, _reply, 0);
          _reply.readException();
          _result = _reply.readInt();
        } finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }

      @Override
      public int startEngine() throws android.os.RemoteException {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        int _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          mRemote.transact(Stub.TRANSACTION_startEngine, _data, _reply, 0);
          _reply.readException();
          _result = _reply.readInt();
        } finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }

      @Override
      public int getBufferSize() throws android.os.RemoteException {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        int _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          mRemote.transact(Stub.TRANSACTION_getBufferSize, _data, _reply, 0);
          _reply.readException();
          _result = _reply.readInt();
        } finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }

      @Override
      public void registerAudioCallback(com.zallarix.audio.manager.SongEngineCallBackAidl callback) throws android.os.RemoteException {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeStrongBinder(((((callback!=null))?(callback.asBinder()):(null))));
          mRemote.transact(Stub.TRANSACTION_registerAudioCallback, _data, _reply, 0);
          _reply.readException();
        } finally {
          _reply.recycle();
          _data.recycle();
        }
      }

      @Override
      public void unregisterAudioCallback(com.zallarix.audio.manager.SongEngineCallBackAidl callback) throws android.os.RemoteException {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeStrongBinder(((((callback!=null))?(callback.asBinder()):(null))));
          mRemote.transact(Stub.TRANSACTION_unregisterAudioCallback, _data, _reply, 0);
          _reply.readException();
        } finally {
          _reply.recycle();
          _data.recycle();
        }
      }

      @Override
      public int startStream(int flag, java.lang.String ip, int port_param, int rtp_param) throws android.os.RemoteException {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        int _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeInt(flag);
          _data.writeString(ip);
          _data.writeInt(port_param);
          _data.writeInt(rtp_param);
          mRemote.transact(Stub.TRANSACTION_startStream, _data, _reply, 0);
          _reply.readException();
          _result = _reply.readInt();
        } finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }

      @Override
      public int selectDevice(int flag_param) throws android.os.RemoteException {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        int _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeInt(flag_param);
          mRemote.transact(Stub.TRANSACTION_selectDevice, _data, _reply, 0);
          _reply.readException();
          _result = _reply.readInt();
        } finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }

      @Override
      public int setRegion(java.lang.String region_param) throws android.os.RemoteException {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        int _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeString(region_param);
          mRemote.transact(Stub.TRANSACTION_setRegion, _data, _reply, 0);
          _reply.readException();
          _result = _reply.readInt();
        } finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }

      @Override
      public int startMixing(java.lang.String sessionId, java.lang.String host, java.lang.String config, int eventType, int encryption_param, boolean auto) throws android.os.RemoteException {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        int _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeString(sessionId);
          _data.writeString(host);
          _data.writeString(config);
          _data.writeInt(eventType);
          _data.writeInt(encryption_param);
          _data.writeInt(((auto)?(1):(0)));
          mRemote.transact(Stub.TRANSACTION_startMixing, _data, _reply, 0);
          _reply.readException();
          _result = _reply.readInt();
        } finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }

      @Override
      public int selectChannel(int flag) throws android.os.RemoteException {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        int _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeInt(flag);
          mRemote.transact(Stub.TRANSACTION_selectChannel, _data, _reply, 0);
          _reply.readException();
          _result = _reply.readInt();
        } finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }

      @Override
      public int getLatency() throws android.os.RemoteException {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        int _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          mRemote.transact(Stub.TRANSACTION_getLatency, _data, _reply, 0);
          _reply.readException();
          _result = _reply.readInt();
        } finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }

      @Override
      public int setRouteParam(int enabled_param, int level) throws android.os.RemoteException {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        int _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeInt(enabled_param);
          _data.writeInt(level);
          mRemote.transact(Stub.TRANSACTION_setRouteParam, _data, _reply, 0);
          _reply.readException();
          _result = _reply.readInt();
        } finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }

      @Override
      public int resumeChannel(int channelId_param) throws android.os.RemoteException {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        int _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeInt(channelId_param);
          mRemote.transact(Stub.TRANSACTION_resumeChannel, _data, _reply, 0);
          _reply.readException();
          _result = _reply.readInt();
        } finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }

      @Override
      public int getCodec() throws android.os.RemoteException {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        int _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          mRemote.transact(Stub.TRANSACTION_getCodec, _data, _reply, 0);
          _reply.readException();
          _result = _reply.readInt();
        } finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }

      @Override
      public int setPlaybackPath(java.lang.String sessionId, java.lang.String host, int eventType, int encryption_param) throws android.os.RemoteException {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        int _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeString(sessionId);
          _data.writeString(host);
          _data.writeInt(eventType);
          _data.writeInt(encryption_param);
          mRemote.transact(Stub.TRANSACTION_setPlaybackPath, _data, _reply, 0);
          _reply.readException();
          _result = _reply.readInt();
        } finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }

      @Override
      public int setSampleRate(int flag) throws android.os.RemoteException {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        int _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeInt(flag);
          mRemote.transact(Stub.TRANSACTION_setSampleRate, _data, _reply, 0);
          _reply.readException();
          _result = _reply.readInt();
        } finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }

      @Override
      public int setFrameSize(int flag) throws android.os.RemoteException {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        int _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeInt(flag);
          mRemote.transact(Stub.TRANSACTION_setFrameSize, _data, _reply, 0);
          _reply.readException();
          _result = _reply.readInt();
        } finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }

      @Override
      public int getNetworkState() throws android.os.RemoteException {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        int _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          mRemote.transact(Stub.TRANSACTION_getNetworkState, _data, _reply, 0);
          _reply.readException();
          _result = _reply.readInt();
        } finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }

      @Override
      public int setGainRange(float value, float max_param) throws android.os.RemoteException {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        int _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeFloat(value);
          _data.writeFloat(max_param);
          mRemote.transact(Stub.TRANSACTION_setGainRange, _data, _reply, 0);
          _reply.readException();
          _result = _reply.readInt();
        } finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }

      @Override
      public int setBufferSize(int flag) throws android.os.RemoteException {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        int _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeInt(flag);
          mRemote.transact(Stub.TRANSACTION_setBufferSize, _data, _reply, 0);
          _reply.readException();
          _result = _reply.readInt();
        } finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }

      @Override
      public int getPacketLoss() throws android.os.RemoteException {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        int _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          mRemote.transact(Stub.TRANSACTION_getPacketLoss, _data, _reply, 0);
          _reply.readException();
          _result = _reply.readInt();
        } finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }

      @Override
      public int setStreamRoute(java.lang.String session_param, java.lang.String host, int eventType, int encryption, java.lang.String version_param) throws android.os.RemoteException {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        int _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeString(session_param);
          _data.writeString(host);
          _data.writeInt(eventType);
          _data.writeInt(encryption);
          _data.writeString(version_param);
          mRemote.transact(Stub.TRANSACTION_setStreamRoute, _data, _reply, 0);
          _reply.readException();
          _result = _reply.readInt();
        } finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }

      @Override
      public int joinRoom(int flag, java.lang.String jsonConfig, int timeout_param, java.lang.String token, java.lang.String data) throws android.os.RemoteException {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        int _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeInt(flag);
          _data.writeString(jsonConfig);
          _data.writeInt(timeout_param);
          _data.writeString(token);
          _data.writeString(data);
          mRemote.transact(Stub.TRANSACTION_joinRoom, _data, _reply, 0);
          _reply.readException();
          _result = _reply.readInt();
        } finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }

      @Override
      public int setChannelPath(int flag, int val, java.lang.String channelName) throws android.os.RemoteException {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        int _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeInt(flag);
          _data.writeInt(val);
          _data.writeString(channelName);
          mRemote.transact(Stub.TRANSACTION_setChannelPath, _data, _reply, 0);
          _reply.readException();
          _result = _reply.readInt();
        } finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }

      @Override
      public int setUserId(java.lang.String user_param) throws android.os.RemoteException {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        int _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeString(user_param);
          mRemote.transact(Stub.TRANSACTION_setUserId, _data, _reply, 0);
          _reply.readException();
          _result = _reply.readInt();
        } finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }

      @Override
      public java.lang.String getVersion() throws android.os.RemoteException {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        java.lang.String _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          mRemote.transact(Stub.TRANSACTION_getVersion, _data, _reply, 0);
          _reply.readException();
          _result = _reply.readString();
        } finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }

      @Override
      public int getErrorCode() throws android.os.RemoteException {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        int _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          mRemote.transact(Stub.TRANSACTION_getErrorCode, _data, _reply, 0);
          _reply.readException();
          _result = _reply.readInt();
        } finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }

      @Override
      public void registerMonitor(com.zallarix.audio.manager.VoiceEngineExCallBackAidl callback) throws android.os.RemoteException {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeStrongBinder(((((callback!=null))?(callback.asBinder()):(null))));
          mRemote.transact(Stub.TRANSACTION_registerMonitor, _data, _reply, 0);
          _reply.readException();
        } finally {
          _reply.recycle();
          _data.recycle();
        }
      }

      @Override
      public void unregisterMonitor(com.zallarix.audio.manager.VoiceEngineExCallBackAidl callback) throws android.os.RemoteException {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeStrongBinder(((((callback!=null))?(callback.asBinder()):(null))));
          mRemote.transact(Stub.TRANSACTION_unregisterMonitor, _data, _reply, 0);
          _reply.readException();
        } finally {
          _reply.recycle();
          _data.recycle();
        }
      }

      @Override
      public int startRoomSession(java.lang.String sessionId, int flag, java.lang.String t, java.lang.String version_param, java.lang.String roomId, java.lang.String config, int channel, int mode) throws android.os.RemoteException {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        int _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeString(sessionId);
          _data.writeInt(flag);
          _data.writeString(t);
          _data.writeString(version_param);
          _data.writeString(roomId);
          _data.writeString(config);
          _data.writeInt(channel);
          _data.writeInt(mode);
          mRemote.transact(Stub.TRANSACTION_startRoomSession, _data, _reply, 0);
          _reply.readException();
          _result = _reply.readInt();
        } finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }

      @Override
      public int getJitter() throws android.os.RemoteException {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        int _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          mRemote.transact(Stub.TRANSACTION_getJitter, _data, _reply, 0);
          _reply.readException();
          _result = _reply.readInt();
        } finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }

      @Override
      public int startRecordTask(int flag, int taskId, int port, java.lang.String ip) throws android.os.RemoteException {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        int _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeInt(flag);
          _data.writeInt(taskId);
          _data.writeInt(port);
          _data.writeString(ip);
          mRemote.transact(Stub.TRANSACTION_startRecordTask, _data, _reply, 0);
          _reply.readException();
          _result = _reply.readInt();
        } finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }

      @Override
      public int setLatency(int flag) throws android.os.RemoteException {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        int _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeInt(flag);
          mRemote.transact(Stub.TRANSACTION_setLatency, _data, _reply, 0);
          _reply.readException();
          _result = _reply.readInt();
        } finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }

      @Override
      public int setVolumeLevel(int mic, int times) throws android.os.RemoteException {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        int _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeInt(mic);
          _data.writeInt(times);
          mRemote.transact(Stub.TRANSACTION_setVolumeLevel, _data, _reply, 0);
          _reply.readException();
          _result = _reply.readInt();
        } finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }

      @Override
      public int removeUser(java.lang.String user_param) throws android.os.RemoteException {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        int _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeString(user_param);
          mRemote.transact(Stub.TRANSACTION_removeUser, _data, _reply, 0);
          _reply.readException();
          _result = _reply.readInt();
        } finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }

      @Override
      public int getBitrate() throws android.os.RemoteException {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        int _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          mRemote.transact(Stub.TRANSACTION_getBitrate, _data, _reply, 0);
          _reply.readException();
          _result = _reply.readInt();
        } finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }

      @Override
      public int getFrameCount() throws android.os.RemoteException {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        int _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          mRemote.transact(Stub.TRANSACTION_getFrameCount, _data, _reply, 0);
          _reply.readException();
          _result = _reply.readInt();
        } finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }

      @Override
      public java.lang.String getSessionId() throws android.os.RemoteException {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        java.lang.String _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          mRemote.transact(Stub.TRANSACTION_getSessionId, _data, _reply, 0);
          _reply.readException();
          _result = _reply.readString();
        } finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }

      @Override
      public int bindChannel(java.lang.String user_param, int flag, java.lang.String channelName) throws android.os.RemoteException {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        int _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeString(user_param);
          _data.writeInt(flag);
          _data.writeString(channelName);
          mRemote.transact(Stub.TRANSACTION_bindChannel, _data, _reply, 0);
          _reply.readException();
          _result = _reply.readInt();
        } finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }

      @Override
      public int setStringFlag(java.lang.String user_param, boolean val) throws android.os.RemoteException {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        int _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeString(user_param);
          _data.writeInt(((val)?(1):(0)));
          mRemote.transact(Stub.TRANSACTION_setStringFlag, _data, _reply, 0);
          _reply.readException();
          _result = _reply.readInt();
        } finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }

      @Override
      public int clearUser(java.lang.String user_param) throws android.os.RemoteException {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        int _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeString(user_param);
          mRemote.transact(Stub.TRANSACTION_clearUser, _data, _reply, 0);
          _reply.readException();
          _result = _reply.readInt();
        } finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }

      @Override
      public int selectDeviceByName(java.lang.String user_param) throws android.os.RemoteException {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        int _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeString(user_param);
          mRemote.transact(Stub.TRANSACTION_selectDeviceByName, _data, _reply, 0);
          _reply.readException();
          _result = _reply.readInt();
        } finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }

      @Override
      public int queryStatus(java.lang.String user_param) throws android.os.RemoteException {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        int _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeString(user_param);
          mRemote.transact(Stub.TRANSACTION_queryStatus, _data, _reply, 0);
          _reply.readException();
          _result = _reply.readInt();
        } finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }

      @Override
      public int stopChannel(java.lang.String user_param) throws android.os.RemoteException {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        int _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeString(user_param);
          mRemote.transact(Stub.TRANSACTION_stopChannel, _data, _reply, 0);
          _reply.readException();
          _result = _reply.readInt();
        } finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }

      @Override
      public int setStringParam(java.lang.String user_param, int val) throws android.os.RemoteException {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        int _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeString(user_param);
          _data.writeInt(val);
          mRemote.transact(Stub.TRANSACTION_setStringParam, _data, _reply, 0);
          _reply.readException();
          _result = _reply.readInt();
        } finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }

      @Override
      public float getFloatForKey(java.lang.String user_param, int val) throws android.os.RemoteException {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        float _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeString(user_param);
          _data.writeInt(val);
          mRemote.transact(Stub.TRANSACTION_getFloatForKey, _data, _reply, 0);
          _reply.readException();
          _result = _reply.readFloat();
        } finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }

      @Override
      public float getVolume(int val_param) throws android.os.RemoteException {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        float _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeInt(val_param);
          mRemote.transact(Stub.TRANSACTION_getVolume, _data, _reply, 0);
          _reply.readException();
          _result = _reply.readFloat();
        } finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }

      @Override
      public int getRetryCount() throws android.os.RemoteException {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        int _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          mRemote.transact(Stub.TRANSACTION_getRetryCount, _data, _reply, 0);
          _reply.readException();
          _result = _reply.readInt();
        } finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }

      @Override
      public int getRoomCount() throws android.os.RemoteException {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        int _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          mRemote.transact(Stub.TRANSACTION_getRoomCount, _data, _reply, 0);
          _reply.readException();
          _result = _reply.readInt();
        } finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }

      @Override
      public int getMaxUsers() throws android.os.RemoteException {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        int _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          mRemote.transact(Stub.TRANSACTION_getMaxUsers, _data, _reply, 0);
          _reply.readException();
          _result = _reply.readInt();
        } finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }

      @Override
      public int setUserRole(java.lang.String user_param, int val) throws android.os.RemoteException {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        int _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeString(user_param);
          _data.writeInt(val);
          mRemote.transact(Stub.TRANSACTION_setUserRole, _data, _reply, 0);
          _reply.readException();
          _result = _reply.readInt();
        } finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }

      @Override
      public int leaveRoom(int flag, java.lang.String jsonConfig, int timeout, java.lang.String token, java.lang.String data) throws android.os.RemoteException {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        int _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeInt(flag);
          _data.writeString(jsonConfig);
          _data.writeInt(timeout);
          _data.writeString(token);
          _data.writeString(data);
          mRemote.transact(Stub.TRANSACTION_leaveRoom, _data, _reply, 0);
          _reply.readException();
          _result = _reply.readInt();
        } finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }

      @Override
      public int setVolumeTarget(int flag, int val, java.lang.String channelName) throws android.os.RemoteException {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        int _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeInt(flag);
          _data.writeInt(val);
          _data.writeString(channelName);
          mRemote.transact(Stub.TRANSACTION_setVolumeTarget, _data, _reply, 0);
          _reply.readException();
          _result = _reply.readInt();
        } finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }

      @Override
      public int setOutputGain(float gain) throws android.os.RemoteException {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        int _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeFloat(gain);
          mRemote.transact(Stub.TRANSACTION_setOutputGain, _data, _reply, 0);
          _reply.readException();
          _result = _reply.readInt();
        } finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }

      @Override
      public int setPitch(float val) throws android.os.RemoteException {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        int _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeFloat(val);
          mRemote.transact(Stub.TRANSACTION_setPitch, _data, _reply, 0);
          _reply.readException();
          _result = _reply.readInt();
        } finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }

      @Override
      public int convertFormat(java.lang.String user_param, int val, java.lang.String json, int bitrate, int length) throws android.os.RemoteException {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        int _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeString(user_param);
          _data.writeInt(val);
          _data.writeString(json);
          _data.writeInt(bitrate);
          _data.writeInt(length);
          mRemote.transact(Stub.TRANSACTION_convertFormat, _data, _reply, 0);
          _reply.readException();
          _result = _reply.readInt();
        } finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }

    }

    static final int TRANSACTION_openChannel = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);
    static final int TRANSACTION_getUserInfo = (android.os.IBinder.FIRST_CALL_TRANSACTION + 1);
    static final int TRANSACTION_registerEventListener = (android.os.IBinder.FIRST_CALL_TRANSACTION + 2);
    static final int TRANSACTION_unregisterEventListener = (android.os.IBinder.FIRST_CALL_TRANSACTION + 3);
    static final int TRANSACTION_initEngineWithConfig = (android.os.IBinder.FIRST_CALL_TRANSACTION + 4);
    static final int TRANSACTION_initEngineWithConfig2 = (android.os.IBinder.FIRST_CALL_TRANSACTION + 5);
    static final int TRANSACTION_placeCall = (android.os.IBinder.FIRST_CALL_TRANSACTION + 6);
    static final int TRANSACTION_placeCallWithParams2 = (android.os.IBinder.FIRST_CALL_TRANSACTION + 7);
    static final int TRANSACTION_getEngineState = (android.os.IBinder.FIRST_CALL_TRANSACTION + 8);
    static final int TRANSACTION_resetEngine = (android.os.IBinder.FIRST_CALL_TRANSACTION + 9);
    static final int TRANSACTION_setMode = (android.os.IBinder.FIRST_CALL_TRANSACTION + 10);
    static final int TRANSACTION_clearState = (android.os.IBinder.FIRST_CALL_TRANSACTION + 11);
    static final int TRANSACTION_setEnabledWithMode = (android.os.IBinder.FIRST_CALL_TRANSACTION + 12);
    static final int TRANSACTION_setEnabledWithParams = (android.os.IBinder.FIRST_CALL_TRANSACTION + 13);
    static final int TRANSACTION_setEnabled = (android.os.IBinder.FIRST_CALL_TRANSACTION + 14);
    static final int TRANSACTION_setEffectParams = (android.os.IBinder.FIRST_CALL_TRANSACTION + 15);
    static final int TRANSACTION_setFloatParam = (android.os.IBinder.FIRST_CALL_TRANSACTION + 16);
    static final int TRANSACTION_getFloatParam = (android.os.IBinder.FIRST_CALL_TRANSACTION + 17);
    static final int TRANSACTION_getNameForIndex = (android.os.IBinder.FIRST_CALL_TRANSACTION + 18);
    static final int TRANSACTION_registerStateListener = (android.os.IBinder.FIRST_CALL_TRANSACTION + 19);
    static final int TRANSACTION_unregisterStateListener = (android.os.IBinder.FIRST_CALL_TRANSACTION + 20);
    static final int TRANSACTION_stopEngine = (android.os.IBinder.FIRST_CALL_TRANSACTION + 21);
    static final int TRANSACTION_pauseEngine = (android.os.IBinder.FIRST_CALL_TRANSACTION + 22);
    static final int TRANSACTION_startSession = (android.os.IBinder.FIRST_CALL_TRANSACTION + 23);
    static final int TRANSACTION_setMuted = (android.os.IBinder.FIRST_CALL_TRANSACTION + 24);
    static final int TRANSACTION_setErrorFilter = (android.os.IBinder.FIRST_CALL_TRANSACTION + 25);
    static final int TRANSACTION_setInputGain = (android.os.IBinder.FIRST_CALL_TRANSACTION + 26);
    static final int TRANSACTION_getSampleRate = (android.os.IBinder.FIRST_CALL_TRANSACTION + 27);
    static final int TRANSACTION_startEngine = (android.os.IBinder.FIRST_CALL_TRANSACTION + 28);
    static final int TRANSACTION_getBufferSize = (android.os.IBinder.FIRST_CALL_TRANSACTION + 29);
    static final int TRANSACTION_registerAudioCallback = (android.os.IBinder.FIRST_CALL_TRANSACTION + 30);
    static final int TRANSACTION_unregisterAudioCallback = (android.os.IBinder.FIRST_CALL_TRANSACTION + 31);
    static final int TRANSACTION_startStream = (android.os.IBinder.FIRST_CALL_TRANSACTION + 32);
    static final int TRANSACTION_selectDevice = (android.os.IBinder.FIRST_CALL_TRANSACTION + 33);
    static final int TRANSACTION_setRegion = (android.os.IBinder.FIRST_CALL_TRANSACTION + 34);
    static final int TRANSACTION_startMixing = (android.os.IBinder.FIRST_CALL_TRANSACTION + 35);
    static final int TRANSACTION_selectChannel = (android.os.IBinder.FIRST_CALL_TRANSACTION + 36);
    static final int TRANSACTION_getLatency = (android.os.IBinder.FIRST_CALL_TRANSACTION + 37);
    static final int TRANSACTION_setRouteParam = (android.os.IBinder.FIRST_CALL_TRANSACTION + 38);
    static final int TRANSACTION_resumeChannel = (android.os.IBinder.FIRST_CALL_TRANSACTION + 39);
    static final int TRANSACTION_getCodec = (android.os.IBinder.FIRST_CALL_TRANSACTION + 40);
    static final int TRANSACTION_setPlaybackPath = (android.os.IBinder.FIRST_CALL_TRANSACTION + 41);
    static final int TRANSACTION_setSampleRate = (android.os.IBinder.FIRST_CALL_TRANSACTION + 42);
    static final int TRANSACTION_setFrameSize = (android.os.IBinder.FIRST_CALL_TRANSACTION + 43);
    static final int TRANSACTION_getNetworkState = (android.os.IBinder.FIRST_CALL_TRANSACTION + 44);
    static final int TRANSACTION_setGainRange = (android.os.IBinder.FIRST_CALL_TRANSACTION + 45);
    static final int TRANSACTION_setBufferSize = (android.os.IBinder.FIRST_CALL_TRANSACTION + 46);
    static final int TRANSACTION_getPacketLoss = (android.os.IBinder.FIRST_CALL_TRANSACTION + 47);
    static final int TRANSACTION_setStreamRoute = (android.os.IBinder.FIRST_CALL_TRANSACTION + 48);
    static final int TRANSACTION_joinRoom = (android.os.IBinder.FIRST_CALL_TRANSACTION + 49);
    static final int TRANSACTION_setChannelPath = (android.os.IBinder.FIRST_CALL_TRANSACTION + 50);
    static final int TRANSACTION_setUserId = (android.os.IBinder.FIRST_CALL_TRANSACTION + 51);
    static final int TRANSACTION_getVersion = (android.os.IBinder.FIRST_CALL_TRANSACTION + 52);
    static final int TRANSACTION_getErrorCode = (android.os.IBinder.FIRST_CALL_TRANSACTION + 53);
    static final int TRANSACTION_registerMonitor = (android.os.IBinder.FIRST_CALL_TRANSACTION + 54);
    static final int TRANSACTION_unregisterMonitor = (android.os.IBinder.FIRST_CALL_TRANSACTION + 55);
    static final int TRANSACTION_startRoomSession = (android.os.IBinder.FIRST_CALL_TRANSACTION + 56);
    static final int TRANSACTION_getJitter = (android.os.IBinder.FIRST_CALL_TRANSACTION + 57);
    static final int TRANSACTION_startRecordTask = (android.os.IBinder.FIRST_CALL_TRANSACTION + 58);
    static final int TRANSACTION_setLatency = (android.os.IBinder.FIRST_CALL_TRANSACTION + 59);
    static final int TRANSACTION_setVolumeLevel = (android.os.IBinder.FIRST_CALL_TRANSACTION + 60);
    static final int TRANSACTION_removeUser = (android.os.IBinder.FIRST_CALL_TRANSACTION + 61);
    static final int TRANSACTION_getBitrate = (android.os.IBinder.FIRST_CALL_TRANSACTION + 62);
    static final int TRANSACTION_getFrameCount = (android.os.IBinder.FIRST_CALL_TRANSACTION + 63);
    static final int TRANSACTION_getSessionId = (android.os.IBinder.FIRST_CALL_TRANSACTION + 64);
    static final int TRANSACTION_bindChannel = (android.os.IBinder.FIRST_CALL_TRANSACTION + 65);
    static final int TRANSACTION_setStringFlag = (android.os.IBinder.FIRST_CALL_TRANSACTION + 66);
    static final int TRANSACTION_clearUser = (android.os.IBinder.FIRST_CALL_TRANSACTION + 67);
    static final int TRANSACTION_selectDeviceByName = (android.os.IBinder.FIRST_CALL_TRANSACTION + 68);
    static final int TRANSACTION_queryStatus = (android.os.IBinder.FIRST_CALL_TRANSACTION + 69);
    static final int TRANSACTION_stopChannel = (android.os.IBinder.FIRST_CALL_TRANSACTION + 70);
    static final int TRANSACTION_setStringParam = (android.os.IBinder.FIRST_CALL_TRANSACTION + 71);
    static final int TRANSACTION_getFloatForKey = (android.os.IBinder.FIRST_CALL_TRANSACTION + 72);
    static final int TRANSACTION_getVolume = (android.os.IBinder.FIRST_CALL_TRANSACTION + 73);
    static final int TRANSACTION_getRetryCount = (android.os.IBinder.FIRST_CALL_TRANSACTION + 74);
    static final int TRANSACTION_getRoomCount = (android.os.IBinder.FIRST_CALL_TRANSACTION + 75);
    static final int TRANSACTION_getMaxUsers = (android.os.IBinder.FIRST_CALL_TRANSACTION + 76);
    static final int TRANSACTION_setUserRole = (android.os.IBinder.FIRST_CALL_TRANSACTION + 77);
    static final int TRANSACTION_leaveRoom = (android.os.IBinder.FIRST_CALL_TRANSACTION + 78);
    static final int TRANSACTION_setVolumeTarget = (android.os.IBinder.FIRST_CALL_TRANSACTION + 79);
    static final int TRANSACTION_setOutputGain = (android.os.IBinder.FIRST_CALL_TRANSACTION + 80);
    static final int TRANSACTION_setPitch = (android.os.IBinder.FIRST_CALL_TRANSACTION + 81);
    static final int TRANSACTION_convertFormat = (android.os.IBinder.FIRST_CALL_TRANSACTION + 82);
  }

  public int openChannel(int what, java.lang.String parama) throws android.os.RemoteException;

  public java.lang.String getUserInfo(int what, java.lang.String parama) throws android.os.RemoteException;

  public void registerEventListener(com.zallarix.audio.manager.VoiceEngineCallBackAidl callback) throws android.os.RemoteException;

  public void unregisterEventListener(com.zallarix.audio.manager.VoiceEngineCallBackAidl callback) throws android.os.RemoteException;

  public int initEngineWithConfig(com.zallarix.audio.manager.VoiceEngineConfig config) throws android.os.RemoteException;

  public int initEngineWithConfig2(com.zallarix.audio.manager.VoiceEngineConfig2 config) throws android.os.RemoteException;

  public int placeCall(com.zallarix.audio.manager.VoiceEngineCallParam params) throws android.os.RemoteException;

  public int placeCallWithParams2(com.zallarix.audio.manager.VoiceEngineCallParam2 params) throws android.os.RemoteException;

  public int getEngineState() throws android.os.RemoteException;

  public int resetEngine() throws android.os.RemoteException;

  public int setMode(int channelId_param) throws android.os.RemoteException;

  public int clearState() throws android.os.RemoteException;

  public int setEnabledWithMode(boolean enable, int channelId_param) throws android.os.RemoteException;

  public int setEnabledWithParams(boolean enable, int channelId_param, int position) throws android.os.RemoteException;

  public int setEnabled(boolean enable) throws android.os.RemoteException;

  public int setEffectParams(float value, int channelId_param, int vol_param) throws android.os.RemoteException;

  public int setFloatParam(float value, int id_value) throws android.os.RemoteException;

  public float getFloatParam(int id_value) throws android.os.RemoteException;

  public java.lang.String getNameForIndex(int flag_param) throws android.os.RemoteException;

  public void registerStateListener(com.zallarix.audio.manager.AudioEngineCallBackAidl callback) throws android.os.RemoteException;

  public void unregisterStateListener(com.zallarix.audio.manager.AudioEngineCallBackAidl callback) throws android.os.RemoteException;

  public int stopEngine() throws android.os.RemoteException;

  public int pauseEngine() throws android.os.RemoteException;

  public int startSession(java.lang.String path_param, int flag, int loopCount_param, int freq_param, int freqOffset, java.lang.String duration) throws android.os.RemoteException;

  public int setMuted(int channelId_param, boolean muted) throws android.os.RemoteException;

  public int setErrorFilter(int channelId_param) throws android.os.RemoteException;

  public int setInputGain(float value) throws android.os.RemoteException;

  public int getSampleRate() throws android.os.RemoteException;

  public int startEngine() throws android.os.RemoteException;

  public int getBufferSize() throws android.os.RemoteException;

  public void registerAudioCallback(com.zallarix.audio.manager.SongEngineCallBackAidl callback) throws android.os.RemoteException;

  public void unregisterAudioCallback(com.zallarix.audio.manager.SongEngineCallBackAidl callback) throws android.os.RemoteException;

  public int startStream(int flag, java.lang.String ip, int port_param, int rtp_param) throws android.os.RemoteException;

  public int selectDevice(int flag_param) throws android.os.RemoteException;

  public int setRegion(java.lang.String region_param) throws android.os.RemoteException;

  public int startMixing(java.lang.String sessionId, java.lang.String host, java.lang.String config, int eventType, int encryption_param, boolean auto) throws android.os.RemoteException;

  public int selectChannel(int flag) throws android.os.RemoteException;

  public int getLatency() throws android.os.RemoteException;

  public int setRouteParam(int enabled_param, int level) throws android.os.RemoteException;

  public int resumeChannel(int channelId_param) throws android.os.RemoteException;

  public int getCodec() throws android.os.RemoteException;

  public int setPlaybackPath(java.lang.String sessionId, java.lang.String host, int eventType, int encryption_param) throws android.os.RemoteException;

  public int setSampleRate(int flag) throws android.os.RemoteException;

  public int setFrameSize(int flag) throws android.os.RemoteException;

  public int getNetworkState() throws android.os.RemoteException;

  public int setGainRange(float value, float max_param) throws android.os.RemoteException;

  public int setBufferSize(int flag) throws android.os.RemoteException;

  public int getPacketLoss() throws android.os.RemoteException;

  public int setStreamRoute(java.lang.String session_param, java.lang.String host, int eventType, int encryption, java.lang.String version_param) throws android.os.RemoteException;

  public int joinRoom(int flag, java.lang.String jsonConfig, int timeout_param, java.lang.String token, java.lang.String data) throws android.os.RemoteException;

  public int setChannelPath(int flag, int val, java.lang.String channelName) throws android.os.RemoteException;

  public int setUserId(java.lang.String user_param) throws android.os.RemoteException;

  public java.lang.String getVersion() throws android.os.RemoteException;

  public int getErrorCode() throws android.os.RemoteException;

  public void registerMonitor(com.zallarix.audio.manager.VoiceEngineExCallBackAidl callback) throws android.os.RemoteException;

  public void unregisterMonitor(com.zallarix.audio.manager.VoiceEngineExCallBackAidl callback) throws android.os.RemoteException;

  public int startRoomSession(java.lang.String sessionId, int flag, java.lang.String t, java.lang.String version_param, java.lang.String roomId, java.lang.String config, int channel, int mode) throws android.os.RemoteException;

  public int getJitter() throws android.os.RemoteException;

  public int startRecordTask(int flag, int taskId, int port, java.lang.String ip) throws android.os.RemoteException;

  public int setLatency(int flag) throws android.os.RemoteException;

  public int setVolumeLevel(int mic, int times) throws android.os.RemoteException;

  public int removeUser(java.lang.String user_param) throws android.os.RemoteException;

  public int getBitrate() throws android.os.RemoteException;

  public int getFrameCount() throws android.os.RemoteException;

  public java.lang.String getSessionId() throws android.os.RemoteException;

  public int bindChannel(java.lang.String user_param, int flag, java.lang.String channelName) throws android.os.RemoteException;

  public int setStringFlag(java.lang.String user_param, boolean val) throws android.os.RemoteException;

  public int clearUser(java.lang.String user_param) throws android.os.RemoteException;

  public int selectDeviceByName(java.lang.String user_param) throws android.os.RemoteException;

  public int queryStatus(java.lang.String user_param) throws android.os.RemoteException;

  public int stopChannel(java.lang.String user_param) throws android.os.RemoteException;

  public int setStringParam(java.lang.String user_param, int val) throws android.os.RemoteException;

  public float getFloatForKey(java.lang.String user_param, int val) throws android.os.RemoteException;

  public float getVolume(int val_param) throws android.os.RemoteException;

  public int getRetryCount() throws android.os.RemoteException;

  public int getRoomCount() throws android.os.RemoteException;

  public int getMaxUsers() throws android.os.RemoteException;

  public int setUserRole(java.lang.String user_param, int val) throws android.os.RemoteException;

  public int leaveRoom(int flag, java.lang.String jsonConfig, int timeout, java.lang.String token, java.lang.String data) throws android.os.RemoteException;

  public int setVolumeTarget(int flag, int val, java.lang.String channelName) throws android.os.RemoteException;

  public int setOutputGain(float gain) throws android.os.RemoteException;

  public int setPitch(float val) throws android.os.RemoteException;

  public int convertFormat(java.lang.String user_param, int val, java.lang.String json, int bitrate, int length) throws android.os.RemoteException;
}
