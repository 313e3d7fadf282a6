/*
 * Describes one function: its byte-level function number and an ordered list of inputs, each
 * giving a JSON field, a packing type, a length and a default. ConfigManager creates it and
 * appends inputs in document order through getInputs.
 */
package com.android.thinkive.framework.config;

import java.util.ArrayList;

/**
 * 行情功能号配置: 二进制功能号与按顺序打包的入参.
 */
public class FunctionBean {
    private final String byteFuncNo;
    private final ArrayList<InputBean> inputs = new ArrayList<InputBean>();

    public FunctionBean(String byteFuncNo) {
        this.byteFuncNo = byteFuncNo;
    }

    public String getByteFuncNo() {
        return byteFuncNo;
    }

    /**
     * Returns the internal list itself, not a copy; ConfigManager adds inputs through it.
     */
    public ArrayList<InputBean> getInputs() {
        return inputs;
    }

    /** 入参: 对应的json参数名, 打包类型与长度, 缺省值. */
    public static class InputBean {
        private final String jsonName;
        private final String type;
        /**
         * Zero when the configuration gave no length.
         */
        private final int length;
        private final String defaultValue;

        public InputBean(String jsonName, String type, int length, String defaultValue) {
            this.jsonName = jsonName;
            this.type = type;
            this.length = length;
            this.defaultValue = defaultValue;
        }

        public String getJsonName() {
            return jsonName;
        }

        public String getType() {
            return type;
        }

        public int getLength() {
            return length;
        }

        public String getDefaultValue() {
            return defaultValue;
        }
    }
}
