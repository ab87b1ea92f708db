// Stand-in for the AMap navigation SDK's cruise-mode statistics; the stand-in never reports one, so it holds nothing.
package com.amap.api.navi.model;

public class AimLessModeStat {
}
