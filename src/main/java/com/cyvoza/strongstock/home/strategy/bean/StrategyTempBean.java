/*
 * Wraps a list of StrategyChoiceBean items in one content field, which a getter and a setter
 * expose.
 */
package com.cyvoza.strongstock.home.strategy.bean;

import java.util.List;

/**
 * 我的策略数据（list 集合）
 */

public class StrategyTempBean {

    private List<StrategyChoiceBean> content;

    public List<StrategyChoiceBean> getContent() {
        return content;
    }

    public void setContent(List<StrategyChoiceBean> content) {
        this.content = content;
    }
}
