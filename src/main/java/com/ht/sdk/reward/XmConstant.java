package com.ht.sdk.reward;

public class XmConstant {
    /**
     * 在AndroidManifest.xml里面的应用id
     */
    public static final  String HT_XM_APPID ="miGameAppId";
    /**
     * 在AndroidManifest.xml里面的广告位id
     */
    public static final  String HT_XM_POSID ="HT_XM_POS_ID";
}
