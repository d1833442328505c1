/*
 * Groups the SDK's integer and string constants into nested static classes, one class per kind of
 * value: result and error codes, login and device states, media formats and types, stream, speed
 * and protocol types. The classes hold only compile-time constant fields and have no state or
 * methods. Most int groups are numbered from 0 or 1 with no gaps. Several string code groups reuse
 * the same text, so a code string does not by itself tell which class it belongs to.
 */
package com.lorreno.opensdk;

public class LCOpenSDK_Define
{
  /**
   * Log tag string. LCOpenSDK_DeviceInit declares its own TAG and passes its class name as a
   * literal to Logger instead of using this value.
   */
  public static final String TAG = "LCOpenSDK";
  
  /**
   * Values run from 0 to 14 with no gaps but are declared in name order, not numeric order.
   * CONVERT_ERROR_NOERROR (0) is the one value whose name does not describe an error.
   */
  public static class ConvertError
  {
    public static final int CONVERT_ERROR_BUFFER_OVER_FLOW = 9;
    public static final int CONVERT_ERROR_ENCRYPT_KEY = 14;
    public static final int CONVERT_ERROR_FILE_OPEN = 5;
    public static final int CONVERT_ERROR_FILE_READ = 6;
    public static final int CONVERT_ERROR_FILE_WRITE = 7;
    public static final int CONVERT_ERROR_FORMAT = 8;
    public static final int CONVERT_ERROR_INVALID_HANDLE = 1;
    public static final int CONVERT_ERROR_NOERROR = 0;
    public static final int CONVERT_ERROR_NO_IDR_FRAME = 11;
    public static final int CONVERT_ERROR_NO_OUTPUT = 12;
    public static final int CONVERT_ERROR_ORDER = 13;
    public static final int CONVERT_ERROR_PARAM = 4;
    public static final int CONVERT_ERROR_SYSOUTOFMEM = 10;
    public static final int CONVERT_ERROR_THREAD = 3;
    public static final int CONVERT_ERROR_UNSUPPORT = 2;
  }
  
  /**
   * Six record types numbered 0 to 5. CLOUD_RECORD_MANUAL takes 0, so an int left at its default
   * matches manual.
   */
  public static class CloudRecordType
  {
    public static final int CLOUD_RECORD_ALARM = 3;
    public static final int CLOUD_RECORD_ASK_HELP = 2;
    public static final int CLOUD_RECORD_HEAD_CHECK = 4;
    public static final int CLOUD_RECORD_LEAVE_MSG = 1;
    public static final int CLOUD_RECORD_MANUAL = 0;
    public static final int CLOUD_RECORD_TIMING = 5;
  }
  
  /**
   * Only DEC_SUCCESS is 0. DEC_UNENCRYPTED (3) is a separate nonzero value, so a check for 0 alone
   * counts unencrypted data as not successful.
   */
  public static class DecryptResult
  {
    public static final int DEC_BUF_NOT_ENOUGH = 5;
    public static final int DEC_INTERNAL_ERROR = 6;
    public static final int DEC_KEY_ERROR = 2;
    public static final int DEC_NOT_WHOLE = 1;
    public static final int DEC_SUCCESS = 0;
    public static final int DEC_UNENCRYPTED = 3;
    public static final int DEC_UNSUPPORT_ENCRYPTION = 4;
  }
  
  /**
   * ONLINE is 0 and UNKNOWN is 2, so an int field left at its Java default of 0 reads as online
   * rather than unknown.
   */
  public static class DeviceState
  {
    public static final int DEVICE_STATE_OFFLINE = 1;
    public static final int DEVICE_STATE_ONLINE = 0;
    public static final int DEVICE_STATE_UNKNOWN = 2;
  }
  
  /**
   * These codes are strings of different lengths ("-1", four, six and seven digits), so they must
   * be compared with equals on the whole string. For example, "1000" (OK) is a prefix of both
   * "1000000" and "1000005".
   */
  public static class DHHTTPCode
  {
    public static final String STATE_DEVICE_CHECK_FAILED = "503008";
    public static final String STATE_DHHTTP_BAD_REQUEST = "400000";
    public static final String STATE_DHHTTP_CLIENT_ERROR = "1000000";
    /**
     * "-1" also appears as FileCode.FILE_ERROR, RTSPCode.STATE_RTSP_COMPONENT_ERROR and both
     * NetSDKCode failure values.
     */
    public static final String STATE_DHHTTP_COMPONENT_ERROR = "-1";
    public static final String STATE_DHHTTP_FLOWLIMIT = "503006";
    public static final String STATE_DHHTTP_FORBIDDEN = "403000";
    public static final String STATE_DHHTTP_GATEWAY_TIMEOUT = "504000";
    public static final String STATE_DHHTTP_KEY_ERROR = "1000005";
    public static final String STATE_DHHTTP_NOTFOUND = "404000";
    public static final String STATE_DHHTTP_OK = "1000";
    public static final String STATE_DHHTTP_P2P_MAXCONNECT = "503007";
    public static final String STATE_DHHTTP_PAUSE_READY = "4000";
    public static final String STATE_DHHTTP_PLAY_FAIL = "5000";
    public static final String STATE_DHHTTP_PLAY_FILE_OVER = "2000";
    public static final String STATE_DHHTTP_PLAY_READY = "3000";
    public static final String STATE_DHHTTP_REQ_TIMEOUT = "408000";
    public static final String STATE_DHHTTP_SERVER_ERROR = "500000";
    public static final String STATE_DHHTTP_SERVER_UNVALILABLE = "503000";
    public static final String STATE_DHHTTP_UNAUTHORIZED = "401000";
    public static final String STATE_HTTPDH_DEVICE_BUSY_LINE = "503009";
    public static final String STATE_HTTPDH_SERVICE_DISCONNECT = "503001";
  }
  
  /**
   * Numbering matches DecryptResult only for 0 and 1. Buffer-too-small is 3 here but 5 there, and
   * internal error is 4 here but 6 there, so a result cannot be mapped between the two classes by
   * its number.
   */
  public static class EncryptResult
  {
    public static final int ENC_BUF_NOT_ENOUGH = 3;
    public static final int ENC_ENCRYPTED = 2;
    public static final int ENC_INTERNAL_ERROR = 4;
    public static final int ENC_NOT_WHOLE = 1;
    public static final int ENC_SUCCESS = 0;
  }
  
  public static class FileCode
  {
    /**
     * Same text as the "-1" codes in DHHTTPCode, RTSPCode and NetSDKCode.
     */
    public static final String FILE_ERROR = "-1";
  }
  
  /**
   * The values are not contiguous: "0" to "7", then "11" and "13", with no "8", "9", "10" or "12".
   * "0" is the download-failed code here, not a success value.
   */
  public static class HLSCode
  {
    public static final String HLS_ABORT_DONE = "5";
    public static final String HLS_DOWNLOAD_BEGIN = "1";
    public static final String HLS_DOWNLOAD_END = "2";
    public static final String HLS_DOWNLOAD_FAILD = "0";
    public static final String HLS_DOWNLOAD_TIMEOUT = "7";
    public static final String HLS_EXTRACT_FAILED = "13";
    public static final String HLS_PASSWORD_ERROR = "11";
    public static final String HLS_RESUME_DONE = "6";
    public static final String HLS_SEEK_FAILD = "4";
    public static final String HLS_SEEK_SUCCESS = "3";
  }
  
  /**
   * Playback and live kinds are interleaved in the numbering. Playback uses 0, 1, 4 and 5, and
   * live uses 2 and 3, so no single range separates them.
   */
  public static class HLSType
  {
    public static final int LIVE_DH_HLS = 2;
    public static final int LIVE_STANDARD_HLS = 3;
    public static final int PLAYBACK_AMAZON_HLS = 4;
    public static final int PLAYBACK_DH_HLS = 0;
    public static final int PLAYBACK_SAAS_HLS = 5;
    public static final int PLAYBACK_STANDARD_HLS = 1;
  }
  
  /**
   * Codes run from 1 to 10 with no 0, so an int left at 0 matches none of them.
   */
  public static class IndustryPltmPlayCode
  {
    public static final int PLAY_BAD_FILE = 5;
    public static final int PLAY_CROSS_BORDER = 8;
    public static final int PLAY_DATA_OVER = 9;
    public static final int PLAY_END = 2;
    public static final int PLAY_FAILED = 4;
    public static final int PLAY_FIRSTSTREAM = 1;
    public static final int PLAY_NETWORK_ABORT = 3;
    public static final int PLAY_NO_AUTHORITY = 10;
    public static final int PLAY_SEEK_FAILED = 6;
    public static final int PLAY_SEEK_SUCCESS = 7;
  }
  
  /**
   * Codes run from 1 to 6 with no 0. Start and stop each have a separate success and failure
   * value.
   */
  public static class IndustryPltmTalkCode
  {
    public static final int RESTART_TALK = 3;
    public static final int START_TALK_FAILED = 2;
    public static final int START_TALK_SUCCESS = 1;
    public static final int STOP_TALK_FAILED = 4;
    public static final int STOP_TALK_SUCCESS = 5;
    public static final int TALK_EXCEPTION = 6;
  }
  
  /**
   * FATAL is 0 and ALL is 5. In numeric order the levels are FATAL, ERR, WARNNING, INFO, DEBUG,
   * ALL.
   */
  public static class LogLevel
  {
    public static final int LOGLEVEL_ALL = 5;
    public static final int LOGLEVEL_DEBUG = 4;
    public static final int LOGLEVEL_ERR = 1;
    public static final int LOGLEVEL_FATAL = 0;
    public static final int LOGLEVEL_INFO = 3;
    public static final int LOGLEVEL_WARNNING = 2;
  }
  
  /**
   * Codes run from 0 to 14 with no gaps. 0 is LOGIN_ERROR_P2P_FAILED, so in this group zero marks
   * a failure, not success.
   */
  public static class LoginErrorCode
  {
    public static final int LOGIN_ERROR_IP_UNAUTHORIZED = 13;
    public static final int LOGIN_ERROR_KEY_MISMATCH = 1;
    public static final int LOGIN_ERROR_KEY_MISMATCH_OR_USER_NOTEXIST = 14;
    public static final int LOGIN_ERROR_LOGIN_REPEAT = 4;
    public static final int LOGIN_ERROR_MAINCONNECT_FAILED = 9;
    public static final int LOGIN_ERROR_NO_USB_KEY = 12;
    public static final int LOGIN_ERROR_ONLY_SUPPORT_THREE_PROTOCOL = 11;
    public static final int LOGIN_ERROR_OVER_MAX_CONNECT = 10;
    public static final int LOGIN_ERROR_P2P_FAILED = 0;
    public static final int LOGIN_ERROR_SUBCONNECT_FAILED = 8;
    public static final int LOGIN_ERROR_SYSTEM_BUSY = 7;
    public static final int LOGIN_ERROR_TIMEOUT = 3;
    public static final int LOGIN_ERROR_USER_BLACKLIST = 6;
    public static final int LOGIN_ERROR_USER_LOCKED = 5;
    public static final int LOGIN_ERROR_USER_NOTEXIST = 2;
  }
  
  /**
   * States run from 1 to 5; no state uses 0. The P2P outcome (2 or 3) comes before the login
   * outcome (4 or 5) in the numbering.
   */
  public static class LoginState
  {
    public static final int LOGIN_STATE_INIT = 1;
    public static final int LOGIN_STATE_LOGIN_FAILED = 5;
    public static final int LOGIN_STATE_LOGIN_SUCCESS = 4;
    public static final int LOGIN_STATE_P2P_FAILED = 3;
    public static final int LOGIN_STATE_P2P_SUCCESS = 2;
  }
  
  /**
   * Field for field these have the same values as MediaFormat, from DAV 0 to WAV 9. For example,
   * MEDIA_CONVERT_MP4 and MEDIA_MP4 are both 1.
   */
  public static class MediaConvertType
  {
    public static final int MEDIA_CONVERT_ASF = 3;
    public static final int MEDIA_CONVERT_AVI = 2;
    public static final int MEDIA_CONVERT_DAV = 0;
    public static final int MEDIA_CONVERT_FLV = 4;
    public static final int MEDIA_CONVERT_MOV = 5;
    public static final int MEDIA_CONVERT_MOV64 = 7;
    public static final int MEDIA_CONVERT_MP4 = 1;
    public static final int MEDIA_CONVERT_MP464 = 6;
    public static final int MEDIA_CONVERT_MP4NOSEEK = 8;
    public static final int MEDIA_CONVERT_WAV = 9;
  }
  
  /**
   * MP464 (6), MOV64 (7) and MP4NOSEEK (8) follow the plain formats 0 to 5, and WAV ends the range
   * at 9.
   */
  public static class MediaFormat
  {
    public static final int MEDIA_ASF = 3;
    public static final int MEDIA_AVI = 2;
    public static final int MEDIA_DAV = 0;
    public static final int MEDIA_FLV = 4;
    public static final int MEDIA_MOV = 5;
    public static final int MEDIA_MOV64 = 7;
    public static final int MEDIA_MP4 = 1;
    public static final int MEDIA_MP464 = 6;
    public static final int MEDIA_MP4NOSEEK = 8;
    public static final int MEDIA_WAV = 9;
  }
  
  /**
   * ALL is 2, which is not a bit combination of VIDEO 0 and AUDIO 1.
   */
  public static class MediaType
  {
    public static final int MEDIA_TYPE_ALL = 2;
    public static final int MEDIA_TYPE_AUDIO = 1;
    public static final int MEDIA_TYPE_VIDEO = 0;
  }
  
  /**
   * PLAY_FAILED and TALK_FAILED share the text "-1", so the failure string alone does not tell
   * whether play or talk failed.
   */
  public static class NetSDKCode
  {
    public static final String NETSDK_PLAY_FAILED = "-1";
    public static final String NETSDK_PLAY_NOT_AUTHORIZED = "25";
    public static final String NETSDK_TALK_FAILED = "-1";
    public static final String NETSDK_TALK_SUCCESS = "0";
  }
  
  /**
   * Types run from 0 to 8 with no gaps, plus REST at 99. A range check of 0 to 8 therefore leaves
   * REST out.
   */
  public static class ProtoType
  {
    public static final int RESULT_PROTO_TYPE_CLOUDBASE = 8;
    public static final int RESULT_PROTO_TYPE_DHHTTP = 5;
    public static final int RESULT_PROTO_TYPE_DPSDK = 6;
    public static final int RESULT_PROTO_TYPE_EXPRESS = 7;
    public static final int RESULT_PROTO_TYPE_FILE = 2;
    public static final int RESULT_PROTO_TYPE_HLS = 1;
    public static final int RESULT_PROTO_TYPE_NETSDK = 3;
    public static final int RESULT_PROTO_TYPE_REST = 99;
    public static final int RESULT_PROTO_TYPE_RTSP = 0;
    public static final int RESULT_PROTO_TYPE_SIP = 4;
  }
  
  /**
   * Fields have no access modifier, so they are visible only inside com.lorreno.opensdk. The
   * number in a Multiplay name is not its value; for example, Multiplay_16 is 10 and Multiplay_6
   * is 11.
   */
  public static class RealPlayType
  {
    static final int SDK_RType_Multiplay = 1;
    static final int SDK_RType_Multiplay_1 = 6;
    static final int SDK_RType_Multiplay_12 = 12;
    static final int SDK_RType_Multiplay_16 = 10;
    static final int SDK_RType_Multiplay_4 = 7;
    static final int SDK_RType_Multiplay_6 = 11;
    static final int SDK_RType_Multiplay_8 = 8;
    static final int SDK_RType_Multiplay_9 = 9;
    static final int SDK_RType_Realplay = 0;
    static final int SDK_RType_Realplay_0 = 2;
    static final int SDK_RType_Realplay_1 = 3;
    static final int SDK_RType_Realplay_2 = 4;
    static final int SDK_RType_Realplay_3 = 5;
    /**
     * Realplay_0 to Realplay_3 take 2 to 5, after Realplay 0 and Multiplay 1, and Realplay_Test
     * stands apart at 255.
     */
    static final int SDK_RType_Realplay_Test = 255;
  }
  
  /**
   * ALL is 0, and the device and platform sources are 1 and 2.
   */
  public static class RecsourceType
  {
    public static final int RECSOURCE_TYPE_ALL = 0;
    public static final int RECSOURCE_TYPE_DEVICE = 1;
    public static final int RECSOURCE_TYPE_PLATFORM = 2;
  }
  
  public static class RESTCode
  {
    public static final String STATE_REST_CONNECTION_FAILD = "0";
  }
  
  /**
   * "101" and "102" carry the RESULT_ prefix, while the STATE_ codes use "-1" to "7", "99" and
   * "100". The text "0" is shared with SIPCode and RESTCode.
   */
  public static class RTSPCode
  {
    public static final String RESULT_CONCURRENT_LIMIT_NOTIFY = "102";
    public static final String RESULT_STREAM_LIMIT_NOTIFY = "101";
    public static final String STATE_PACKET_FRAME_ERROR = "0";
    public static final String STATE_RTSP_AUTHORIZATION_FAIL = "3";
    public static final String STATE_RTSP_COMPONENT_ERROR = "-1";
    public static final String STATE_RTSP_DESCRIBE_READY = "2";
    public static final String STATE_RTSP_FILE_PLAY_OVER = "5";
    public static final String STATE_RTSP_KEY_MISMATCH = "7";
    public static final String STATE_RTSP_PAUSE_READY = "6";
    public static final String STATE_RTSP_PLAY_READY = "4";
    public static final String STATE_RTSP_SERVICE_UNAVAILABLE = "99";
    public static final String STATE_RTSP_TEARDOWN_ERROR = "1";
    public static final String STATE_RTSP_USER_INFO_BASE_START = "100";
  }
  
  /**
   * Three rule versions, numbered 0 to 2.
   */
  public static class RuleVersion
  {
    public static final int RULE_DAHUAPASS = 2;
    public static final int RULE_EASY4IP = 0;
    public static final int RULE_LORRENO = 1;
  }
  
  public static class SIPCode
  {
    public static final String STATE_SIP_PLAY_FAILD = "0";
  }
  
  /**
   * ALL is 0, and the two specific server types are 1 and 2.
   */
  public static class Server
  {
    public static final int SERVER_TYPE_ALL = 0;
    public static final int SERVER_TYPE_P2P = 1;
    public static final int SERVER_TYPE_PSS = 2;
  }
  
  public static class SlicePrefixType
  {
    public static final int SLICE_PREFIX_FORM_RUL = 1;
    public static final int SLICE_PREFIX_WITH_HOST = 0;
  }
  
  /**
   * Each DOWNLOAD_n value is log2 of n: 2 gives 1, 4 gives 2, 8 gives 3 and 16 gives 4. NORMAL is
   * 0.
   */
  public static class SpeedMode
  {
    public static final int SPEED_MODE_DOWNLOAD_16 = 4;
    public static final int SPEED_MODE_DOWNLOAD_2 = 1;
    public static final int SPEED_MODE_DOWNLOAD_4 = 2;
    public static final int SPEED_MODE_DOWNLOAD_8 = 3;
    public static final int SPEED_MODE_NORMAL = 0;
  }
  
  /**
   * UNCERTAINTY is 0, so an int left at its default reads as uncertain.
   */
  public static class StreamMode
  {
    public static final int STREAM_MODE_MTS = 2;
    public static final int STREAM_MODE_P2P = 1;
    public static final int STREAM_MODE_UNCERTAINTY = 0;
  }
  
  /**
   * MAIN is 0, and each MINOR_n equals its suffix n.
   */
  public static class StreamType
  {
    public static final int STREAM_MAIN = 0;
    public static final int STREAM_MINOR_1 = 1;
    public static final int STREAM_MINOR_2 = 2;
    public static final int STREAM_MINOR_3 = 3;
  }
}
