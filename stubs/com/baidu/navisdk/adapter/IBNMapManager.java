// Stand-in for the Baidu navigation SDK's map controls during guidance.
package com.baidu.navisdk.adapter;

public interface IBNMapManager {
    void zoomIn();

    void zoomOut();
}
