// Stand-in for BluetoothKit's SearchResult: a device seen by a scan; equal when the address is.
package com.inuker.bluetooth.library.search;

public class SearchResult {
    private final String name;
    private final String address;
    public final int rssi;

    public SearchResult(String name, String address, int rssi) {
        this.name = name;
        this.address = address;
        this.rssi = rssi;
    }

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof SearchResult && address.equals(((SearchResult) o).address);
    }

    @Override
    public int hashCode() {
        return address.hashCode();
    }

    @Override
    public String toString() {
        return "name = " + name + ", mac = " + address + ", rssi = " + rssi;
    }
}
