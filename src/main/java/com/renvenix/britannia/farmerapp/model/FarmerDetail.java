/*
 * Serializable record of a person's name, address, mobile number, membership flag, bank account
 * details, image path and several identifiers, with every value kept as a String. Fields are
 * public, and the matching getters and setters read and write them directly, so callers may use
 * either. The two constructors fill different subsets of fields, and anything a constructor skips
 * keeps its field default.
 */
package com.renvenix.britannia.farmerapp.model;

import java.io.Serializable;

public class FarmerDetail implements Serializable {

    private static final long serialVersionUID = 3328021286404289529L;
    /**
     * Public fields start as empty strings, so an instance from the no-arg constructor never
     * returns null from a getter unless a setter stores null.
     */
    public String mandliName = "";
    public String mandliCode = "";
    public String unionName = "";
    public String bankName = "";
    public String branchCode = "";
    public String ifscCode = "";
    public String societyId = "";
    public String imagePath = "";
    public String sabhasadId = "";
    public String name = "";
    public String address = "";
    public String isMember = "";
    public String accountNo = "";
    public String mobileNo = "";
    public String sId = "";

    public FarmerDetail() {

    }

    /**
     * Thirteen-argument form whose parameter order differs from its assignment order, so arguments
     * must be matched by position; isMember and societyId are not set and stay empty.
     */
    public FarmerDetail(String sId, String sabhasadId, String imagePath, String name, String accountNo, String address, String mobileNo, String unionName, String mandliName, String mandliCode, String bankName, String branchCode, String ifscCode) {
        this.setsId(sId);
        this.setName(name);
        this.setAddress(address);
        this.setAccountNo(accountNo);
        this.setMobileNo(mobileNo);
        this.setMandliName(mandliName);
        this.setMandliCode(mandliCode);
        this.setUnionName(unionName);
        this.setBankName(bankName);
        this.setBranchCode(branchCode);
        this.setIfscCode(ifscCode);
        this.setImagePath(imagePath);
        this.setSabhasadId(sabhasadId);
    }

    /**
     * Nine-argument form; mobileNo, imagePath, societyId, mandliName, mandliCode and unionName are
     * not set and stay empty.
     */
    public FarmerDetail(String sId, String sabhasadId, String name, boolean isMember, String address, String ifscCode, String branchCode, String bankName, String accountNo) {
        this.setsId(sId);
        this.setSabhasadId(sabhasadId);
        this.setName(name);
        // String concatenation turns the boolean into text, so passing true stores "true", which
        // getIsMember later returns as a String rather than a boolean.
        this.setIsMember("" + isMember);
        this.setAddress(address);
        this.setIfscCode(ifscCode);
        this.setBranchCode(branchCode);
        this.setAccountNo(accountNo);
        this.setBankName(bankName);
    }

    public String getSabhasadId() {
        return sabhasadId;
    }

    public void setSabhasadId(String sabhasadId) {
        this.sabhasadId = sabhasadId;
    }

    public String getSocietyId() {
        return societyId;
    }

    public void setSocietyId(String societyId) {
        this.societyId = societyId;
    }

    public String getsId() {
        return sId;
    }

    public void setsId(String sId) {
        this.sId = sId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getIsMember() {
        return isMember;
    }

    public void setIsMember(String isMember) {
        this.isMember = isMember;
    }

    public String getAccountNo() {
        return accountNo;
    }

    public void setAccountNo(String accountNo) {
        this.accountNo = accountNo;
    }

    public String getMobileNo() {
        return mobileNo;
    }

    public void setMobileNo(String mobileNo) {
        this.mobileNo = mobileNo;
    }

    public String getMandliName() {
        return mandliName;
    }

    public void setMandliName(String mandliName) {
        this.mandliName = mandliName;
    }

    public String getMandliCode() {
        return mandliCode;
    }

    public void setMandliCode(String mandliCode) {
        this.mandliCode = mandliCode;
    }

    public String getUnionName() {
        return unionName;
    }

    public void setUnionName(String unionName) {
        this.unionName = unionName;
    }

    public String getBankName() {
        return bankName;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public String getBranchCode() {
        return branchCode;
    }

    public void setBranchCode(String branchCode) {
        this.branchCode = branchCode;
    }

    public String getIfscCode() {
        return ifscCode;
    }

    public void setIfscCode(String ifscCode) {
        this.ifscCode = ifscCode;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }


    /**
     * Builds from the no-arg constructor and sets the text fields to empty strings explicitly;
     * isMember and societyId are not touched and keep their empty field defaults. Each call
     * returns a new instance.
     */
    public static FarmerDetail empty() {
        FarmerDetail empty = new FarmerDetail();

        empty.setsId("");
        empty.setName("");
        empty.setAddress("");
        empty.setAccountNo("");
        empty.setMobileNo("");

        empty.setMandliName("");
        empty.setMandliCode("");
        empty.setUnionName("");

        empty.setBankName("");

        empty.setBranchCode("");
        empty.setIfscCode("");
        empty.setImagePath("");

        empty.setBankName("");
        empty.setSabhasadId("");
        return empty;
    }

}
