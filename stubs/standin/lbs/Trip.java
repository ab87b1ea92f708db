// Shared by the AMap and Baidu navigation stand-ins: a straight-line route through its points, with its length, time and progress.
package standin.lbs;

import java.util.ArrayList;
import java.util.List;

/**
 * A route is the straight legs between its points (start, way points, destination). Its time is
 * the length driven at {@link #SPEED_KMH}. Progress comes either from the location setting (GPS
 * guidance) or from moving along the legs at a set speed (emulated guidance).
 */
public final class Trip {

    /** Average speed used to turn a length into a time. */
    public static final int SPEED_KMH = 50;
    /** Guidance counts as arrived within this many metres of the destination. */
    public static final int ARRIVE_METRES = 30;

    private final List<double[]> points = new ArrayList<>();
    private final int length;
    /** Metres driven along the legs (emulated guidance) or last position (GPS guidance). */
    private double driven;
    private double[] position;

    public Trip(List<double[]> points) {
        this.points.addAll(points);
        double sum = 0;
        for (int i = 1; i < points.size(); i++) {
            sum += legLength(i);
        }
        length = (int) Math.round(sum);
        position = points.get(0);
    }

    private double legLength(int i) {
        double[] a = points.get(i - 1);
        double[] b = points.get(i);
        return LbsWorld.distance(a[0], a[1], b[0], b[1]);
    }

    public static int timeFor(double metres) {
        return (int) Math.round(metres / (SPEED_KMH / 3.6));
    }

    public int getLength() {
        return length;
    }

    public int getTime() {
        return timeFor(length);
    }

    public double[] getStart() {
        return points.get(0);
    }

    public double[] getEnd() {
        return points.get(points.size() - 1);
    }

    public double[] getPosition() {
        return position;
    }

    /** The south-west and north-east corners of the route. */
    public double[][] getBounds() {
        double[] sw = {90, 180};
        double[] ne = {-90, -180};
        for (double[] p : points) {
            sw[0] = Math.min(sw[0], p[0]);
            sw[1] = Math.min(sw[1], p[1]);
            ne[0] = Math.max(ne[0], p[0]);
            ne[1] = Math.max(ne[1], p[1]);
        }
        return new double[][]{sw, ne};
    }

    /** GPS guidance: takes the position from the setting; keeps the last one when there is none. */
    public void follow() {
        LbsWorld.Fix fix = LbsWorld.currentFix();
        if (fix != null) {
            position = new double[]{fix.latitude, fix.longitude};
        }
    }

    /** Emulated guidance: moves metres further along the legs. */
    public void advance(double metres) {
        driven = Math.min(length, driven + metres);
        double left = driven;
        for (int i = 1; i < points.size(); i++) {
            double leg = legLength(i);
            double[] a = points.get(i - 1);
            double[] b = points.get(i);
            if (left <= leg || i == points.size() - 1) {
                double f = leg == 0 ? 1 : Math.min(1, left / leg);
                position = new double[]{a[0] + (b[0] - a[0]) * f, a[1] + (b[1] - a[1]) * f};
                return;
            }
            left -= leg;
        }
    }

    /** Straight-line metres from the position to the destination. */
    public int getRemaining() {
        double[] end = getEnd();
        return (int) Math.round(LbsWorld.distance(position[0], position[1], end[0], end[1]));
    }

    public boolean isArrived() {
        return getRemaining() <= ARRIVE_METRES;
    }
}
