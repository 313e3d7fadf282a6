/*
 * Holds five alert settings, each a text paired with an on/off state, and makes them Parcelable so
 * they can be passed between Android components. Writing and reading follow one fixed field order.
 */
package com.cyvoza.strongstock.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 预警设置
 */

public class AlertTempBean implements Parcelable {

    /**
     * Five text/state pairs; the index suffix ties each text to its state.
     */
    private String text_1;
    private boolean state_1;
    private String text_2;
    private boolean state_2;
    private String text_3;
    private boolean state_3;
    private String text_4;
    private boolean state_4;
    private String text_5;
    private boolean state_5;

    /**
     * Leaves every text null and every state false until the setters run.
     */
    public AlertTempBean(){

    }

    public String getText_1() {
        return text_1;
    }

    public void setText_1(String text_1) {
        this.text_1 = text_1;
    }

    public boolean isState_1() {
        return state_1;
    }

    public void setState_1(boolean state_1) {
        this.state_1 = state_1;
    }

    public String getText_2() {
        return text_2;
    }

    public void setText_2(String text_2) {
        this.text_2 = text_2;
    }

    public boolean isState_2() {
        return state_2;
    }

    public void setState_2(boolean state_2) {
        this.state_2 = state_2;
    }

    public String getText_3() {
        return text_3;
    }

    public void setText_3(String text_3) {
        this.text_3 = text_3;
    }

    public boolean isState_3() {
        return state_3;
    }

    public void setState_3(boolean state_3) {
        this.state_3 = state_3;
    }

    public String getText_4() {
        return text_4;
    }

    public void setText_4(String text_4) {
        this.text_4 = text_4;
    }

    public boolean isState_4() {
        return state_4;
    }

    public void setState_4(boolean state_4) {
        this.state_4 = state_4;
    }

    public String getText_5() {
        return text_5;
    }

    public void setText_5(String text_5) {
        this.text_5 = text_5;
    }

    public boolean isState_5() {
        return state_5;
    }

    public void setState_5(boolean state_5) {
        this.state_5 = state_5;
    }

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.text_1);
        // Each boolean is stored as one byte, 1 for true and 0 for false; the reader treats any
        // nonzero byte as true.
        dest.writeByte(this.state_1 ? (byte) 1 : (byte) 0);
        dest.writeString(this.text_2);
        dest.writeByte(this.state_2 ? (byte) 1 : (byte) 0);
        dest.writeString(this.text_3);
        dest.writeByte(this.state_3 ? (byte) 1 : (byte) 0);
        dest.writeString(this.text_4);
        dest.writeByte(this.state_4 ? (byte) 1 : (byte) 0);
        dest.writeString(this.text_5);
        dest.writeByte(this.state_5 ? (byte) 1 : (byte) 0);
    }

    /**
     * Parcel data is positional, so these reads must keep the exact order of writeToParcel;
     * swapping two lines would put a text into the wrong slot or read a string where a byte was
     * written.
     */
    protected AlertTempBean(Parcel in) {
        this.text_1 = in.readString();
        this.state_1 = in.readByte() != 0;
        this.text_2 = in.readString();
        this.state_2 = in.readByte() != 0;
        this.text_3 = in.readString();
        this.state_3 = in.readByte() != 0;
        this.text_4 = in.readString();
        this.state_4 = in.readByte() != 0;
        this.text_5 = in.readString();
        this.state_5 = in.readByte() != 0;
    }

    /**
     * Parcelable needs this static CREATOR to rebuild objects: createFromParcel calls the Parcel
     * constructor, and newArray allocates a typed array of the given size.
     */
    public static final Creator<AlertTempBean> CREATOR = new Creator<AlertTempBean>() {
        @Override
        public AlertTempBean createFromParcel(Parcel source) {
            return new AlertTempBean(source);
        }

        @Override
        public AlertTempBean[] newArray(int size) {
            return new AlertTempBean[size];
        }
    };
}
