// Stand-in for JVerification's CtLoginActivity (cn.jiguang.verifysdk): the operator's authorization page; the stand-in never opens it (loginAuth answers directly).
package cn.jiguang.verifysdk;

import android.app.Activity;

public class CtLoginActivity extends Activity {
}
