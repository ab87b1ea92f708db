// Stand-in for the AMap input tips search: looks the keyword up in the POI data file and answers on the main looper.
package com.amap.api.services.help;

import android.content.Context;

import com.amap.api.services.core.LatLonPoint;

import java.util.ArrayList;
import java.util.List;

import standin.lbs.LbsWorld;

/**
 * Tips are the matching entries of the POI data (standin.lbs.LbsWorld), those in the query's city
 * first, at most {@link #MAX_TIPS}. The code is 1000, the SDK's success code, also when nothing
 * matches; an empty keyword gives code 1101 and no list entries.
 */
public class Inputtips {

    public interface InputtipsListener {
        void onGetInputtips(List<Tip> list, int code);
    }

    static final int MAX_TIPS = 10;
    private final InputtipsQuery query;
    private InputtipsListener listener;

    public Inputtips(Context context, InputtipsQuery query) {
        this.query = query;
    }

    public void setInputtipsListener(InputtipsListener listener) {
        this.listener = listener;
    }

    public void requestInputtipsAsyn() {
        final String keyword = query.getKeyword();
        final String city = query.getCity();
        LbsWorld.main().post(() -> {
            List<Tip> tips = new ArrayList<>();
            int code = 1000;
            if (keyword == null || keyword.trim().isEmpty()) {
                code = 1101;
            } else {
                for (LbsWorld.Poi poi : LbsWorld.page(LbsWorld.tips(keyword, city), 0, MAX_TIPS)) {
                    tips.add(new Tip(poi.id, new LatLonPoint(poi.latitude, poi.longitude), poi.name,
                            poi.city + poi.district, poi.address, poi.typeCode));
                }
            }
            if (listener != null) {
                listener.onGetInputtips(tips, code);
            }
        });
    }
}
