/*
 * Declares the text keys as String constants in an interface, so each one is implicitly public,
 * static and final and can be used as LanguageKey.LK_x or through implementing the interface. The
 * values are compile-time constants, which Java copies into every class that uses them, so a
 * changed value only takes effect once those classes are recompiled. Several values differ from
 * their constant names, so any text compared against a key must match the value, not the name.
 */
package com.renvenix.britannia.farmerapp.databaseold;

/**
 * There are only constants here and no methods, so implementing the interface adds nothing to a
 * class but these names in scope.
 */
public interface LanguageKey {

    /**
     * Values are case-sensitive strings kept exactly as written, with capitalised, lowercase and
     * camel-case forms mixed throughout the file.
     */
    String LK_AmountShortLabel = "AmountShortLabel";
    /**
     * Some values contain spaces, as this one and Developed by do, so not every value is a single
     * word.
     */
    String LK_PromptSoftech = "Prompt Softech";
    String LK_Detail = "Detail";
    String LK_DateDiff = "DateDiff";
    String LK_dashboard = "dashboard";
    String LK_Back = "Back";
    String LK_Gujrati = "Gujrati";
    String LK_tryagain = "tryagain";
    /**
     * Each month has a full-name key and a Short key whose value appends Short to the month name,
     * as January and JanuaryShort show; the twelve pairs are spread across the groups, not in
     * calendar order.
     */
    String LK_JanuaryShort = "JanuaryShort";
    String LK_Confirm = "Confirm";
    String LK_January = "January";
    String LK_Error = "Error";
    String LK_resend = "resend";
    String LK_Loading = "Loading";
    String LK_all = "all";

    String LK_FebruaryShort = "FebruaryShort";
    String LK_February = "February";
    String LK_old = "old";
    String LK_new = "new";
    String LK_Days = "Days";
    String LK_changepassword = "changepassword";
    String LK_amount = "amount";
    String LK_Week = "Week";

    String LK_MarchShort = "MarchShort";
    String LK_sample = "sample";
    String LK_quantity = "quantity";
    String LK_March = "March";
    String LK_DT = "DT";
    String LK_to = "to";
    String LK_Id = "Id";

    String LK_AprilShort = "AprilShort";
    String LK_April = "April";
    String LK_SabhasadId = "SabhasadId";
    String LK_buffaloinitiallater = "buffaloinitiallater";
    String LK_rate = "rate";
    /**
     * The single-digit keys LK_0 to LK_9 hold the digit itself as their value; they are split over
     * three places in the file, and the order here, 0, 3, 1, 2, is not numeric.
     */
    String LK_0 = "0";
    String LK_3 = "3";
    String LK_1 = "1";
    String LK_2 = "2";

    String LK_June = "June";
    String LK_JuneShort = "JuneShort";
    String LK_todaycollectionlabel = "todaycollectionlabel";
    String LK_milktype = "milktype";
    /**
     * Holds the capitalised Name, while LK_name further down holds lowercase name; the two are
     * separate keys.
     */
    String LK_Name = "Name";
    String LK_yes = "yes";
    String LK_date = "date";
    String LK_Developed_by = "Developed by";
    String LK_cow = "cow";
    String LK_user = "user";

    String LK_July = "July";
    String LK_JulyShort = "JulyShort";
    String LK_version = "version";
    String LK_registerdevice = "registerdevice";

    String LK_May = "May";
    String LK_MayShort = "MayShort";
    String LK_August = "August";
    String LK_AugustShort = "AugustShort";
    String LK_paymentamount = "paymentamount";
    String LK_name = "name";
    String LK_Balance = "Balance";
    String LK_deductionamount = "deductionamount";
    /**
     * Values keep their own spelling, such as changelangaugelabel here and passwordlenthmessage
     * later, and have to be matched exactly as written.
     */
    String LK_changelangaugelabel = "changelangaugelabel";
    String LK_8 = "8";

    String LK_September = "September";
    String LK_SeptemberShort = "SeptemberShort";
    String LK_cancel = "cancel";
    String LK_time = "time";
    String LK_ok = "ok";
    String LK_later = "later";

    String LK_October = "October";
    String LK_OctoberShort = "OctoberShort";
    String LK_description = "description";
    String LK_liter = "liter";
    String LK_fat = "fat";
    /**
     * The slash is part of the value, as in kg/fat; the Java name uses an underscore in its place
     * because a slash cannot appear in an identifier.
     */
    String LK_cow_buffshortlabel = "cow/buffshortlabel";
    String LK_milklastsubmittedonlabel = "milklastsubmittedonlabel";
    String LK_buffalo = "buffalo";
    String LK_morninginitiallater = "morninginitiallater";
    String LK_shift = "shift";
    String LK_member = "member";
    String LK_mix = "mix";
    String LK_memberinfo = "memberinfo";
    String LK_invalidmobilenumbermessage = "invalidmobilenumbermessage";
    String LK_kg_fat = "kg/fat";
    String LK_cowinitiallater = "cowinitiallater";
    String LK_srnoshortlabel = "srnoshortlabel";
    String LK_yearlysummary = "yearlysummary";
    String LK_checkinternetconnectionmessage = "checkinternetconnectionmessage";
    String LK_November = "November";
    String LK_NovemberShort = "NovemberShort";
    String LK_summary = "summary";
    /**
     * The value is no_, with a trailing underscore, not num, so searching for the constant's name
     * will not find text that uses this key.
     */
    String LK_num = "no_";
    String LK_getfarmer = "getfarmer";
    String LK_buffaloshortlabel = "buffaloshortlabel";
    String LK_code = "code";
    String LK_selectpic = "selectpic";
    String LK_imageupload = "imageupload";
    String LK_December = "December";
    String LK_DecemberShort = "DecemberShort";
    String LK_AboutUs1 = "AboutUs1";
    String LK_AboutUs2 = "AboutUs2";
    String LK_currentpasswordmessage = "currentpasswordmessage";
    String LK_currentpasswordlabel = "currentpasswordlabel";
    String LK_enterpasswordlabel = "enterpasswordlabel";
    String LK_Facebook = "Facebook";
    String LK_setpasswordlabel = "setpasswordlabel";
    String LK_verificationcodenotreceivedlabel = "verificationcodenotreceivedlabel";
    String LK_passwordlenthmessage = "passwordlenthmessage";
    String LK_notregisteredlabel = "notregisteredlabel";
    String LK_confirmpasswordlabel = "confirmpasswordlabel";
    String LK_ReceiveVerificationCode = "ReceiveVerificationCode";
    String LK_authenticateaccountlabel = "authenticateaccountlabel";
    String LK_enterotplabel = "enterotplabel";
    String LK_verify = "verify";
    String LK_passwordnotmatchedmessage = "passwordnotmatchedmessage";
    String LK_forgotpassword = "forgotpassword";
    String LK_validnumberlabel = "validnumberlabel";
    String LK_newpasswordlabel = "newpasswordlabel";
    String LK_verificationcodereceivemessage = "verificationcodereceivemessage";
    String LK_appaccessmessage = "appaccessmessage";
    String LK_clickhere = "clickhere";
    String LK_verificationcodemessage = "verificationcodemessage";
    String LK_verificationcodelabel = "verificationcodelabel";
    String LK_next = "next";
    String LK_entermobilenumberlabel = "entermobilenumberlabel";
    String LK_entermobilenumbermessage = "entermobilenumbermessage";
    String LK_mobilenolabel = "mobilenolabel";
    String LK_AMCSApp = "AMCSApp";
    String LK_Amul = "Amul";
    String LK_enterdayslabel = "enterdayslabel";
    String LK_Year = "Year";
    String LK_Account = "Account";
    String LK_accountinformation = "accountinformation";
    String LK_PersonalInformation = "PersonalInformation";
    String LK_BranchCode = "BranchCode";
    String LK_address = "address";
    String LK_IFSCCode = "IFSCCode";
    String LK_AccountNumber = "AccountNumber";
    String LK_backaccountnumberlabel = "backaccountnumberlabel";
    String LK_BankInformation = "BankInformation";
    String LK_BankName = "BankName";
    String LK_MandliCode = "MandliCode";
    String LK_COWnEW = "COWnEW";
    String LK_ClosingBalance = "ClosingBalance";
    String LK_sumulmilkproducerapplabel = "sumulmilkproducerapplabel";
    String LK_MandliName = "MandliName";
    String LK_UnionName = "UnionName";
    String LK_print = "print";
    String LK_Last7Days = "Last7Days";
    String LK_Success = "Success";
    String LK_Pleaseenterfeedback = "Pleaseenterfeedback";
    String LK_register = "register";
    String LK_Areyousurewanttosendfeedback = "Areyousurewanttosendfeedback";
    String LK_Credit = "Credit";
    String LK_Debit = "Debit";
    String LK_Message = "Message";
    String LK_pendingsummary = "pendingsummary";
    String LK_nodatamessage = "nodatamessage";
    /**
     * Holds no, distinct from no_ in LK_num and from NO_DATA in LK_NO_DATA.
     */
    String LK_no = "no";

    String LK_SuretoSendFeedback = "SuretoSendFeedback";
    String LK_aboutus = "aboutus";
    String LK_EnterFeedback = "EnterFeedback";
    String LK_Feedback = "Feedback";
    String LK_NO_DATA = "NO_DATA";
    String LK_SuccessfullySend = "SuccessfullySend";
    String LK_AMULMilkProApp = "AMULMilkProApp";
    String LK_PassbookAsOn = "PassbookAsOn";
    String LK_Passbook = "Passbook";
    /**
     * From here the db_ and ih_ values use lowercase words joined by underscores, unlike the
     * run-together words of most earlier keys; this constant's name differs in spelling from its
     * value db_milk_collection.
     */
    String LK_DB_MILK_CLLLECTION = "db_milk_collection";
    String LK_IH_QTY = "ih_qty";
    String LK_IH_AMOUNT = "ih_amount";
    String LK_IH_TOTAL_MILKY_CATTLE = "ih_total_milky_cattle";
    /**
     * The value is ih_no_of_pouring_days, a longer form than the constant name.
     */
    String LK_IH_NO_OF_POURDAYS = "ih_no_of_pouring_days";
    String LK_IH_PERDAY = "ih_per_day";
    String LK_IH_PERCATTLE_QTY = "ih_per_cattle_qty";
    String LK_DB_TOTAL = "db_total";
    String LK_DB_INCOME_HISTORY = "db_income_history";
    /**
     * The value is db_milk_trens, which lacks the d found in the constant name, so any text
     * matched against it must use that spelling.
     */
    String LK_DB_MILK_TRENDS = "db_milk_trens";
    String LK_farmerdetails = "farmerdetails";
    String LK_milkeditregister = "milkeditregister";
    String LK_edits = "edits";
    String LK_milktrend = "milktrend";

    String LK_farmers = "farmers";
    String LK_milk = "milk";
    String LK_nonotificationmessage = "nonotificationmessage";
    String LK_logout = "logout";
    /**
     * logout and logout1 are two separate values.
     */
    String LK_logout1 = "logout1";

    String LK_6 = "6";
    String LK_7 = "7";
    String LK_4 = "4";
    String LK_5 = "5";
    String LK_9 = "9";
    /**
     * Holds the decimal string 1.0, not 10; it is the only numeric-looking value in the file that
     * is not a single digit.
     */
    String LK_10 = "1.0";
    String LK_update = "update";
    /**
     * The question mark is part of the value exit?; LK_exitapp and LK_wanttoexit are separate keys
     * with values of their own.
     */
    String LK_exit = "exit?";
    String LK_milkreceipt = "milkreceipt";
    String LK_NewVDCSVersionAvail = "NewVDCSVersionAvail";
    String LK_wanttoexit = "wanttoexit";
    String LK_milkslip = "milkslip";
    String LK_lastsalarydetail = "lastsalarydetail";
    String LK_fromdate = "fromdate";
    String LK_todate = "todate";
    String LK_bank = "bank";
    String LK_snf = "snf";
    String LK_somethingwrong = "somethingwrong";

    String LK_file = "file";
    String LK_report = "report";
    String LK_month = "month";

    /**
     * From here to the end the values are sorted by character code, so every capitalised value
     * comes before the lowercase ones; placing a new key by the same rule keeps the block in
     * order.
     */
    String LK_Changeyear = "Changeyear";
    String LK_ConfirmPsw = "ConfirmPsw";
    String LK_EnterEmail = "EnterEmail";
    String LK_EnterNewPsw = "EnterNewPsw";
    String LK_Go = "Go";
    String LK_LanguageFullName = "LanguageFullName";
    String LK_Profilephotouploadedsuccessfully = "Profilephotouploadedsuccessfully";
    String LK_Selectlang = "Selectlang";
    String LK_contactadmin = "contactadmin";
    String LK_currentdaycollection = "currentdaycollection";
    String LK_daily = "daily";
    String LK_datanotavailable = "datanotavailable";
    String LK_daycollectionsummary = "daycollectionsummary";
    String LK_demoabc = "demoabc";
    String LK_differentshortlabel = "differentshortlabel";
    String LK_evening = "evening";
    String LK_eveninginitiallater = "eveninginitiallater";
    String LK_exitapp = "exitapp";
    String LK_farmerlist = "farmerlist";
    String LK_farmernotsubmittedlabel = "farmernotsubmittedlabel";
    String LK_filter = "filter";
    String LK_litershortlabel = "litershortlabel";
    String LK_livemilkcollection = "livemilkcollection";
    String LK_login = "login";
    String LK_monthly = "monthly";
    String LK_morning = "morning";
    String LK_newversionmessage = "newversionmessage";
    String LK_notifications = "notifications";
    String LK_notsavepic = "notsavepic";
    String LK_picnotupload = "picnotupload";
    String LK_probleminupload = "probleminupload";
    String LK_purchasesummary = "purchasesummary";
    String LK_redirect = "redirect";
    String LK_selectyear = "selectyear";
    String LK_send = "send";
    String LK_settings = "settings";
    String LK_totalmilk = "totalmilk";
    /**
     * usermanual is the last key; nothing in the interface checks that a value is unique or
     * non-empty.
     */
    String LK_usermanual = "usermanual";

}
