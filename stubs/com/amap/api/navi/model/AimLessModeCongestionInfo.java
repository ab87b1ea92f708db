// Stand-in for the AMap navigation SDK's cruise-mode congestion report; the stand-in never reports one, so it holds nothing.
package com.amap.api.navi.model;

public class AimLessModeCongestionInfo {
}
