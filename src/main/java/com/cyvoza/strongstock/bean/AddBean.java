/*
 * Builds a request body that holds only a list of eCode strings, taken from stocks or from theme
 * payloads.
 */
package com.cyvoza.strongstock.bean;

import com.cyvoza.strongstock.net.bean.ThemePayload;

import java.util.ArrayList;
import java.util.List;

public class AddBean {

    List<String> eCodes;

    public AddBean(List<Stock> del) {
        eCodes = new ArrayList<>();
        for (Stock stock : del) {
            eCodes.add(stock.geteCode());
        }
    }

    /**
     * The unused boolean keeps this constructor's signature apart from the Stock one, because both
     * List parameters erase to the same raw type.
     */
    public AddBean(List<ThemePayload> delete, boolean b) {
        eCodes = new ArrayList<>();
        for (ThemePayload themePayload : delete) {
            eCodes.add(themePayload.getTheme().geteCode());
        }
    }

    public List<String> geteCodes() {
        return eCodes;
    }

    public void seteCodes(List<String> eCodes) {
        this.eCodes = eCodes;
    }
}
