// Stand-in for the Baidu navigation SDK's engine set-up: storage root, app folder and init listener.
package com.baidu.navisdk.adapter.struct;

import com.baidu.navisdk.adapter.IBaiduNaviManager;

public class BNaviInitConfig {
    private final String sdcardRootPath;
    private final String appFolderName;
    private final IBaiduNaviManager.INaviInitListener naviInitListener;

    private BNaviInitConfig(Builder builder) {
        sdcardRootPath = builder.sdcardRootPath;
        appFolderName = builder.appFolderName;
        naviInitListener = builder.naviInitListener;
    }

    public String getSdcardRootPath() {
        return sdcardRootPath;
    }

    public String getAppFolderName() {
        return appFolderName;
    }

    public IBaiduNaviManager.INaviInitListener getNaviInitListener() {
        return naviInitListener;
    }

    public static class Builder {
        private String sdcardRootPath;
        private String appFolderName;
        private IBaiduNaviManager.INaviInitListener naviInitListener;

        public Builder sdcardRootPath(String path) {
            sdcardRootPath = path;
            return this;
        }

        public Builder appFolderName(String name) {
            appFolderName = name;
            return this;
        }

        public Builder naviInitListener(IBaiduNaviManager.INaviInitListener listener) {
            naviInitListener = listener;
            return this;
        }

        public BNaviInitConfig build() {
            return new BNaviInitConfig(this);
        }
    }
}
