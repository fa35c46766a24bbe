package com.vhall.uilibs;

import com.vhall.uilibs.bean.VhallDetailInfo;

/**
 * Stand-in for the Vhall UI library's watch parameters.
 */
public class WatchParam {
    public String watchId;
    public String key;
    public String loginThirdId;
    public String loginName;
    public String headCover;
    public VhallDetailInfo vhallDetailInfo;
}
