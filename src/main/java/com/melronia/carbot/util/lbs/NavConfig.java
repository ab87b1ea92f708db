/*
 * Tracks which map provider the app uses, caching the choice in a static field and persisting it
 * to the user record. getNavType fills the cache lazily from MainApp's user info. setNavType
 * updates the cache at once, then saves the choice and sends it on from a background thread. isGd
 * is the yes-or-no check LBSFactory uses to pick an implementation. poiCategory lists
 * place-category keywords that Utils.keywordsConvert uses to recognise category searches.
 */
package com.melronia.carbot.util.lbs;

import com.melronia.carbot.base.MainApp;
import com.melronia.carbot.dao.UserInfo;
import com.melronia.carbot.util.CommUtil;

import org.json.JSONException;
import org.json.JSONObject;
import org.litepal.LitePal;

public class NavConfig {

    private static NavType navType;

    public static NavType getNavType() {
        String navName;
        // The cache stays null, and the user record is read again on the next call, until the
        // stored name equals one of the enum names; a missing or unknown name yields null.
        if (navType == null) {
            UserInfo userInfo = MainApp.getUserInfo();
            if (userInfo != null && (navName = userInfo.getNavigationType()) != null) {
                if (NavConfig.NavType.bd.getName().equals(navName)) {
                    navType = NavType.bd;
                } else if (NavConfig.NavType.gd.getName().equals(navName)) {
                    navType = NavType.gd;
                }
            }
        }
        return navType;
    }

    public static void setNavType(final NavType type) {
        // A null argument is ignored, so the cached choice can never be cleared through this
        // method.
        if (type == null) return;

        navType = type;

        // Saving and sending run off the calling thread, so getNavType already returns the new
        // type before the record is written.
        new Thread() {
            @Override
            public void run() {
                UserInfo userInfo = MainApp.getUserInfo();
                // Falls back to the first stored UserInfo row when the app has none loaded.
                if (userInfo == null)
                    userInfo = LitePal.findFirst(UserInfo.class);
                userInfo.setNavigationType(type.getName());
                userInfo.save();

                try {
                    JSONObject content = new JSONObject();
                    JSONObject update = new JSONObject();

                    // The message sent is {"type":1,"update":{"nav_like.app":name}}, passed to
                    // CommUtil.sendSwapData with code 13.
                    content.put("nav_like" + ".app", type.getName());
                    update.put("type", 1).put("update", content);
                    CommUtil.sendSwapData(13, update.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    public static boolean isGd() {
        // Calling equals on the constant lets a null navType count as not gd instead of throwing.
        return NavType.gd.equals(getNavType());
    }

    /**
     * 导航类型
     */
    public enum NavType {
        /**
         * These name strings are what setNavType stores and what getNavType compares the stored
         * value against.
         */
        bd("baidu"), gd("gaode");
        private final String name;

        NavType(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }
    }

    /**
     * Utils.keywordsConvert tests these as prefixes of the remaining search word; a match on any
     * entry returns the original word unconverted.
     */
    public final static String[] poiCategory = new String[]{
            "美食", "中餐", "快餐", "火锅", "咖啡厅", "肯德基", "自助餐", "小吃", "蛋糕房",
            "西餐", "菜", "麦当劳", "海鲜", "日本料理", "湘菜", "韩国料理", "麻辣烫",
            "茶餐厅", "甜品店", "奶茶", "冷饮店", "必胜客", "早餐", "晚餐", "下午茶",
            "酒店", "快捷酒店", "宾馆", "饭店", "青年旅社", "星级酒店", "旅馆", "主题酒店", "商务酒店", "快捷连锁", "招待所", "家庭旅馆",
            "公交站", "地铁站", "火车站", "汽车站", "机场", "停车场", "加油站", "中国石油加油站", "加气站", "服务区", "火车票代售", "充电桩", "充电站",
            "景点", "公园", "游乐场", "风景名胜", "博物馆", "寺庙", "植物园", "海洋馆", "动物园", "教堂", "森林公园", "主题公园", "5A景区", "4A景区", "湿地公园", "度假村",
            "银行", "ATM", "建设银行", "工商银行", "农业银行", "中国银行", "招商银行", "邮政储蓄", "交通银行", "浦发银行", "民生银行", "邮储银行", "中信银行", "光大银行", "兴业银行", "平安银行", "北京银行", "广发银行",
            "超市", "商场", "商店", "步行街", "五金店", "便利店", "书店", "菜市场", "花店", "眼镜店", "建材市场", "农贸市场", "渔具", "窗帘", "水果店",
            "洗浴", "网吧", "足疗", "电影院", "夜店", "酒吧", "台球", "健身房", "游泳馆", "茶楼", "休闲会所",
            "超市", "商场", "步行街", "五金店", "便利店", "书店", "菜市场", "花店", "眼镜店", "建材市场", "农贸市场", "渔具", "窗帘", "水果店",
            "网吧", "足疗", "电影院", "夜店", "酒吧", "台球", "健身房", "游泳馆", "茶楼", "休闲会所", "棋牌室",
            "温泉", "水疗", "厕所", "医院", "药店", "诊所", "汽车维修", "洗车", "汽车美容", "理发店", "美容院", "移动营业厅", "联通营业厅", "电信营业厅",
            "邮局", "照相馆", "驾校", "打印", "旅行社", "派出所", "快递", "彩票", "房产中介",
            "宠物医院", "干洗店"
    };
}
