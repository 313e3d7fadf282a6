// Stand-in for Countly's user details: this client sets none, so requests carry none.
package ly.count.android.sdk;

class UserData {

    static String getDataForRequest() {
        return "";
    }
}
