// Stand-in for EasyFloat's ShowPattern (com.lzf.easyfloat.enums): when a floating window may show.
package com.lzf.easyfloat.enums;

public enum ShowPattern {
    /** Only while one of the app's activities is started; hidden while the app is in the background. */
    FOREGROUND
}
