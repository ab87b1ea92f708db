/*
 * Contract both adapters fulfil: initLocation creates the client, and startLocation and
 * stopLocation control fixes. setLocationOption may come before or after initLocation, and
 * registered listeners receive each fix.
 */
package com.melronia.carbot.util.lbs.location;

import android.content.Context;

import com.melronia.carbot.util.lbs.bean.BpLocationOption;
import com.melronia.carbot.util.lbs.listener.BpLocationListener;

public interface ILocationService {

    void initLocation(Context context);

    void startLocation();

    void stopLocation();

    void onDestroy();

    void registerListener(BpLocationListener listener);

    void unRegisterListener(BpLocationListener listener);

    void setLocationOption(BpLocationOption locationOption);
}
