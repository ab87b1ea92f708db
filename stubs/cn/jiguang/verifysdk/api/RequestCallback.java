// Stand-in for JVerification's RequestCallback (cn.jiguang.verifysdk.api): result of a request such as dismissing the authorization page.
package cn.jiguang.verifysdk.api;

public interface RequestCallback<T> {
    void onResult(int code, T desc);
}
