// Stand-in for Baidu LocSDK's location result (the vendor SDK is not served).
package com.baidu.location;

/**
 * Only the location type is real: province, city and district are always null and coordinates
 * always 0, unlike Baidu's actual fixes.
 */
public class BDLocation {
    public static final int TypeGpsLocation = 61;
    public static final int TypeCriteriaException = 62;
    public static final int TypeOffLineLocation = 66;
    public static final int TypeNetWorkLocation = 161;

    private final int locType;

    public BDLocation(int locType) {
        this.locType = locType;
    }

    public int getLocType() {
        return locType;
    }

    public String getProvince() {
        return null;
    }

    public String getCity() {
        return null;
    }

    public String getDistrict() {
        return null;
    }

    public double getLongitude() {
        return 0;
    }

    public double getLatitude() {
        return 0;
    }
}
