package com.cyvoza.strongstock.home.transaction.bean;

import java.io.Serializable;

/**
 * An advert entry of /advert/getAdvertUrl; no caller reads its fields.
 */
public class AdverInfo implements Serializable {
}
