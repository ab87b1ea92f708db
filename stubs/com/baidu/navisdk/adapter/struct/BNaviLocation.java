// Stand-in for the Baidu navigation SDK's position during guidance.
package com.baidu.navisdk.adapter.struct;

public class BNaviLocation {
    public double latitude;
    public double longitude;
    public float speed;
}
