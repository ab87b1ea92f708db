// Shared by the AMap and Baidu stand-ins: the location fix setting, the POI data file, straight-line distance and the main-looper handler.
package standin.lbs;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.github.stuxuhai.jpinyin.PinyinException;
import com.github.stuxuhai.jpinyin.PinyinFormat;
import com.github.stuxuhai.jpinyin.PinyinHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * The one place the map stand-ins read their world from.
 * <ul>
 * <li>Location fix: system properties {@value #PROP_LAT} and {@value #PROP_LON} (decimal degrees),
 * with optional {@value #PROP_CITY}, {@value #PROP_ADDRESS}, {@value #PROP_PROVINCE} and
 * {@value #PROP_DISTRICT}. Without latitude and longitude there is no fix. They are read at every
 * fix, so a run can move the car by setting them again.</li>
 * <li>POI data: the JSON array at {@value #PROP_POIS}, default {@value #DEFAULT_POIS} relative to
 * the working directory. Each entry has id, name, address, province, city, district, lat, lon,
 * typecode and types (words such as 加油站 or 充电桩). The file is read again when it changes.</li>
 * </ul>
 * All stand-ins use the coordinates of this file as they are; no datum is converted.
 */
public final class LbsWorld {

    public static final String PROP_LAT = "carbot.location.lat";
    public static final String PROP_LON = "carbot.location.lon";
    public static final String PROP_CITY = "carbot.location.city";
    public static final String PROP_ADDRESS = "carbot.location.address";
    public static final String PROP_PROVINCE = "carbot.location.province";
    public static final String PROP_DISTRICT = "carbot.location.district";
    public static final String PROP_POIS = "carbot.pois";
    public static final String DEFAULT_POIS = "stubs/pois.json";

    private static final double EARTH_RADIUS = 6371008.8;
    private static Handler mainHandler;
    private static List<Poi> pois = Collections.emptyList();
    private static String poisPath;
    private static long poisModified;

    private LbsWorld() {
    }

    /** A position as the settings give it. */
    public static final class Fix {
        public double latitude;
        public double longitude;
        public String province;
        public String city;
        public String district;
        public String address;
    }

    /** One entry of the POI data file. */
    public static final class Poi {
        public String id;
        public String name;
        public String address;
        public String province;
        public String city;
        public String district;
        public String typeCode;
        public List<String> types = new ArrayList<>();
        public double latitude;
        public double longitude;
    }

    /** The fix the settings describe, or null when latitude or longitude is unset or unreadable. */
    public static Fix currentFix() {
        String lat = System.getProperty(PROP_LAT);
        String lon = System.getProperty(PROP_LON);
        if (TextUtils.isEmpty(lat) || TextUtils.isEmpty(lon)) {
            return null;
        }
        Fix fix = new Fix();
        try {
            fix.latitude = Double.parseDouble(lat.trim());
            fix.longitude = Double.parseDouble(lon.trim());
        } catch (NumberFormatException e) {
            return null;
        }
        fix.city = System.getProperty(PROP_CITY, "");
        fix.address = System.getProperty(PROP_ADDRESS, "");
        fix.province = System.getProperty(PROP_PROVINCE, "");
        fix.district = System.getProperty(PROP_DISTRICT, "");
        return fix;
    }

    /** Posts on the main looper, where the SDKs deliver their callbacks. */
    public static synchronized Handler main() {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        return mainHandler;
    }

    /** Great-circle distance in metres. */
    public static double distance(double lat1, double lon1, double lat2, double lon2) {
        double p1 = Math.toRadians(lat1);
        double p2 = Math.toRadians(lat2);
        double dp = p2 - p1;
        double dl = Math.toRadians(lon2 - lon1);
        double a = Math.sin(dp / 2) * Math.sin(dp / 2) + Math.cos(p1) * Math.cos(p2) * Math.sin(dl / 2) * Math.sin(dl / 2);
        return 2 * EARTH_RADIUS * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    /** The POI data, read again when the path or the file's time changes; empty if unreadable. */
    public static synchronized List<Poi> pois() {
        String path = System.getProperty(PROP_POIS, DEFAULT_POIS);
        File file = new File(path);
        if (path.equals(poisPath) && file.lastModified() == poisModified) {
            return pois;
        }
        poisPath = path;
        poisModified = file.lastModified();
        List<Poi> list = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
            for (int i = 0; i < array.length(); i++) {
                JSONObject o = array.getJSONObject(i);
                Poi poi = new Poi();
                poi.id = o.optString("id", String.valueOf(i));
                poi.name = o.optString("name");
                poi.address = o.optString("address");
                poi.province = o.optString("province");
                poi.city = o.optString("city");
                poi.district = o.optString("district");
                poi.typeCode = o.optString("typecode");
                poi.latitude = o.getDouble("lat");
                poi.longitude = o.getDouble("lon");
                JSONArray types = o.optJSONArray("types");
                for (int t = 0; types != null && t < types.length(); t++) {
                    poi.types.add(types.getString(t));
                }
                list.add(poi);
            }
        } catch (IOException | JSONException e) {
            android.util.Log.w("LbsWorld", "POI data " + path + " unreadable: " + e);
        }
        pois = Collections.unmodifiableList(list);
        return pois;
    }

    /** The entry nearest to a point within maxMetres, or null. */
    public static Poi nearest(double lat, double lon, double maxMetres) {
        Poi best = null;
        double bestDistance = maxMetres;
        for (Poi poi : pois()) {
            double d = distance(lat, lon, poi.latitude, poi.longitude);
            if (d <= bestDistance) {
                best = poi;
                bestDistance = d;
            }
        }
        return best;
    }

    /**
     * How well an entry matches a keyword: 4 same name, 3 name contains it, 2 keyword contains the
     * name (e.g. a city prefix), 1 a type or the address contains it, 0 none. Names are compared both as typed
     * and as toneless pinyin, so "北京tiananmen" still finds 天安门.
     */
    public static int score(Poi poi, String keyword) {
        if (TextUtils.isEmpty(keyword)) {
            return 0;
        }
        String key = keyword.trim().toLowerCase();
        if (key.isEmpty()) {
            return 0;
        }
        String name = poi.name.toLowerCase();
        if (name.equals(key)) {
            return 4;
        }
        if (name.contains(key)) {
            return 3;
        }
        if (key.contains(name)) {
            return 2;
        }
        for (String type : poi.types) {
            if (type.contains(key)) {
                return 1;
            }
        }
        if (poi.address.contains(key)) {
            return 1;
        }
        String keyPy = pinyin(key);
        String namePy = pinyin(name);
        if (namePy.equals(keyPy)) {
            return 4;
        }
        if (namePy.contains(keyPy)) {
            return 3;
        }
        if (keyPy.contains(namePy)) {
            return 2;
        }
        return 0;
    }

    /** True when the entry lies in the city; an empty city matches all. 市 at the end is ignored. */
    public static boolean inCity(Poi poi, String city) {
        if (TextUtils.isEmpty(city)) {
            return true;
        }
        String c = trimCity(city);
        return trimCity(poi.city).equals(c) || trimCity(poi.province).equals(c) || poi.district.equals(city);
    }

    private static String trimCity(String city) {
        String c = city == null ? "" : city.trim();
        return c.endsWith("市") ? c.substring(0, c.length() - 1) : c;
    }

    /** Matches in the city, best match first, then nearest to (lat, lon) when a point is given. */
    public static List<Poi> search(String keyword, String city, Double lat, Double lon) {
        List<Poi> found = new ArrayList<>();
        List<Integer> scores = new ArrayList<>();
        for (Poi poi : pois()) {
            int s = score(poi, keyword);
            if (s > 0 && inCity(poi, city)) {
                found.add(poi);
                scores.add(s);
            }
        }
        List<Integer> order = new ArrayList<>();
        for (int i = 0; i < found.size(); i++) {
            order.add(i);
        }
        Collections.sort(order, (x, y) -> {
            int c = Integer.compare(scores.get(y), scores.get(x));
            if (c != 0 || lat == null || lon == null) {
                return c;
            }
            return Double.compare(distance(lat, lon, found.get(x).latitude, found.get(x).longitude),
                    distance(lat, lon, found.get(y).latitude, found.get(y).longitude));
        });
        List<Poi> sorted = new ArrayList<>();
        for (int i : order) {
            sorted.add(found.get(i));
        }
        return sorted;
    }

    /** Matches within radius metres of a point, nearest first. */
    public static List<Poi> nearby(String keyword, double lat, double lon, int radius) {
        List<Poi> found = new ArrayList<>();
        for (Poi poi : pois()) {
            if (score(poi, keyword) > 0 && distance(lat, lon, poi.latitude, poi.longitude) <= radius) {
                found.add(poi);
            }
        }
        Collections.sort(found, (x, y) -> Double.compare(distance(lat, lon, x.latitude, x.longitude),
                distance(lat, lon, y.latitude, y.longitude)));
        return found;
    }

    /** The cities, in file order, that hold a match for the keyword. */
    public static List<String> citiesWith(String keyword) {
        Set<String> cities = new LinkedHashSet<>();
        for (Poi poi : pois()) {
            if (score(poi, keyword) > 0 && !TextUtils.isEmpty(poi.city)) {
                cities.add(poi.city);
            }
        }
        return new ArrayList<>(cities);
    }

    /** Matches for as-you-type suggestions: those in the city first, then the others. */
    public static List<Poi> tips(String keyword, String city) {
        List<Poi> inCity = search(keyword, city, null, null);
        if (TextUtils.isEmpty(city)) {
            return inCity;
        }
        List<Poi> all = new ArrayList<>(inCity);
        for (Poi poi : search(keyword, "", null, null)) {
            if (!all.contains(poi)) {
                all.add(poi);
            }
        }
        return all;
    }

    /** Page pageNum (from 0) of pageSize entries; empty past the end. */
    public static <T> List<T> page(List<T> list, int pageNum, int pageSize) {
        int from = Math.max(0, pageNum) * Math.max(1, pageSize);
        if (from >= list.size()) {
            return new ArrayList<>();
        }
        return new ArrayList<>(list.subList(from, Math.min(list.size(), from + Math.max(1, pageSize))));
    }

    private static String pinyin(String text) {
        try {
            return PinyinHelper.convertToPinyinString(text, "", PinyinFormat.WITHOUT_TONE).toLowerCase();
        } catch (PinyinException e) {
            return text;
        }
    }
}
