package com.baidu.location;

/**
 * Stand-in for the location SDK's location (see LocationClient): the city the device is in.
 */
public class BDLocation {
    private final String city;

    BDLocation(String city) {
        this.city = city;
    }

    public String getCity() {
        return city;
    }
}
