// Stand-in for the AMap navigation SDK's lane information; the stand-in never reports one, so it holds nothing.
package com.amap.api.navi.model;

public class AMapLaneInfo {
}
