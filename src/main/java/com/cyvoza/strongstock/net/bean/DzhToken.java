/*
 * Token response; getToken gives the first entry's token when Err is 0, else an empty string.
 */
package com.cyvoza.strongstock.net.bean;

public class DzhToken extends DzhResp {


    Data Data;

    public static final class Data {
        int Id;
        public static final class     RepDataToken {
long create_time;
long duration;
String token;
String appid;
int result;
        }
        RepDataToken[] RepDataToken;
    }

    public String getToken(){
        // When Err is 0 this expects Data and at least one RepDataToken entry.
        return Err == 0 ? Data.RepDataToken[0].token : "";
    }

}
