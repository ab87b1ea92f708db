// Stand-in for the AMap search SDK's POI: id, point, title, snippet (address), area name and distance.
package com.amap.api.services.core;

/** Two items are equal when their ids are, as repeated searches return the same POI again. */
public class PoiItem {
    private final String poiId;
    private final LatLonPoint latLonPoint;
    private final String title;
    private final String snippet;
    private String adName;
    private int distance = -1;

    public PoiItem(String poiId, LatLonPoint latLonPoint, String title, String snippet) {
        this.poiId = poiId;
        this.latLonPoint = latLonPoint;
        this.title = title;
        this.snippet = snippet;
    }

    public LatLonPoint getLatLonPoint() {
        return latLonPoint;
    }

    public String getTitle() {
        return title;
    }

    public String getSnippet() {
        return snippet;
    }

    public String getAdName() {
        return adName;
    }

    public void setAdName(String adName) {
        this.adName = adName;
    }

    public int getDistance() {
        return distance;
    }

    public void setDistance(int distance) {
        this.distance = distance;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof PoiItem)) {
            return false;
        }
        String other = ((PoiItem) o).poiId;
        return poiId == null ? other == null && this == o : poiId.equals(other);
    }

    @Override
    public int hashCode() {
        return poiId == null ? System.identityHashCode(this) : poiId.hashCode();
    }

    @Override
    public String toString() {
        return title;
    }
}
