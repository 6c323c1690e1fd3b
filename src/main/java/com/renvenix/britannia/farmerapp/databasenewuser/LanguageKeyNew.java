/*
 * Case-sensitive string keys, one constant per key, in an interface whose fields are public,
 * static and final, so any class implementing it can use them without a prefix. Most values equal
 * the constant name without LK_. The list is kept in case-sensitive order of that name: digits
 * first, then names starting with an uppercase letter, then lowercase ones. The exceptions, where
 * a value holds characters an identifier cannot or differs from the name, are noted on their
 * lines.
 */
package com.renvenix.britannia.farmerapp.databasenewuser;

public interface LanguageKeyNew {

    /**
     * The digit keys LK_0 to LK_9 hold the digit itself as a one-character string.
     */
    public String LK_0 = "0";
    public String LK_1 = "1";
    /**
     * LK_10 holds "1.0", not "10"; it sits between LK_1 and LK_2 because the list is ordered by
     * name.
     */
    public String LK_10 = "1.0";
    public String LK_2 = "2";
    public String LK_3 = "3";
    public String LK_4 = "4";
    public String LK_5 = "5";
    public String LK_6 = "6";
    public String LK_7 = "7";
    public String LK_8 = "8";
    public String LK_9 = "9";
    public String LK_AMCSApp = "AMCSApp";
    public String LK_AMULMilkProApp = "AMULMilkProApp";
    /**
     * LK_AboutUs1 and LK_AboutUs2 are separate keys from the lowercase LK_aboutus further down;
     * all three values are distinct strings.
     */
    public String LK_AboutUs1 = "AboutUs1";
    public String LK_AboutUs2 = "AboutUs2";
    public String LK_Account = "Account";
    public String LK_AccountNumber = "AccountNumber";
    public String LK_AmountShortLabel = "AmountShortLabel";
    public String LK_Amul = "Amul";
    /**
     * Each month has a full-name key and a Short key whose value is the full name followed by
     * Short, twelve pairs in all. They appear in alphabetical rather than calendar order.
     */
    public String LK_April = "April";
    public String LK_AprilShort = "AprilShort";
    public String LK_Areyousurewanttosendfeedback = "Areyousurewanttosendfeedback";
    public String LK_August = "August";
    public String LK_AugustShort = "AugustShort";
    public String LK_Back = "Back";
    public String LK_Balance = "Balance";
    public String LK_BankInformation = "BankInformation";
    public String LK_BankName = "BankName";
    public String LK_BranchCode = "BranchCode";
    /**
     * The value keeps the mixed case of the name exactly; as a Java string it differs from any
     * other casing of the same letters.
     */
    public String LK_COWnEW = "COWnEW";
    public String LK_Changeyear = "Changeyear";
    public String LK_ClosingBalance = "ClosingBalance";
    public String LK_Confirm = "Confirm";
    public String LK_ConfirmPsw = "ConfirmPsw";
    public String LK_Credit = "Credit";
    public String LK_DT = "DT";
    public String LK_DateDiff = "DateDiff";
    public String LK_Days = "Days";
    public String LK_Debit = "Debit";
    public String LK_December = "December";
    public String LK_DecemberShort = "DecemberShort";
    public String LK_Detail = "Detail";
    /**
     * The value has a space where the name has an underscore.
     */
    public String LK_Developed_by = "Developed by";
    public String LK_EnterEmail = "EnterEmail";
    public String LK_EnterFeedback = "EnterFeedback";
    public String LK_EnterNewPsw = "EnterNewPsw";
    public String LK_Error = "Error";
    public String LK_Facebook = "Facebook";
    public String LK_February = "February";
    public String LK_FebruaryShort = "FebruaryShort";
    public String LK_Feedback = "Feedback";
    public String LK_Go = "Go";
    public String LK_Gujrati = "Gujrati";
    public String LK_IFSCCode = "IFSCCode";
    public String LK_Id = "Id";
    public String LK_January = "January";
    public String LK_JanuaryShort = "JanuaryShort";
    public String LK_July = "July";
    public String LK_JulyShort = "JulyShort";
    public String LK_June = "June";
    public String LK_JuneShort = "JuneShort";
    public String LK_LanguageFullName = "LanguageFullName";
    public String LK_Last7Days = "Last7Days";
    public String LK_Loading = "Loading";
    public String LK_MandliCode = "MandliCode";
    public String LK_MandliName = "MandliName";
    public String LK_March = "March";
    public String LK_MarchShort = "MarchShort";
    public String LK_May = "May";
    public String LK_MayShort = "MayShort";
    public String LK_Message = "Message";
    /**
     * LK_Name and LK_name further down are separate keys whose values differ only in the case of
     * the first letter.
     */
    public String LK_Name = "Name";
    public String LK_NewVDCSVersionAvail = "NewVDCSVersionAvail";
    public String LK_November = "November";
    public String LK_NovemberShort = "NovemberShort";
    public String LK_October = "October";
    public String LK_OctoberShort = "OctoberShort";
    public String LK_Passbook = "Passbook";
    public String LK_PassbookAsOn = "PassbookAsOn";
    public String LK_PersonalInformation = "PersonalInformation";
    public String LK_Pleaseenterfeedback = "Pleaseenterfeedback";
    public String LK_Profilephotouploadedsuccessfully = "Profilephotouploadedsuccessfully";
    public String LK_PromptSoftech = "Prompt Softech";
    public String LK_ReceiveVerificationCode = "ReceiveVerificationCode";
    public String LK_SabhasadId = "SabhasadId";
    public String LK_Selectlang = "Selectlang";
    public String LK_September = "September";
    public String LK_SeptemberShort = "SeptemberShort";
    public String LK_Success = "Success";
    public String LK_SuccessfullySend = "SuccessfullySend";
    public String LK_SuretoSendFeedback = "SuretoSendFeedback";
    public String LK_UnionName = "UnionName";
    public String LK_Week = "Week";
    public String LK_Year = "Year";
    /**
     * From here on every constant name starts with a lowercase letter, which sorts after all
     * uppercase names.
     */
    public String LK_aboutus = "aboutus";
    public String LK_accountinformation = "accountinformation";
    public String LK_address = "address";
    public String LK_all = "all";
    public String LK_amount = "amount";
    public String LK_appaccessmessage = "appaccessmessage";
    public String LK_authenticateaccountlabel = "authenticateaccountlabel";
    public String LK_backaccountnumberlabel = "backaccountnumberlabel";
    public String LK_bank = "bank";
    public String LK_buffalo = "buffalo";
    public String LK_buffaloinitiallater = "buffaloinitiallater";
    public String LK_buffaloshortlabel = "buffaloshortlabel";
    public String LK_cancel = "cancel";
    public String LK_changelangaugelabel = "changelangaugelabel";
    public String LK_changepassword = "changepassword";
    public String LK_checkinternetconnectionmessage = "checkinternetconnectionmessage";
    public String LK_clickhere = "clickhere";
    public String LK_code = "code";
    public String LK_confirmpasswordlabel = "confirmpasswordlabel";
    public String LK_contactadmin = "contactadmin";
    public String LK_cow = "cow";
    /**
     * The value holds a slash in place of the underscore in the name; LK_kg_fat below does the
     * same.
     */
    public String LK_cow_buffshortlabel = "cow/buffshortlabel";
    public String LK_cowinitiallater = "cowinitiallater";
    public String LK_currentdaycollection = "currentdaycollection";
    public String LK_currentpasswordlabel = "currentpasswordlabel";
    public String LK_currentpasswordmessage = "currentpasswordmessage";
    public String LK_daily = "daily";
    public String LK_dashboard = "dashboard";
    public String LK_datanotavailable = "datanotavailable";
    public String LK_date = "date";
    public String LK_daycollectionsummary = "daycollectionsummary";
    public String LK_deductionamount = "deductionamount";
    public String LK_demoabc = "demoabc";
    public String LK_description = "description";
    public String LK_differentshortlabel = "differentshortlabel";
    public String LK_edits = "edits";
    public String LK_enterdayslabel = "enterdayslabel";
    public String LK_entermobilenumberlabel = "entermobilenumberlabel";
    public String LK_entermobilenumbermessage = "entermobilenumbermessage";
    public String LK_enterotplabel = "enterotplabel";
    public String LK_enterpasswordlabel = "enterpasswordlabel";
    public String LK_evening = "evening";
    public String LK_eveninginitiallater = "eveninginitiallater";
    /**
     * The value ends in a question mark that the name leaves out. It is a different key from
     * LK_exitapp and LK_wanttoexit.
     */
    public String LK_exit = "exit?";
    public String LK_exitapp = "exitapp";
    public String LK_farmerdetails = "farmerdetails";
    public String LK_farmerlist = "farmerlist";
    public String LK_farmernotsubmittedlabel = "farmernotsubmittedlabel";
    public String LK_farmers = "farmers";
    public String LK_fat = "fat";
    public String LK_file = "file";
    public String LK_filter = "filter";
    public String LK_forgotpassword = "forgotpassword";
    public String LK_fromdate = "fromdate";
    public String LK_getfarmer = "getfarmer";
    public String LK_imageupload = "imageupload";
    public String LK_invalidmobilenumbermessage = "invalidmobilenumbermessage";
    public String LK_kg_fat = "kg/fat";
    public String LK_lastsalarydetail = "lastsalarydetail";
    public String LK_later = "later";
    public String LK_liter = "liter";
    public String LK_litershortlabel = "litershortlabel";
    public String LK_livemilkcollection = "livemilkcollection";
    public String LK_login = "login";
    public String LK_logout = "logout";
    /**
     * A separate key from LK_logout, differing only by the trailing 1.
     */
    public String LK_logout1 = "logout1";
    public String LK_member = "member";
    public String LK_memberinfo = "memberinfo";
    public String LK_milk = "milk";
    public String LK_milkeditregister = "milkeditregister";
    public String LK_milklastsubmittedonlabel = "milklastsubmittedonlabel";
    public String LK_milkreceipt = "milkreceipt";
    public String LK_milkslip = "milkslip";
    public String LK_milktrend = "milktrend";
    public String LK_milktype = "milktype";
    public String LK_mobilenolabel = "mobilenolabel";
    public String LK_month = "month";
    public String LK_monthly = "monthly";
    public String LK_morning = "morning";
    public String LK_morninginitiallater = "morninginitiallater";
    public String LK_name = "name";
    public String LK_new = "new";
    public String LK_newpasswordlabel = "newpasswordlabel";
    public String LK_newversionmessage = "newversionmessage";
    public String LK_next = "next";
    public String LK_no = "no";
    public String LK_nodatamessage = "nodatamessage";
    public String LK_nonotificationmessage = "nonotificationmessage";
    public String LK_notifications = "notifications";
    public String LK_notregisteredlabel = "notregisteredlabel";
    public String LK_notsavepic = "notsavepic";
    /**
     * The value is "no_", not "num"; it differs from LK_no only by the trailing underscore.
     */
    public String LK_num = "no_";
    public String LK_ok = "ok";
    public String LK_old = "old";
    public String LK_passwordlenthmessage = "passwordlenthmessage";
    public String LK_passwordnotmatchedmessage = "passwordnotmatchedmessage";
    public String LK_paymentamount = "paymentamount";
    public String LK_pendingsummary = "pendingsummary";
    public String LK_picnotupload = "picnotupload";
    public String LK_print = "print";
    public String LK_probleminupload = "probleminupload";
    public String LK_purchasesummary = "purchasesummary";
    public String LK_quantity = "quantity";
    public String LK_rate = "rate";
    public String LK_redirect = "redirect";
    public String LK_register = "register";
    public String LK_registerdevice = "registerdevice";
    public String LK_report = "report";
    public String LK_resend = "resend";
    public String LK_sample = "sample";
    public String LK_selectpic = "selectpic";
    public String LK_selectyear = "selectyear";
    public String LK_send = "send";
    public String LK_setpasswordlabel = "setpasswordlabel";
    public String LK_settings = "settings";
    public String LK_shift = "shift";
    public String LK_somethingwrong = "somethingwrong";
    public String LK_srnoshortlabel = "srnoshortlabel";
    public String LK_summary = "summary";
    public String LK_sumulmilkproducerapplabel = "sumulmilkproducerapplabel";
    public String LK_time = "time";
    public String LK_to = "to";
    public String LK_todate = "todate";
    public String LK_todaycollectionlabel = "todaycollectionlabel";
    public String LK_totalmilk = "totalmilk";
    public String LK_tryagain = "tryagain";
    public String LK_update = "update";
    public String LK_user = "user";
    public String LK_usermanual = "usermanual";
    public String LK_validnumberlabel = "validnumberlabel";
    public String LK_verificationcodelabel = "verificationcodelabel";
    public String LK_verificationcodemessage = "verificationcodemessage";
    public String LK_verificationcodenotreceivedlabel = "verificationcodenotreceivedlabel";
    public String LK_verificationcodereceivemessage = "verificationcodereceivemessage";
    public String LK_verify = "verify";
    public String LK_version = "version";
    public String LK_wanttoexit = "wanttoexit";
    public String LK_yearlysummary = "yearlysummary";
    /**
     * Last key in the order; a new key goes at the place its name sorts to.
     */
    public String LK_yes = "yes";

}
