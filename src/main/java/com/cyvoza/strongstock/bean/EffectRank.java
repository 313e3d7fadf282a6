/*
 * Holds one row of an effect ranking: stock identifiers, raw numbers and ready-made display text.
 * The raw values (price as a String, effect as a double, chg and zhang as floats) sit beside
 * CharSequence fields that store text formatted for display. Some fields are public as well as
 * having accessors, so callers may read them either way.
 */
package com.cyvoza.strongstock.bean;

public class EffectRank {
    /**
     * Public as well as having a getter and setter, so outside code may write it directly.
     */
    public String rid;
    private String preCode;
    public String sName;
    private String zwName;
    private String code;
    private String price;
    private double effect;
    public float chg;
    private float zhang;
    /**
     * These CharSequence fields hold text prepared for display, separate from the numeric fields,
     * so they can carry plain or styled text.
     */
    private CharSequence cPrice;
    private CharSequence cEffect;
    private CharSequence cFunds;
    private CharSequence cZhang;

    public String getPreCode() {
        return preCode;
    }

    public void setPreCode(String preCode) {
        this.preCode = preCode;
    }

    public CharSequence getcPrice() {

        return cPrice;

    }

    public void setcPrice(CharSequence cPrice) {
        this.cPrice = cPrice;
    }

    public CharSequence getcFunds() {
        return cFunds;
    }

    public void setcFunds(CharSequence cFunds) {
        this.cFunds = cFunds;
    }

    public CharSequence getcZhang() {
        return cZhang;
    }

    public void setcZhang(CharSequence cZhang) {
        this.cZhang = cZhang;
    }

    public float getZhang() {
        return zhang;
    }

    public void setZhang(float zhang) {
        this.zhang = zhang;
    }

    public CharSequence getcEffect() {
        return cEffect;
    }

    public void setcEffect(CharSequence cEffect) {
        this.cEffect = cEffect;
    }

    public String getZwName() {
        return zwName;
    }

    public void setZwName(String zwName) {
        this.zwName = zwName;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getRid() {
        return rid;
    }

    public void setRid(String rid) {
        this.rid = rid;
    }

    public double getEffect() {
        return effect;
    }

    public void setEffect(double effect) {
        this.effect = effect;
    }

    public float getChg() {
        return chg;
    }

    public void setChg(float chg) {
        this.chg = chg;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getsName() {
        return sName;
    }

    public void setsName(String sName) {
        this.sName = sName;
    }

    /**
     * Both int fields are public and also have accessors; the code gives no meaning to their
     * values.
     */
    public int suspension;

    public int shiFouTingPai;

    public int getSuspension() {
        return suspension;
    }

    public void setSuspension(int suspension) {
        this.suspension = suspension;
    }

    public int getShiFouTingPai() {
        return shiFouTingPai;
    }

    public void setShiFouTingPai(int shiFouTingPai) {
        this.shiFouTingPai = shiFouTingPai;
    }

}
