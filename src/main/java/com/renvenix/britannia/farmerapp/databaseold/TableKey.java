/*
 * Names every table and column of the old local database as string constants. They are shared by
 * PSDatabaseHandler, which implements this interface so it can use them unqualified, and by
 * TableQueries, which builds its CREATE statements from them.
 */
package com.renvenix.britannia.farmerapp.databaseold;

public interface TableKey {

    String TABLE_FARMER = "farmer";
    String KEY_TYPE = "type";
    String KEY_ID12 = "orignal";
    String KEY_NAME12 = "translated";
    String KEY_SEQUENCE = "sequencetab";
    String KEY_NOTIID = "notiid";
    String KEY_NSHIFT = "shift";
    String KEY_NICODE = "icode";
    String KEY_NSLIPNO = "slipno";
    String KEY_NDATE = "ndate";
    String KEY_NNSHIFT = "nshift";
    String KEY_NNICODE = "nicode";
    String KEY_NNSLIPNO = "nslipno";
    String KEY_NNDATE = "nndate";
    String KEY_FID = "fid";
    String KEY_FARMERID = "SId";
    String KEY_FARMERID2 = "farmerid1";
    String KEY_PHOTO = "fphoto";
    String KEY_MOBILE = "fmobile";
    String TABLE_NOTIFICATION = "notification";
    String TABLE_PHOTO = "photo";
    String TABLE_NOTIFICATION2 = "notification2";
    String TABLE_LANGUAGE_TRA = "tralanguage";
    String TABLE_LANGAUGES_TEXT = "tbl_language_text";
    String TABLE_LANGAUGES = "tbl_language";

    String lID = "lId";
    String lNAME = "lName";
    String lFULLNAME = "lFullName";


    String lKEY = "lkey";
    String lDATA = "ldata";

    /**
     * KEY_ID1 and KEY_NAME1 hold the same column names as KEY_ID12 and KEY_NAME12, so either pair
     * addresses the same columns.
     */
    String KEY_ID1 = "orignal";
    String KEY_NAME1 = "translated";

    String sId = "sid";
    /**
     * The constant names and column names differ here: sabhasadId maps to column id, and
     * mandliCode below maps to mandalicode.
     */
    String sabhasadId = "id";
    String imagePath = "imagepath";
    String sName = "name";
    String bankName = "bankname";
    String branchCode = "branchcode";
    String accountNo = "accountno";
    String ifscCode = "ifsccode";
    String address = "address";
    String mobileNo = "mobileno";
    String unionName = "unionname";
    String mandliName = "mandliname";
    String mandliCode = "mandalicode";


    String LAST_MODIFIED_DATE = "lastModifiedDate";
    String societyId = "societyId";
    String isMember = "isMember";
}
