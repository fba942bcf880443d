// Stand-in for the MTOP SDK's answer (mtopsdk.mtop.domain.MtopResponse): the code and message of a failed request.
package mtopsdk.mtop.domain;

public class MtopResponse {
    public static final String NETWORK_ERROR = "ANDROID_SYS_NETWORK_ERROR";
    public static final String SESSION_EXPIRED = "FAIL_SYS_SESSION_EXPIRED";

    private final String mRetCode;
    private final String mRetMsg;

    public MtopResponse(String retCode, String retMsg) {
        mRetCode = retCode;
        mRetMsg = retMsg;
    }

    public String getRetCode() {
        return mRetCode;
    }

    public String getRetMsg() {
        return mRetMsg;
    }

    /** 网络不通、超时、网关无响应 */
    public boolean isNetworkError() {
        return NETWORK_ERROR.equals(mRetCode);
    }

    /** 登录态失效 */
    public boolean isSessionInvalid() {
        return SESSION_EXPIRED.equals(mRetCode);
    }
}
