/*
 * Collects shared constants: user-facing message texts, string status codes, payment types, pile
 * and SMS types, result codes and activity flags. Most codes are the strings "0", "1" or "2", and
 * several groups reuse the same values. A "0" therefore only has meaning together with the group
 * it is compared against.
 */
package com.welbebex.fscharge.util;

public class Globals {

    public static final String INPUT_ERROR = "输入有误！";
    public static final String GPS_ERROR = "定位失败，请检查网络或是否允许定位";
    public static final String NETWORK_ERROR = "网络已断开，请检查网络设置";
    public static final String SERVER_FAULT_ERROR = "网络通信连接超时,请检查网络";
    public static final String SERVER_FAULT_VIEW = "错误页面的标志啊";
    public static final String NOTACTION_ERROR = "敬请期待！";


    /**
     * Unlike the other constants these two are not final, so any code can reassign them, and the
     * new value then applies to every reader in the process.
     */
    public static int PAGE_COUNT = 10;
    public static int REQUEST_CODE = 1;
    /**
     * Result codes are compared as text, so a check must use equals with "0" or "1", not numbers.
     */
    public static final String SUCCESS = "0";
    public static final String FAIL = "1";
    /**
     * The payment-type codes reuse "0" and "1", the same strings as SUCCESS and FAIL, so keep the
     * two groups apart when comparing.
     */
    public static final String ALIPAY = "0";
    public static final String WEIXIN = "1";
    public static final String YL = "2";
    // 充电状态(0:免费 1：收费)
    public static final String CHARGE_STATE_MF = "0";
    public static final String CHARGE_STATE_SF = "1";
    public static final String ACCOUNT_APP = "1";
    // 桩类型 0：交流1：直流
    public static final String PILE_TYPE_JL = "0";
    public static final String PILE_TYPE_ZL = "1";
    // 短信类型 0:登录注册1:忘记密码
    public static final String SMS_TYPE_REGISTER = "0";
    public static final String SMS_TYPE_FORGET_PWD = "1";
    // 更新个人信息返回码
    public static final int RESULT_ACTITY_MYINFO_UPDATE = 100;
    public static final int RESULT_ACTITY_MYINFO_PWD = 101;
    public static final String DOWNLOAD_APP = "APP升级中，请稍作休息！";
    // 判断是否登录(1:登录,0:未登录)
    public static final String PHONE_NOT_LOGINED = "0";
    public static final String PHONE_IN_LOGINED = "1";



    /**
     * 活动标识
     */
    public static final String ACTIVITY_FLAG = "1";
    // 充值送功能的标志
    public static final String ACTIVITY_CHARGE_FLAG = "2";

    /**
     * Nested holder of string constants "2" through "7"; it is static, so it needs no Globals
     * instance.
     */
    public final static class ENDRESSION {
        public final static String ENDRESSION_2 = "2";
        public final static String ENDRESSION_3 = "3";
        public final static String ENDRESSION_4 = "4";
        public final static String ENDRESSION_5 = "5";
        public final static String ENDRESSION_6 = "6";
        public final static String ENDRESSION_7 = "7";
    }

    /***
     * 回调函数间隔时间
     **/
    public static final int INTERVAL_TIME = 30000;

    /**
     * 结束充电
     */
    public static final String END_CHARGE = "1";

}
