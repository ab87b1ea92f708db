// Stand-in for EasyFloat's OnPermissionResult (com.lzf.easyfloat.interfaces): the outcome of the overlay permission request.
package com.lzf.easyfloat.interfaces;

public interface OnPermissionResult {
    void permissionResult(boolean isOpen);
}
