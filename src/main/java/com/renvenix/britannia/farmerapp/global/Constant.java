package com.renvenix.britannia.farmerapp.global;

/**
 * Keys and values shared by the new API and the screens. The key and API names must match what the
 * server sends and serves.
 */
public class Constant {

    // new API envelope: {StatusCode, Message, Data}
    public static final String STATUS_CODE = "StatusCode";
    public static final String MESSAGE = "Message";
    public static final String SUCCESS = "Success";
    public static final String DATA = "Data";

    public static final int PAGE_RECORD_COUNT = 10;

    // new API names, sent through WebApiHandler.getAPIName
    public static final String FARMERDETAIL = "GetFarmerDetail";
    public static final String REGISTER_MOB = "RegisterMobileNo";
    public static final String VALIDATE_MOB = "ValidateMobileNo";
    public static final String DASHBOARD_DETAIL = "GetDashboard";
    public static final String GetMilkSlip = "GetMilkSlips";

    public static final String BLANK_GUID = "00000000-0000-0000-0000-000000000000";

    /**
     * Chart state: selectedX 1 = daily, 2 = monthly; selectedY 1 = quantity, 2 = amount.
     */
    public static int selectedX = 1;
    public static int selectedY = 1;

    public static String server_Date = "";
    public static String NOTI_MESSAGE = "";
    public static int check_farm_count = 0;
    public static int click_spinner = 0;
}
