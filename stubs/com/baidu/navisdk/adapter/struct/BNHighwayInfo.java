// Stand-in for the Baidu navigation SDK's highway panel data; the straight-line stand-in reports none, so it holds nothing.
package com.baidu.navisdk.adapter.struct;

public class BNHighwayInfo {
}
