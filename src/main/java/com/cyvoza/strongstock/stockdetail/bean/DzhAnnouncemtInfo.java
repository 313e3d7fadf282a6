/*
 * Serializable announcement record: an int id plus context, date and title strings in public
 * fields.
 */
package com.cyvoza.strongstock.stockdetail.bean;

import java.io.Serializable;

/**
 * 公告信息
 */
public class DzhAnnouncemtInfo implements Serializable {

    public int AnnouncemId;
    public String Context;
    public String Date;
    public String Title;

}
