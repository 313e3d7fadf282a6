// Stand-in for Baidu LocSDK's location callback (the vendor SDK is not served).
package com.baidu.location;

public interface BDLocationListener {
    void onReceiveLocation(BDLocation location);
}
