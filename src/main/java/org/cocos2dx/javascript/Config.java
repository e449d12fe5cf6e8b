/*
 * Constants of the Cocos game build. tdAppId is the TalkingData app id CYSDK passes to
 * TalkingDataSDK.init after the account SDK starts; replace the placeholder with the game's own id.
 */
package org.cocos2dx.javascript;

public class Config {
    public static final String tdAppId = "YOUR_TALKINGDATA_APP_ID";
}
