/*
 * Jackson 1.x (org.codehaus) holder for a user's detailed profile, with each field bound to an
 * upper-case or mixed-case JSON key by @JsonProperty. The accessors only read or assign fields,
 * with no checks or conversion, so ranges and formats are whatever the JSON supplied. All numeric
 * fields are boxed, so a key missing from the JSON leaves null rather than zero, and callers must
 * null-check before unboxing. Lookup values come as id/name pairs (blood type, job, ethnic group),
 * so a screen can show the name without a second lookup.
 */
package com.example.admin.my.vo;

import com.jaldania.litesdk.android.vo.FileVO;

import java.util.List;

import org.codehaus.jackson.annotate.JsonProperty;

public class MyDetailInformationVO {

    @JsonProperty("PHONE")
    private String phone;

    @JsonProperty("NICKNAME")
    private String NickName;

    /**
     * Integer rather than int: an absent AGE stays null instead of reading as 0.
     */
    @JsonProperty("AGE")
    private Integer age;

    /**
     * List of Integer ids; it stays null when HEAD_Ids is absent, which is different from an empty
     * list.
     */
    @JsonProperty("HEAD_Ids")
    private List<Integer> HeadIds;

    @JsonProperty("HEAD_GRP_ID")
    private Integer HeadGrpID;

    @JsonProperty("HEAD_OBJs")
    private List<FileVO> HeadOBJs;



    @JsonProperty("REALNAME")
    private String realName;

    @JsonProperty("ADDRESS")
    private String address;

    @JsonProperty("NUMBEROFPREGNANCY")
    private Integer numberOfPregnancy;

    /**
     * Float, so the weight keeps its fractional part; the unit is whatever the JSON sender uses,
     * since nothing here converts it.
     */
    @JsonProperty("PREPREGNANCYWEIGHT")
    private Float prepregnancyWeight;

    /**
     * The blood type is set as a numeric id plus its name; the two fields are independent, and
     * nothing keeps them consistent.
     */
    @JsonProperty("BLOOD_TYPE_ID")
    private Integer bloodTypeId;

    @JsonProperty("BLOOD_TYPE_NAME")
    private String bloodTypeName;

    /**
     * Unlike the blood type and job ids, the ethnic id is a String, the same type as the code held
     * by EthnicVO.
     */
    @JsonProperty("Ethnic_Id")
    private String EthnicId;

    @JsonProperty("Ethnic_Name")
    private String EthnicName;

    @JsonProperty("JOB_ID")
    private Integer jobId;

    @JsonProperty("JOB_NAME")
    private String jobName;

    /**
     * Returns the stored list reference itself, so changes a caller makes to it are seen by this
     * object.
     */
    public List<FileVO> getHeadOBJs() {
        return HeadOBJs;
    }

    public void setHeadOBJs(List<FileVO> HEADOBJs) {
        HeadOBJs = HEADOBJs;
    }

    public Integer getHeadGrpID() {
        return HeadGrpID;
    }

    public void setHeadGrpID(Integer HEADGRPID) {
        HeadGrpID = HEADGRPID;
    }

    public List<Integer> getHeadIds() {
        return HeadIds;
    }

    /**
     * Writes the same HeadIds field as setHeadIds further down; both store the caller's list
     * reference as given.
     */
    public void setv(List<Integer> HEADIds) {
        HeadIds = HEADIds;
    }



    public String getNickName() {
        return NickName;
    }

    public void setNickName(String nickName) {
        NickName = nickName;
    }


    public String getEthnicId() {
        return EthnicId;
    }

    public void setEthnicId(String ethnicId) {
        EthnicId = ethnicId;
    }

    public String getEthnicName() {
        return EthnicName;
    }

    public void setEthnicName(String ethnicName) {
        EthnicName = ethnicName;
    }

    public Integer getNumberOfPregnancy() {
        return numberOfPregnancy;
    }

    public void setNumberOfPregnancy(Integer numberOfPregnancy) {
        this.numberOfPregnancy = numberOfPregnancy;
    }

    public Float getPrepregnancyWeight() {
        return prepregnancyWeight;
    }

    public void setPrepregnancyWeight(Float prepregnancyWeight) {
        this.prepregnancyWeight = prepregnancyWeight;
    }

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    /**
     * Has the same effect as setv above: whichever of the two runs last decides HeadIds.
     */
    public void setHeadIds(List<Integer> headIds) {
        HeadIds = headIds;
    }

    public Integer getBloodTypeId() {
        return bloodTypeId;
    }

    public void setBloodTypeId(Integer bloodTypeId) {
        this.bloodTypeId = bloodTypeId;
    }

    public String getBloodTypeName() {
        return bloodTypeName;
    }

    public void setBloodTypeName(String bloodTypeName) {
        this.bloodTypeName = bloodTypeName;
    }

    public Integer getAge() {
        return age;
    }

    public void setAge(Integer age) {
        this.age = age;
    }

    public Integer getJobId() {
        return jobId;
    }

    public void setJobId(Integer jobId) {
        this.jobId = jobId;
    }

    public String getJobName() {
        return jobName;
    }

    public void setJobName(String jobName) {
        this.jobName = jobName;
    }
}
