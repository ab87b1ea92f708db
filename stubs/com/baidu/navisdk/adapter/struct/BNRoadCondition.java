// Stand-in for the Baidu navigation SDK's road condition stretch; the stand-in reports none, so it holds nothing.
package com.baidu.navisdk.adapter.struct;

public class BNRoadCondition {
}
