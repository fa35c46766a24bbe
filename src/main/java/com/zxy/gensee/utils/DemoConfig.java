/*
 * A single instance, created eagerly, holds one shared InitParam; getInitParam returns null until
 * setInitParam stores a value.
 */
package com.zxy.gensee.utils;

import com.gensee.entity.InitParam;

public class DemoConfig {
    public static final String INIT_PARAM = "initParam";

    private InitParam initParam;
    private static final DemoConfig ins = new DemoConfig();

    public static DemoConfig getIns() {
        return ins;
    }


    /**
     * The constructor is private, so getIns is the only way to reach the instance.
     */
    private DemoConfig() {

    }

    public InitParam getInitParam() {
        return initParam;
    }

    public void setInitParam(InitParam initParam) {
        this.initParam = initParam;
    }

}
