// Stand-in for the AMap navigation SDK's traffic facility; the stand-in never reports one, so it holds nothing.
package com.amap.api.navi.model;

public class AMapNaviTrafficFacilityInfo {
}
