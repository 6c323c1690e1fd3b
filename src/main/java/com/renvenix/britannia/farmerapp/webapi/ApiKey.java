/*
 * Shared string constants naming the HTTP header, the request parameters (mostly prefixed with p)
 * and the JSON response fields exchanged with the web API. As interface fields they are implicitly
 * public static final. ResponseParser, for example, reads its payload under strData and the
 * version under strVersion. Each value must match the server's spelling exactly, because JSON keys
 * and parameter names are case-sensitive.
 */
package com.renvenix.britannia.farmerapp.webapi;

// All API keys are stored here
public interface ApiKey {

    // Http Header Key
    String pAccept = "X-ApiVersion";

    // Common request parameters
    String pAppKey = "pAppKey";
    String pAppType = "pAppType";
    String pAppVersion = "pAppVersion";
    String pOSVersion = "pOSVersion";
    String pStart = "pStart";
    String pRecCount = "pRecCount";
    String pGCMId = "pGCMId";
    String pFCMId = "pFCMId";
    String pModel = "pModel";
    String pIMEI = "pIMEI";
    String pLang = "pLang";
    String pOperator = "pOperator";
    String pIsKiosk = "pIsKiosk";
    String pOsType = "pOsType";
    String pScreenResolution = "pScreenResolution";
    String pServerDate = "pServerDate";

    // Response Key
    String strVersion = "Version";
    String strServerDate = "ServerDate";
    /**
     * Unlike the keys around them, these two hold the value "0" rather than a field name.
     */
    String strPISKIOSK = "0";
    String strPOSTYPE = "0";

    String strKey = "Key";
    String strValues = "Values";
    String strLanguageList = "LanguageList";
    String strLanguageData = "LanguageData";
    String strId = "Id";
    String strName = "Name";
    String strIsMandatory = "IsMandatory";
    String strLanguageFullName = "LanguageFullName";
    String strData = "Data";
    /**
     * These lowercase keys are distinct from Rate, Qty, Fat and ICode further down. A lookup of
     * "rate" will not find "Rate".
     */
    String strRate = "rate";
    String strAmount = "amount";
    String strQty = "qty";
    String strFat = "fat";
    String strICode = "iCode";

    String mandliName = "MandliName";
    String AccountName = "AccountName";
    String AccountCode = "AccountCode";
    String Description = "Description";

    String pSabhasadId = "pSabhasadId";
    String pIcode = "pIcode";
    String pMonthId = "pMonthId";
    String pYearId = "pYearId";
    /**
     * These differ from pStart and pRecCount only by case, so they are separate parameter names.
     */
    String pstart = "pstart";
    String preccount = "preccount";

    String pEntryType = "pEntryType";
    /**
     * The constant name has a p prefix, but the value sent is "sType" without it.
     */
    String pSlipType = "sType";
    String pSystemType = "pSystemType";

    String pTokenNo = "pTokenNo";
    String pImageTimeStamp = "pImageTimeStamp";

    String MonthId = "MonthId";
    String YearId = "YearId";
    String Month = "Month";
    String Year = "Year";

    String pDeviceId = "pDeviceId";
    /**
     * The value sent is "pAppNotificationId", not "pNotificationId".
     */
    String pNotificationId = "pAppNotificationId";

    String SrNo = "SrNo";
    String Date = "Date";
    String ICode = "ICode";
    String MQty = "MQty";
    String EQty = "EQty";
    String MAmt = "MAmt";
    String EAmt = "EAmt";

    String pDate = "pDate";
    String pFromDate = "pFromDate";
    String pToDate = "pToDate";
    String EntryTime = "EntryTime";
    String Rate = "Rate";
    String Qty = "Qty";
    String Fat = "Fat";
    String Snf = "Snf";
    String Amount = "Amount";


    /**
     * These Old-prefixed keys sit alongside the plain EntryTime, Rate, Qty, Fat, Snf and Amount
     * keys, so a record can carry both sets under separate names.
     */
    String OldEntryTime = "OldEntryTime";
    String OldRate = "OldRate";
    String OldQty = "OldQty";
    String OldFat = "OldFat";
    String OldSnf = "OldSnf";
    String OldAmount = "OldAmount";

    String isMember = "IsMember";
    String hasMQty = "hasMQty";
    String hasEQty = "hasEQty";

    String Count = "Count";
    String sName = "SName";
    String sId = "SId";
    String sabhasadId = "SabhasadId";

    String unionName = "UnionName";
    String societyId = "SocietyId";
    String mandliCode = "MandliCode";


    String Dbcr = "Dbcr";
    String DateStr = "DateStr";
    String ClosingAmount = "ClosingAmount";

    String pICode = "pICode";
    String LegendLineX = "LegendLineX";
    String ChartLineX = "ChartLineX";
    String LegendLineY = "LegendLineY";
    String ChartLineY = "ChartLineY";
    String MilkTrends = "MilkTrends";

    String DashBoardDetail = "DashBoardDetail";
    String Current_MilkRate = "Current_MilkRate";
    String XData = "XData";
    String YData = "YData";
    String pMobileNo = "pMobileNo";
    String pXdata = "pXdata";
    String pYdata = "pYdata";

    String pSlipNo = "pSlipNo";
    String pShift = "pShift";
    String pAccCode = "pAccCode";
    String pOTP = "pOTP";
    String pAccountCode = "pAccountCode";
    String pAccountName = "pAccountName";
    String pClosingBalance = "pClosingBalance";
    String pUploadPhoto = "pUploadPhoto";

    String Shift = "Shift";
    String QtyIncrease = "QtyIncrease";
    String FatIncrease = "FatIncrease";
    String SnfIncrease = "SnfIncrease";
    String AmountIncrease = "AmountIncrease";

    String Feedback = "Feedback";
    String mobileNo = "MobileNo";
    String address = "Address";
    String accountNo = "AccountNo";
    String bankName = "BankName";
    String branchCode = "BranchCode";
    String ifscCode = "IFSCCode";
    String imagePath = "ImagePath";
}
