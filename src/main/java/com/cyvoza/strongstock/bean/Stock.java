/*
 * Models a stock entry used for watch lists and IPO data. Its natural order follows the IPO
 * purchase date string, and two stocks are equal when iCode, eCode and name all match. Dates go to
 * and from ipoPurchaseDate through one static GMT formatter that every instance shares. Gson reads
 * the top flag into a public field, while isStick reports the isTop int.
 */
package com.cyvoza.strongstock.bean;

import com.google.gson.annotations.SerializedName;
import com.cyvoza.strongstock.home.intelligency.cyvoza.bean.StockPayload;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class Stock extends StockPayload implements Serializable, Comparable<Stock> {
    public static final String TAG = Stock.class.getSimpleName();
    public int index;
    String ipoCode;
    /**
     * These start as empty strings because equals and hashCode call methods on them; a null passed
     * through a constructor or setName would throw there.
     */
    String iCode = "";//股票代码
    String eCode = "";
    String name = "";//股票名字
    float ipoPrice;
    String ipoPurchaseDate;
    long createTime;
    /**
     * Gson fills stick from the JSON key "topFlag"; isStick does not read this field but reports
     * isTop.
     */
    @SerializedName(value = "topFlag")
    public boolean stick = false;
    private String zwName;
    private int codeSort;
    private boolean checked;
    double effect;
    public void setId(int id) {
        this.id = id;
    }

    int id;
    private String _id = "";
    private String userPhone;
    private int isTop = 0;
    private String userId;
    private String code;
    private int isValid;
    boolean isWeekend = false;


    public String getZwName() {
        return zwName;
    }

    public void setZwName(String zwName) {
        this.zwName = zwName;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public String get_id() {
        return _id;
    }

    /**
     * True only when isTop is exactly 1; 0 or 2 both give false.
     */
    public boolean isStick() {
        return 1 == isTop;
    }

    public void set_id(String _id) {
        this._id = _id;
    }

    public String getUserPhone() {
        return userPhone;
    }

    public void setUserPhone(String userPhone) {
        this.userPhone = userPhone;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public int getCodeSort() {
        return codeSort;
    }

    public void setCodeSort(int codeSort) {
        this.codeSort = codeSort;
    }

    public int getIsValid() {
        return isValid;
    }

    public void setIsValid(int isValid) {
        this.isValid = isValid;
    }

    public int getIsTop() {
        return isTop;
    }

    public void setIsTop(int isTop) {
        this.isTop = isTop;
    }

    public boolean isWeekend() {
        return isWeekend;
    }

    public void setIsWeekend(boolean isWeekend) {
        this.isWeekend = isWeekend;
    }

    /**
     * Sets only code, so createTime stays 0, unlike in the other constructors.
     */
    public Stock(String code) {
        this.code = code;
    }

    public Stock(){
        this.createTime = System.currentTimeMillis();
    }

    /**
     * The first argument is stored in code, not in eCode, so eCode stays empty and does not take
     * part in equals.
     */
    public Stock(String eCode, String name) {
        this.code = eCode;
        this.name = name;
        this.createTime = System.currentTimeMillis();
    }

    public Stock(String iCode, String eCode, String name) {
        this.iCode = iCode;
        this.eCode = eCode;
        this.name = name;
        this.createTime = System.currentTimeMillis();
    }

    public double getEffect() {
        return effect;
    }

    public void setEffect(double effect) {
        this.effect = effect;
    }

    /**
     * Takes the first 19 characters, the length of the yyyy-MM-dd'T'HH:mm:ss pattern, so
     * milliseconds or a zone suffix after them are dropped. The value is read as GMT, and a parse
     * failure returns null. A null or shorter string throws before the try block.
     */
    public Date getDate() {
        // The formatter is static and shared, so its time zone is set on each use.
        df.setTimeZone(TimeZone.getTimeZone("GMT"));
        String dateStr = getIpoPurchaseDate().substring(0, 19);
        Date date = null;
        try {
            date = df.parse(dateStr);
        } catch (Exception e) {

        }
        return date;
    }

    /**
     * Writes the date as GMT in the same 19-character pattern, so getDate reads it back to the
     * second.
     */
    public void setDate(Date date) {
        df.setTimeZone(TimeZone.getTimeZone("GMT"));
        setIpoPurchaseDate(df.format(date));
    }

    public int getId() {
        return id;
    }

    public String getiCode() {
        return iCode;
    }

    public String geteCode() {
        return eCode;
    }


    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long creattime) {
        this.createTime = creattime;
    }

    /**
     * One formatter is shared by every Stock for both getDate and setDate.
     */
    static SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");

    public String getIpoCode() {
        return ipoCode;
    }

    public void setIpoCode(String ipoCode) {
        this.ipoCode = ipoCode;
    }

    public float getIpoPrice() {
        return ipoPrice;
    }

    public void setIpoPrice(float ipoPrice) {
        this.ipoPrice = ipoPrice;
    }

    public String getIpoPurchaseDate() {
        return ipoPurchaseDate;
    }

    public void setIpoPurchaseDate(String ipoPurchaseDate) {
        this.ipoPurchaseDate = ipoPurchaseDate;
    }

    @Override
    public int compareTo(Stock another) {
        return getIpoPurchaseDate().compareTo(another.getIpoPurchaseDate());
    }

    @Override
    public boolean equals(Object object) {
        if (this == object)
            return true;
        if (object == null || getClass() != object.getClass())
            return false;
        Stock st = (Stock) object;
        // Compares only iCode, eCode and name; id, code, _id and the flags are ignored.
        return iCode.equals(st.iCode) && eCode.equals(st.eCode) && name.equals(st.name);
    }

    @Override
    public int hashCode() {
        // Combines the same three fields as equals, each step multiplying by 31, so equal stocks
        // give equal hash codes.
        int handCode = iCode.hashCode();
        handCode = 31 * handCode + eCode.hashCode();
        handCode = 31 * handCode + name.hashCode();
        return handCode;
    }
}
