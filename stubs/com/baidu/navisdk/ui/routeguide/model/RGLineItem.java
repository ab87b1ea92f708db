// Stand-in for the Baidu navigation SDK's lane item; the straight-line stand-in reports no lanes, so it holds nothing.
package com.baidu.navisdk.ui.routeguide.model;

public class RGLineItem {
}
