/*
 * Collects the numeric codes used by an audio engine: result codes for API calls, error codes for
 * upload and download tasks, device types, device status values and a set of loose integer
 * constants. Each enum stores one int and returns it from both getValue and toString, so printing
 * a constant shows its number rather than its name. DEVICE_TYPE and DEVICE_STATUS add lookups from
 * an int back to a constant, and DEVICE_TYPE also maps ints to Chinese display labels. The enums
 * and the loose constants share many numbers, so a bare int has no single meaning unless its
 * source set is known.
 */
package com.zallarix.audio.manager;

public class VoiceTypesDef {
  /**
   * Zero means success and every other value is negative, grouped by range: -1 to -17 general and
   * engine setup, -20s directories and recording, -30s tasks, -40s devices, -50s upload and
   * download, -100 to -124 init and calls, -150 to -182 wav and gateway, -200s voice core. Because
   * the ranges have gaps, a value cannot be derived from a constant's position.
   */
  public enum VOICE_API_RES {
    API_RES_OK(0), // 无错误
    API_RES_FUN_INVALID(-1), // 接口不可用
    API_RES_OTHER_ERR(-2), // 其它错误
    API_RES_PARAM_INVALID(-3), // 参数不合法
    API_RES_PARAM_TAG_UNWORKED(-4), // 该参数当前不支持修改
    API_RES_CALLBACK_TYPE_INVALID(-5), // 回调类型错误
    API_RES_GET_PARAM_ABNORMAL(-6), // 获取参数失败
    API_RES_SET_PARAM_ABNORMAL(-7), // 设置参数失败
    API_RES_ENGINE_UNINIT(-8), // 引擎未初始化
    API_RES_ENGINE_INIT_FAILED(-9), // 音频引擎初始化失败
    API_RES_ENGINE_EX_LAOD_FAILED(-10), // 加载引擎模块失败
    API_RES_LOAD_AUDIO_DRIVE(-11), // 音频设备驱动加载失败
    API_RES_AUDIO_DRIVE_FAILED(-12), // 音频设备模块无法使用
    API_RES_SYSTEM_DEVCTRL_FAILED(-13), // 系统音频设备管理异常
    API_RES_SYSTEM_DEVCTRL_INVALID(-14), // 系统音频管理缺失
    API_RES_SYSTEM_DEV_CTRL_FAILED(-15), // 控制系统音频设备出错
    API_RES_INPUT_FILE_INVALID(-16), // 输入文件错误,检查URL或本地文件路径
    API_RES_ENGINE_INIT_ALREADY(-17), // 已经初始化了

    API_RES_LOG_DIR_INVALID(-20), // 日志目录创建失败
    API_RES_RECORD_DIR_NULL(-21), // 未指定录音文件目录
    API_RES_DOWNLOAD_DIR_NULL(-22), // 未指定下载目录
    API_RES_RECORD_DIR_INVALID(-23), // 录音目录不合法
    API_RES_RECORD_MODE_INALID(-24), // 录音模式不合法
    API_RES_DOWNLOAD_DIR_INVALID(-25), // 下载目录不合法
    API_RES_RECORD_OVER_LIMIT(-26), // 超过最大录音路数
    API_RES_RECORD_INTERRUPT(-27), // 录音被中断

    API_RES_ADUIO_TASK_PARSE_FAIL(-30), // 音频任务解析失败
    API_RES_AUDIO_TASK_CREATE_FAIL(-31), // 音频任务创建失败
    API_RES_AUDIO_TASK_START_FAIL(-32), // 音频任务开启失败
    API_RES_AUDIO_TASK_EXISTED(-33), // 任务已经存在
    API_RES_ADUIO_TASK_UNEXSTED(-34), // 没有这个音频任务
    API_RES_AUDIO_TASK_END_NULL(-35), // 音频任务为空
    API_RES_AUDIO_TASK_COUNT_LIMIT(-36), // 已达到任务的最大可并发数
    API_RES_AUDIO_TASK_FINISH(-37), // 该音频任务已经完成
    API_RES_AUDIO_TASK_INVALID(-38), // 任务无效
    API_RES_AUDIO_FILEFORMAT_WRONG(-39), // 音频输入文件数据格式不正确

    API_RES_INPUT_DEVS_NULL(-40), // 获取音频输入设备为空
    API_RES_OUTPUT_DEVS_NULL(-41), // 获取音频输出设备为空
    API_RES_NO_AUDIO_INPUT(-42), // 无音频输入
    API_RES_INPUT_DEV_IN_USE(-43), // 输入设备正在使用
    API_RES_OUTPUT_DEV_IN_USE(-44), // 输出设备正在使用

    API_RES_UPLOAD_EXISTED(-50), // 上传任务已经存在
    API_RES_UPLOAD_SERVICE_INVALID(-51), // 上传服务无效
    AIP_RES_DOWNLOAD_EXISTED(-52), // 下载任务已经存在
    API_RES_DOWNLOAD_URL_INVALID(-53), // 下载URL不合法

    API_RES_INIT_SENDER_FAIL(-100), // 初始化发送失败
    API_RES_INIT_RECEIVER_FAIL(-101), // 初始化接收失败
    API_RES_INIT_CAPTURE_FAIL(-102), // 初始化采集失败
    API_RES_INIT_PLAY_FAIL(-103), // 初始化播放失败
    API_RES_CALL_UNSTART(-121), // 通话未开始
    API_RES_CALL_UNPAUSE(-122), // 通话未暂停
    API_RES_CALL_START_ALREADY(-123), // 通话已经开始
    API_RES_CALL_PAUSE_ALREADY(-124), // 通话已经暂停

    API_RES_PLAY_WAV_FAIL(-150), // 播放wav音频失败
    API_RES_PLAY_WAV_NONE(-151), // 未找到需要播放的wav音频
    API_RES_INIT_DGW_FAIL(-170), // 音频网关初始化失败
    API_RES_UPDATE_DGW_FAIL(-180), // 音频网关更新失败
    API_RES_GET_STATUS_DGW_FAIL(-182), // 获取音频网关状态失败

    API_RES_VOICE_CALL_CREATE_FAIL(-200), //语音通话任务创建失败
    API_RES_VOICE_CALL_START_FAIL(-201), //语音通话开始任务失败
    API_RES_VOICE_CORE_LOAD_FAIL(-202), //语音引擎库加载失败
    API_RES_VOICE_CORE_CREATE_FAIL(-203), //语音引擎创建失败
    API_RES_VOICE_CORE_INIT_FAIL(-204), //语音引擎初始化失败
    API_RES_VOICE_CORE_NOT_EXIST(-205), //语音引擎不存在
    API_RES_CHANNEL_INIT_FAIL(-206), //频道初始化失败
    API_RES_CHANNEL_ALREADY_EXIST(-207), //频道已存在
    API_RES_CHANNEL_NOT_EXIST(-208), //频道不存在
    API_RES_USER_NOT_EXIST(-209), //用户不存在
    API_RES_USER_QUERY_FAIL(-210), //用户查询失败
    API_RES_TIMESTAMP_GET_FAILED(-211), //获取时间戳失败
    API_RES_RESET_CODEC_FAILED(-212), //重置编解码器失败

    API_RES_GET_AUDIOPKT_STATE_FAIL(-213), //获取音频包状态失败
    ;

    /**
     * Set once by the constructor and independent of ordinal(). For example,
     * API_RES_LOG_DIR_INVALID has ordinal 18 but value -20.
     */
    private int nValue;

    VOICE_API_RES(int nValue) {
      this.nValue = nValue;
    }

    /**
     * Returns the number, e.g. "-8" for API_RES_ENGINE_UNINIT, so logs and string concatenation
     * show codes; use name() to get the constant's name.
     */
    @Override
    public String toString() {
      return String.valueOf(nValue);
    }

    public int getValue() {
      return nValue;
    }
  }
  /**
   * These loose codes reuse enum numbers. -102 and -103 equal LOADTASK_HTTP_SEND and
   * LOADTASK_HTTP_URL, and -120 and -121 equal LOADTASK_HTTP_DATA_RECV_FAIL and
   * LOADTASK_HTTP_DATA_RECV_ZERO. Yet -102 is also API_RES_INIT_CAPTURE_FAIL and -121 is also
   * API_RES_CALL_UNSTART.
   */
  public static int HTTP_SEND_ERROR = -102;
  public static int HTTP_URL_ERROR = -103;
  public static int HTTP_DATA_RECV_ERROR = -120;
  public static int HTTP_DATA_RECV_ZERO = -121;

  /**
   * Same numbers as API_RES_PLAY_WAV_FAIL and API_RES_PLAY_WAV_NONE.
   */
  public static int PLAY_WAV_ERROR = -150;
  public static int PLAY_WAV_NONE = -151;

  public static int ENGINE_ERROR_160 = -160;
  public static int ENGINE_ERROR_161 = -161;
  public static int ENGINE_ERROR_162 = -162;
  /**
   * -170 and -180 match API_RES_INIT_DGW_FAIL and API_RES_UPDATE_DGW_FAIL.
   */
  public static int DGW_INIT_ERROR = -170;
  public static int DGW_UPDATE_ERROR = -180;

  public static int EVENT_CODE_10 = 10;
  public static int EVENT_CODE_11 = 11;
  public static int EVENT_CODE_12 = 12;
  public static int EVENT_CODE_13 = 13;
  public static int EVENT_CODE_14 = 14;
  public static int EVENT_CODE_15 = 15;
  public static int EVENT_CODE_16 = 16;
  public static int EVENT_CODE_17 = 17;
  public static int EVENT_CODE_18 = 18;
  public static int EVENT_CODE_19 = 19;
  public static int EVENT_CODE_20 = 20;
  public static int EVENT_CODE_21 = 21;
  public static int EVENT_CODE_22 = 22;
  public static int EVENT_CODE_23 = 23;
  public static int EVENT_CODE_24 = 24;
  public static int DEVICE_CODE_7 = 7;
  public static int EVENT_CODE_25 = 25;

  public static int TASK_CODE_90 = 90;
  public static int TASK_CODE_91 = 91;
  public static int TASK_CODE_92 = 92;

  public static int TASK_CODE_100 = 100;
  public static int TASK_CODE_101 = 101;
  public static int TASK_CODE_102 = 102;
  public static int TASK_CODE_103 = 103;
  public static int TASK_CODE_104 = 104;
  public static int TASK_CODE_105 = 105;
  public static int TASK_CODE_106 = 106;
  public static int TASK_CODE_107 = 107;
  public static int TASK_CODE_108 = 108;
  public static int TASK_CODE_109 = 109;
  public static int TASK_CODE_110 = 110;
  public static int TASK_CODE_111 = 111;

  public static int MAX_CODE_10000 = 10000;
  public static int CODE_9999 = 9999;

  /**
   * These hold the same values as EVENT_CODE_10 through EVENT_CODE_15 above, so comparing an int
   * against either name gives the same result.
   */
  public static int EVENT_CODE_10_ALT = 10;
  public static int EVENT_CODE_11_ALT = 11;
  public static int EVENT_CODE_12_ALT = 12;
  public static int EVENT_CODE_13_ALT = 13;
  public static int EVENT_CODE_14_ALT = 14;
  public static int EVENT_CODE_15_ALT = 15;
  public static int DEVICE_CODE_8 = 8;

  public static int EVENT_CODE_10_BASE = 10;
  public static int VALUE_20 = 20;
  public static int VALUE_21 = 21;
  public static int VALUE_22 = 22;
  public static int VALUE_23 = 23;
  public static int VALUE_24 = 24;
  public static int VALUE_30 = 30;
  public static int VALUE_31 = 31;
  public static int VALUE_32 = 32;
  public static int VALUE_33 = 33;
  public static int VALUE_34 = 34;
  public static int VALUE_35 = 35;
  public static int VALUE_36 = 36;
  public static int VALUE_37 = 37;
  public static int VALUE_38 = 38;

  /**
   * ERR_NEG_1 to ERR_NEG_5 carry the same numbers as API_RES_FUN_INVALID through
   * API_RES_CALLBACK_TYPE_INVALID and as LOADTASK_OTHER through LOADTASK_SOCKET_INIT. ERR_NEG_101
   * also equals LOADTASK_HTTP_CONNECT.
   */
  public static int COUNTER_ZERO = 0;
  public static int ERR_NEG_1 = -1;
  public static int ERR_NEG_2 = -2;
  public static int ERR_NEG_3 = -3;
  public static int ERR_NEG_4 = -4;
  public static int ERR_NEG_5 = -5;
  public static int ERR_NEG_56 = -56;
  public static int ERR_NEG_100 = -100;
  public static int ERR_NEG_101 = -101;

  /**
   * Error codes for upload and download tasks: -1 to -12 cover the socket, file and server steps,
   * -101 to -107 the HTTP request and reply, and -120 to -122 the HTTP data transfer.
   */
  public enum LOADTASK_ERROR_CODE {
    LOADTASK_OK(0), // 无错误
    LOADTASK_OTHER(-1), // 其它错误
    LOADTASK_PARSEHOST(-2), // 解析服务器地址
    LOADTASK_SENDQUERY(-3), // 发送请求
    LOADTASK_SERVER_DENY(-4), // 服务器拒收请求
    LOADTASK_SOCKET_INIT(-5), // 初始化SOCKET失败
    LOADTASK_FILE_READ(-6), // 读取本地文件数据失败
    LOADTASK_RECVREPLY(-7), // 接收服务器反馈失败
    LOADTASK_FILE_WRITE(-8), // 写入本地文件失败
    LOADTASK_UPLOAD_AUDIO(-9), // 上传音频失败
    LOADTASK_UPLOAD_AUDIO_SEND(-10), // 发送上传音频数据失败
    LOADTASK_RECVDATA(-11), // 接收数据失败
    LOADTASK_PARSE_AUDIO_URL(-12), // 音频URL解析失败
    LOADTASK_HTTP_CONNECT(-101), // 创建HTTP连接失败
    LOADTASK_HTTP_SEND(-102), // HTTP发送失败
    LOADTASK_HTTP_URL(-103), // HTTP URL问题
    LOADTASK_HTTP_REPLY_RECV_FAIL(-104), // HTTP接收反馈失败
    LOADTASK_HTTP_REPLY_RECV_ZERO(-105), // HTTP接收反馈数据为0
    LOADTASK_HTTP_REPLY_RECV_NEG(-106), // HTTP接收反馈数据小于0
    LOADTASK_HTTP_PARSE_REPLY(-107), // HTTP解析反馈数据失败
    LOADTASK_HTTP_DATA_RECV_FAIL(-120), // HTTP接收数据失败
    LOADTASK_HTTP_DATA_RECV_ZERO(-121), // HTTP接收数据为0
    LOADTASK_HTTP_DATA_RECV_NEG(-122), // HTTP接收数据小于0

    LOADTASK_HTTP_REPLYCODE(-50000); // HTTP接收反馈码
    private int nValue;

    LOADTASK_ERROR_CODE(int nValue) {
      this.nValue = nValue;
    }

    @Override
    public String toString() {
      return String.valueOf(nValue);
    }

    public int getValue() {
      return nValue;
    }
  }

  /**
   * The numbers 0 to 6 run in declaration order, so here each value equals the constant's ordinal.
   */
  public enum DEVICE_TYPE {
    DEVICE_UNKNOWN(0),
    DEVICE_HEADSET(1),
    DEVICE_BLUETOOTH_HFP(2),
    DEVICE_BLUETOOTH_A2DP(3),
    DEVICE_BUILTIN_RECEIVER(4),
    DEVICE_BUILTIN_SPEAKER(5),
    DEVICE_BUILTIN_MICROPHONE(6),
    ;

    private int nValue;

    DEVICE_TYPE(int nValue) {
      this.nValue = nValue;
    }

    public int getValue() {
      return nValue;
    }

    @Override
    public String toString() {
      return String.valueOf(nValue);
    }

    /**
     * Reverse of getValue for 0 to 6. Any other int, negative or above 6, also returns
     * DEVICE_UNKNOWN, so an out-of-range input looks the same as a real 0.
     */
    public static DEVICE_TYPE compareValue(int value) {
      switch (value) {
        case 0:
          return DEVICE_UNKNOWN;
        case 1:
          return DEVICE_HEADSET;
        case 2:
          return DEVICE_BLUETOOTH_HFP;
        case 3:
          return DEVICE_BLUETOOTH_A2DP;
        case 4:
          return DEVICE_BUILTIN_RECEIVER;
        case 5:
          return DEVICE_BUILTIN_SPEAKER;
        case 6:
          return DEVICE_BUILTIN_MICROPHONE;
        default:
          return DEVICE_UNKNOWN;
      }
    }

    /**
     * Returns a Chinese display label for the raw int rather than for the enum, in DEVICE_TYPE
     * order. For example, 5 gives the built-in speaker label, and unlisted values get the
     * unknown-type label.
     */
    public static String compareStringName(int value) {
      switch (value) {
        case 0:
          return "设备类型不明";
        case 1:
          return "有线耳机";
        case 2:
          return "hfp协议蓝牙";
        case 3:
          return "a2dp协议蓝牙";
        case 4:
          return "内置听筒";
        case 5:
          return "内置扬声器";
        case 6:
          return "内置麦克风";
        default:
          return "设备类型不明";
      }
    }

    /**
     * Label variant for an input device: 1 to 3 keep their headset and Bluetooth labels, while 4,
     * 5 and 6 (receiver, speaker, microphone) all return the built-in microphone label. So 5 reads
     * as built-in microphone here but as built-in speaker in compareStringName.
     */
    public static String compareStringNameForMic(int value) {
      if (value == 1) {
        return "有线耳机";
      } else if (value == 2) {
        return "hfp协议蓝牙";
      } else if (value == 3) {
        return "a2dp协议蓝牙";
      } else if ((value == 4) || (value == 5) || (value == 6)) {
        return "内置麦克风";
      } else {
        return "设备类型不明";
      }
    }
  }

  /**
   * Values 0 to 7 give the play and capture state (1 play, 2 capture, 3 both) or why a device is
   * unavailable. Values 50 to 56 report errors, CPU load and plug events. No constant uses 8 to
   * 49.
   */
  public enum DEVICE_STATUS {
    /** Audio 录音和播放设备状态值 */
    DEVICE_OK(0), // 正常
    DEVICE_PLAY(1),
    DEVICE_CAPTURE(2),
    DEVICE_PLAY_AND_CAPTURE(3),
    DEVICE_NO_PLAYER(4), // 无播放设备
    DEVICE_NO_MIC(5), // 无录音设备
    DEVICE_UNPERMISSION(6), // 缺乏操作权限
    DEVICE_VOLUME_WRONG(7), // 系统音量异常

    DEVICE_OTHER_ERR(50), // 其它错误
    DEVICE_CAPTURE_IN_USE(51), // 录音设备被占用
    DEVICE_PLAY_IN_USE(52), // 播放设备被占用
    DEVICE_CAPTURE_CPUUSAGE_EXCEEDED(53), // 录音设备CPU占用较大
    DEVICE_PLAY_CPUUSAGE_EXCEEDED(54), // 播放设备CPU占用较大
    DEVICE_PLUG_IN(55), // 设备插入
    DEVICE_PLUG_OUT(56), // 设备拔出

    ;

    private int nValue;

    DEVICE_STATUS(int nValue) {
      this.nValue = nValue;
    }

    @Override
    public String toString() {
      return String.valueOf(nValue);
    }

    public int getValue() {
      return nValue;
    }

    /**
     * Maps each of the fifteen listed ints back to its constant, e.g. 3 to DEVICE_PLAY_AND_CAPTURE
     * and 55 to DEVICE_PLUG_IN.
     */
    public static DEVICE_STATUS compareValue(int value) {
      switch (value) {
        case 0:
          return DEVICE_OK;
        case 1:
          return DEVICE_PLAY;
        case 2:
          return DEVICE_CAPTURE;
        case 3:
          return DEVICE_PLAY_AND_CAPTURE;
        case 4:
          return DEVICE_NO_PLAYER;
        case 5:
          return DEVICE_NO_MIC;
        case 6:
          return DEVICE_UNPERMISSION;
        case 7:
          return DEVICE_VOLUME_WRONG;
        case 50:
          return DEVICE_OTHER_ERR;
        case 51:
          return DEVICE_CAPTURE_IN_USE;
        case 52:
          return DEVICE_PLAY_IN_USE;
        case 53:
          return DEVICE_CAPTURE_CPUUSAGE_EXCEEDED;
        case 54:
          return DEVICE_PLAY_CPUUSAGE_EXCEEDED;
        case 55:
          return DEVICE_PLUG_IN;
        case 56:
          return DEVICE_PLUG_OUT;
        default:
          return DEVICE_UNPERMISSION;
      }
    }
  }
}
