package com.vhall.uilibs.bean;

/**
 * Stand-in for the Vhall UI library's live detail, read from the page's JSON.
 */
public class VhallDetailInfo {
    private String webCastId;
    private String backEndUrl;
    private UserInfo globalCurrentUserInfo;

    public String getWebCastId() {
        return webCastId;
    }

    public String getBackEndUrl() {
        return backEndUrl;
    }

    public UserInfo getGlobalCurrentUserInfo() {
        return globalCurrentUserInfo;
    }

    public static class UserInfo {
        private String id;
        private String fullName;
        private String headPortraitPath;

        public String getId() {
            return id;
        }

        public String getFullName() {
            return fullName;
        }

        public String getHeadPortraitPath() {
            return headPortraitPath;
        }
    }
}
