// Stand-in for EasyFloat's SidePattern (com.lzf.easyfloat.enums): where a dragged floating window settles.
package com.lzf.easyfloat.enums;

public enum SidePattern {
    /** Stays where it was dropped. */
    DEFAULT
}
