package com.dalsalia.haohuo.url;

public class AgencyUrl {
    /**
     * 微信 AppID. A placeholder: the owner replaces it with the app's real WeChat AppID.
     */
    public static final String APP_ID = "wxREPLACE_WITH_APP_ID";
}
