package com.cyvoza.strongstock.stockdetail.bean;

import java.io.Serializable;

/**
 * Reply of /stocks/effectRemindInfo; no caller reads its fields.
 */
public class AlertEffect implements Serializable {
}
