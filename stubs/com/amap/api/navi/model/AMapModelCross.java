// Stand-in for the AMap navigation SDK's 3D junction model; the stand-in never reports one, so it holds nothing.
package com.amap.api.navi.model;

public class AMapModelCross {
}
