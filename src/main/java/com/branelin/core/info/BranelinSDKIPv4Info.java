package com.branelin.core.info;

import com.IPublic;

import org.json.JSONObject;

/**
 * The device's public IPv4 address and where it is located, as the IPv4 info service reports them
 * (keys "ip", "country", "region"; a missing key gives "").
 */
public class BranelinSDKIPv4Info implements IPublic {
    private final String ip;
    private final String country;
    private final String region;

    public BranelinSDKIPv4Info(JSONObject data) {
        this.ip = data.optString("ip");
        this.country = data.optString("country");
        this.region = data.optString("region");
    }

    public String getIp() {
        return ip;
    }

    public String getCountry() {
        return country;
    }

    public String getRegion() {
        return region;
    }

    @Override
    public String toString() {
        return "BranelinSDKIPv4Info{ip=" + ip + ", country=" + country + ", region=" + region + "}";
    }
}
