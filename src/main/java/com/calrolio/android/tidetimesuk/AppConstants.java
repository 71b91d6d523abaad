/*
 * Holds fixed app-wide values as public static finals: ad unit ids, app identity and version
 * strings, user-facing notes on tide time markers and time zones, the bundled database script
 * name, the height unit, a default coordinate pair and an integer limit.
 */
package com.calrolio.android.tidetimesuk;

public class AppConstants {



    //App constants
    public static final String strAdmobBanner = "ca-app-pub-0000000000000000/0000000000";
    public static final String strAdmobInter = "ca-app-pub-0000000000000000/1111111111";
    public static final String appSuffix = "tidetimesuk";
    public static final String appVer = "6.2";
    public static final String appSC = "UK";
    public static final String paidApp = "NO";
    public static final String appDateChange = "If the time has a '*' then the tide occurs in the previous day, or a '#' then it occurs in the following day.";
    public static final String appDLrequired = "YES";
    public static final String appArea = "UK";
    public static final String appStandardTime = "All Tide Times are shown in GMT.\n";
    public static final String appDaylightTime = "All Tide Times are shown in BST.\n";
    /**
     * Same text as DBAdapter.DB_NAME, which is both the asset script read on first open and the
     * database file built from it.
     */
    public static final String DB_NAME = "tidedata-uk12-2020.sql";
    public static final String measure = "m";
    public static final String defaultLat = "37.7667";
    public static final String defaultLng = "-122.6333";


    public static final int appLimit = 20;



}
