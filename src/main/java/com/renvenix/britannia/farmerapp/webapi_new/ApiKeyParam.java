/*
 * String key constants shared across the web API code; WSHandlerNew puts the language code under
 * pLang when adding default request parameters.
 */
package com.renvenix.britannia.farmerapp.webapi_new;

public interface ApiKeyParam {
    String pLang = "pLang";
    String pMobileNo = "MobileNo";
    String pAppKey = "AppKey";
    String pFCMId = "pFCMId";

    String pAPPVerificationSecret = "APPVerificationSecret";
    String strId = "Id";
    String strName = "Name";
    String strLanguageFullName = "LanguageFullName";
}
