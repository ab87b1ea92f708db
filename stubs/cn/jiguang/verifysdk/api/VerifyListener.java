// Stand-in for JVerification's VerifyListener (cn.jiguang.verifysdk.api): result of loginAuth / getToken.
package cn.jiguang.verifysdk.api;

public interface VerifyListener {
    /** code 6000 (loginAuth) or 2000 (getToken) with the token as content; other codes carry a message. */
    void onResult(int code, String content, String operator);
}
