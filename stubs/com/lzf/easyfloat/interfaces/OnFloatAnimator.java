// Stand-in for EasyFloat's OnFloatAnimator (com.lzf.easyfloat.interfaces): optional animations when a floating window appears and is dismissed.
package com.lzf.easyfloat.interfaces;

import android.animation.Animator;
import android.view.View;

public interface OnFloatAnimator {
    Animator enterAnim(View view);

    Animator exitAnim(View view);
}
