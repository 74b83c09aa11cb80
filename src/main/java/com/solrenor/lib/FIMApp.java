/*
 * Holds process-wide static state and helpers, chiefly an estimate of server time in seconds and a
 * username format check.
 */
package com.solrenor.lib;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FIMApp {

    public static String createGroupName = "";
    public static int serverTime = (int) (System.currentTimeMillis() / 1000);
    public static int localTime = serverTime;
    //是否正在语音聊天
    public static boolean isChatVoiceIng = false;
    public static int getCurTime() {
        int now = (int) (System.currentTimeMillis() / 1000);
        // Adds the local seconds elapsed since localTime to serverTime, e.g. serverTime 1000
        // recorded at localTime 990 and now 995 gives 1005.
        return serverTime + (now - localTime);
    }

    /**
     * 验证字符串是否是合法的用户名
     */
    public static boolean validFName(String fName) {
        String regEx = "[0-9A-Za-z_]*";
        Pattern p = Pattern.compile(regEx);
        Matcher m = p.matcher(fName);
        return m.matches() ;
    }
}
