// Stand-in for EasyFloat's OnInvokeView (com.lzf.easyfloat.interfaces): called once with the floating window's view after its layout is inflated.
package com.lzf.easyfloat.interfaces;

import android.view.View;

public interface OnInvokeView {
    void invoke(View view);
}
