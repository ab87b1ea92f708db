/*
 * Map helpers for a Baidu-based navigation setup. keywordsConvert strips recognised province, city
 * and county prefixes from a destination and turns only the rest into toneless pinyin, using
 * ProvincesUtil, CityUtil, CountyUtil and NavConfig.poiCategory. edit scores the similarity of two
 * strings from a Levenshtein table held in the static array, and levenshtein fills each cell of
 * it, so levenshtein only works on a table edit has prepared. getLength and getTime turn metres
 * and seconds into Chinese text, and setDayNightMode maps the stored view_mode onto the Baidu
 * navigation day-night setting.
 */
package com.melronia.carbot.util.lbs;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.CoordinateConverter;
import com.baidu.navisdk.adapter.BaiduNaviManagerFactory;
import com.baidu.navisdk.adapter.IBNOuterSettingManager;
import com.melronia.carbot.base.MainApp;
import com.melronia.carbot.service.AudioService;
import com.melronia.carbot.util.address.utils.CityUtil;
import com.melronia.carbot.util.address.utils.CountyUtil;
import com.melronia.carbot.util.address.utils.ProvincesUtil;
import com.github.stuxuhai.jpinyin.PinyinException;
import com.github.stuxuhai.jpinyin.PinyinFormat;
import com.github.stuxuhai.jpinyin.PinyinHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 地图相关实用工具类
 */
public class Utils {
    public static final int RECEIVE_TAG = 1;
    public static final int DIAGNOSTIC_TAG = 2;

    //坐标系
    public static final String CoorType_BD09LL = "bd09ll";                                 //百度
    public static final String CoorType_BD09MC = "bd09";                                   //百度墨卡托投影坐标系
    public static final String CoorType_GCJ02 = "gcj02";                                   //高德

    public static float[] EARTH_WEIGHT = {0.1f,
            0.2f,
            0.4f,
            0.6f,
            0.8f};

    /**
     * Treats the input as CoordType.COMMON and returns the Baidu converter's result in Baidu
     * coordinates; unlike the other helpers this is an instance method.
     */
    public LatLng convert(LatLng sourceLatLng) {

        CoordinateConverter converter = new CoordinateConverter()
                .from(CoordinateConverter.CoordType.COMMON);
        // sourceLatLng待转换坐标
        converter.coord(sourceLatLng);
        return converter.convert();

    }

    /**
     * Rows index prefixes of destString and columns prefixes of srcString; each edit call replaces
     * the whole table.
     */
    public static int[][] array = null;    //编辑距离矩阵

    public static String keywordsConvert(final String orgSearchWord) {
        // Each run of non-digits becomes one "_" so the split below counts digit groups: "A12B3"
        // gives "_12_3", then "12_3", two groups, and the word is returned unchanged.
        String searchWord = orgSearchWord.replaceAll("\\D", "_").replaceAll("_+", "_");
        if (searchWord.startsWith("_")) searchWord = searchWord.substring(1);

        if (searchWord.split("_").length >= 2) return orgSearchWord;

        searchWord = orgSearchWord;

        //需要转换成拼音

        //省
        String prefixSp = null;

        //市
        String suffixCp = null;

        //未同时找到省和市时，在候选县区中查找
        boolean isBreakLine = true;

        //将省名及“省”“市”“自治区”去除
        List<String> provinces = ProvincesUtil.getProvinces();
        // Only the first province in list order that prefixes the word is stripped, plus one
        // following "省" or "市", or "自治区".
        for (String province : provinces) {
            if (searchWord.startsWith(province)) {
                searchWord = searchWord.substring(province.length());
                if (searchWord.startsWith("省") || searchWord.startsWith("市")) {
                    searchWord = searchWord.substring(1);
                } else if (searchWord.startsWith("自治区")) {
                    searchWord = searchWord.substring("自治区".length());
                }
                prefixSp = province;
                break;
            }
        }

        List<String> citys = null;
        // With no province prefix, the cities of every province are pooled and the first city
        // prefix is stripped, and a second scan finds its province, so prefixSp is set too; citys
        // stays null in this branch.
        if (prefixSp == null) {
            List<String> tmpProviences = ProvincesUtil.getProvinces();
            List<String> allProvienCity = new ArrayList<>();
            for (String p : tmpProviences) {
                final List<String> citys0 = CityUtil.getCitys(p);
                if (citys0 != null) allProvienCity.addAll(citys0);
            }
            boolean containCity = false;
            for (String c : allProvienCity) {
                if (searchWord.startsWith(c)) {
                    containCity = true;
                    searchWord = searchWord.substring(c.length());
                    for (String p : tmpProviences) {
                        final List<String> citys0 = CityUtil.getCitys(p);
                        if (citys0 != null && citys0.contains(c)) {
                            prefixSp = p;
                            break;
                        }
                    }
                    suffixCp = c;
                    break;
                }
            }

            if (containCity) {
                // A single "市" or "区" right after a matched city is dropped as well.
                if (searchWord.startsWith("市") || searchWord.startsWith("区")) {
                    searchWord = searchWord.substring(1);
                }
            }
        } else {
            //查找市级行政区
            citys = CityUtil.getCitys(prefixSp);
            // citys is kept for the county fallback below, which tries every city of the province
            // when none of them matched.
            if (citys != null) {
                for (String city : citys) {
                    if (searchWord.startsWith(city)) {
                        searchWord = searchWord.substring(city.length());
                        if (searchWord.startsWith("市") || searchWord.startsWith("区")) {
                            searchWord = searchWord.substring(1);
                        }
                        suffixCp = city;
                        break;
                    }
                }
            }
        }

        //找到市，将县区从地址中去除
        if (suffixCp != null && prefixSp != null) {
            // With both province and city known, only that city's counties are tried and the
            // broader fallback is skipped.
            isBreakLine = false;
            List<String> countys = CountyUtil.getCountys(prefixSp, suffixCp);
            for (String county : countys) {
                boolean isRemove = false;
                if (searchWord.startsWith(county)) {
                    isRemove = true;
                    searchWord = searchWord.substring(county.length());
                } else if (county.length() > 2 && searchWord.startsWith(county.substring(0, county.length() - 1))) {
                    isRemove = true;
                    searchWord = searchWord.substring(county.length() - 1);
                }

                if (isRemove) {
                    // After the first county match, one following "县", "市" or "区" is also removed
                    // and the search stops.
                    if (searchWord.startsWith("县") || searchWord.startsWith("市") || searchWord.startsWith("区")) {
                        searchWord = searchWord.substring(1);
                    }
                    break;
                }
            }
        }

        // Runs while province or city is unknown: with a province, the counties of all its cities
        // are tried (none if it has no city entry); with no province, every county of every
        // province is tried.
        if (isBreakLine) {
            //找到县区，将县区从地址中去除
            List<String> countys = new ArrayList<>();
            if (prefixSp != null) {
                if (citys != null) {
                    for (String city : citys) {
                        countys.addAll(CountyUtil.getCountys(prefixSp, city));
                    }
                }
            } else {
                List<String> tmpProviences = ProvincesUtil.getProvinces();
                for (String p : tmpProviences) {
                    final List<String> citys0 = CityUtil.getCitys(p);
                    if (citys0 != null) {
                        for (String c : citys0) {
                            countys.addAll(CountyUtil.getCountys(p, c));
                        }
                    }
                }
            }

            for (String county : countys) {
                boolean isRemove = false;
                if (searchWord.startsWith(county)) {
                    isRemove = true;
                    searchWord = searchWord.substring(county.length());
                } else if (county.length() > 2 && searchWord.startsWith(county.substring(0, county.length() - 1))) {
                    isRemove = true;
                    searchWord = searchWord.substring(county.length() - 1);
                }

                if (isRemove) {
                    if (searchWord.startsWith("县") || searchWord.startsWith("市") || searchWord.startsWith("区")) {
                        searchWord = searchWord.substring(1);
                    }
                    break;
                }
            }
        }

        //若当前已经是poi搜索，不再进行转换
        for (String category : NavConfig.poiCategory) {
            // A remainder beginning with a category keyword is treated as a place-category search,
            // so the original text is kept.
            if (searchWord.startsWith(category)) {
                return orgSearchWord;
            }
        }

        String pinyin = searchWord;
        try {
            // Every step above only removed characters from the front, so this prefix of the
            // original, taken by length, is exactly the stripped region text, which stays in
            // Chinese while only the remainder becomes pinyin.
            String beforeModStr = orgSearchWord.substring(0, orgSearchWord.length() - searchWord.length());
            pinyin = PinyinHelper.convertToPinyinString(pinyin, "", PinyinFormat.WITHOUT_TONE);
            pinyin = beforeModStr + pinyin;
        } catch (PinyinException e) {
            e.printStackTrace();
            // On a conversion error the whole original word is returned, with no pinyin.
            pinyin = orgSearchWord;
        }
        return pinyin;
    }

    /**
     * 比较字符串相似度
     *
     * @param srcString  源字符串
     * @param destString 要比较的字符串
     * @return 相似度
     */
    public static float edit(String srcString, String destString) {
        int ch1Len = srcString.length();
        int ch2Len = destString.length();

        array = new int[ch2Len + 1][ch1Len + 1];


        // Row 0 and column 0 hold the cost of building each prefix from nothing, which is its
        // length.
        for (int i = 0; i <= ch1Len; i++)
            array[0][i] = i;
        for (int j = 0; j <= ch2Len; j++)
            array[j][0] = j;

        for (int i = 1; i <= ch1Len; i++) {
            for (int j = 1; j <= ch2Len; j++) {
                char c1 = srcString.charAt(i - 1);
                char c2 = destString.charAt(j - 1);

                // Cells are filled column by column, top to bottom, so the neighbours levenshtein
                // reads are already set.
                array[j][i] = levenshtein(i, j, c1, c2);
            }
        }

        int maxLen = Math.max(srcString.length(), destString.length());

        int dis = array[ch2Len][ch1Len];

        // Similarity is 1 minus distance over the longer length: "kitten" against "sitting" has
        // distance 3 and length 7, giving about 0.571. Two empty strings divide 0 by 0 and give
        // NaN.
        return 1 - (float) dis / maxLen;
    }

    /**
     * 取上、左、左上三格中的最小编辑代价
     */
    public static int levenshtein(int i, int j, char c1, char c2) {
        // Returns 0 when i or j is below 1, the border cells edit sets itself. Otherwise it takes
        // the smallest of the two neighbours plus 1 and the diagonal, which adds 1 only when the
        // characters differ.
        int temp = 0;
        if (i >= 1 && j >= 1) {
            int left = array[j - 1][i] + 1;
            int lowerLeft = array[j][i - 1] + 1;
            int lowLeftDiag = array[j - 1][i - 1];

            if (c1 != c2)
                lowLeftDiag += 1;

            temp = Math.min(left, lowerLeft);
            temp = Math.min(temp, lowLeftDiag);
        }
        return temp;
    }

    /**
     * 将距离转换为文字
     *
     * @param distance 多少米
     */
    public static String getLength(int distance) {
        String result;
        // Whole kilometres print without decimals, so 3000 gives "3公里", and 0 also lands here as
        // "0公里". Other values over 1000 get one decimal, so 1250 gives "1.3公里", and values below
        // 1000 stay in metres.
        if (distance % 1000 == 0) {
            result = String.format("%d", distance / 1000) + "公里";
        } else if (distance > 1000) {
            result = String.format("%.1f", (double) distance / 1000) + "公里";
        } else {
            result = distance + "米";
        }
        return result;
    }

    /**
     * 将秒转换为文字
     *
     * @param time 多少秒
     */
    public static String getTime(int time) {
        // 3725 gives "1小时2分钟" and 7200 gives "2小时" with no minutes. Exactly 3600 falls to the
        // minutes branch as "60分钟". Leftover seconds are dropped there, so 125 gives "2分钟", and 60
        // stays "60秒".
        if (time > 3600) {
            int minutes = time % 3600 / 60;
            String minutePart = minutes != 0 ? minutes + "分钟" : "";
            return time / 3600 + "小时" + minutePart;
        } else if (time > 60) {
            return time / 60 + "分钟";
        }
        return time + "秒";
    }

    public static void setDayNightMode() {
        IBNOuterSettingManager.IBNProfessionalNaviSetting manager;
        int mode = 0;
        try {
            // When nav_like is not valid JSON the mode stays 0, and optInt also gives 0 when
            // view_mode is absent.
            JSONObject jsonObject = new JSONObject(MainApp.getUserInfo().getNav_like());
            mode = jsonObject.optInt("view_mode");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // view_mode 0 becomes 1, 2 becomes 3, and any other value becomes 2; placing default
        // before case 2 does not change this.
        switch (mode) {
            case 0:
                mode = 1;
                break;
            default:
                mode = 2;
                break;
            case 2:
                mode = 3;
                break;
        }

        // The Baidu setting is read or changed only when AudioService reports a network. It is
        // written only when it differs, with 1 as the second argument in both calls.
        if (AudioService.isNetWorkAvailable()) {
            manager = BaiduNaviManagerFactory.getProfessionalNaviSettingManager();
            if (manager.getDayNightMode(1) != mode) {
                manager.setDayNightMode(mode, 1);
            }
        }

    }
}
