// Stand-in for the Ximalaya open SDK's HTTP Config: cache switch and timeouts of the request client.
package com.ximalaya.ting.android.opensdk.httputil;

public class Config {
    public boolean useCache;
    public int connectionTimeOut;
    public int readTimeOut;
}
