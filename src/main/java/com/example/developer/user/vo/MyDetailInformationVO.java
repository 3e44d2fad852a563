/*
 * Carries a user's profile as Jackson 1 reads or writes it. Each field's @JsonProperty fixes its
 * JSON key, so renaming a field or an accessor leaves the wire format unchanged. Head image data
 * comes as a group ID, a list of IDs and a list of FileVO objects. The numeric fields are
 * primitives, so a key missing from the JSON leaves them at 0 or 0.0. Getters and setters store
 * and return references directly, and this includes both lists.
 */
package com.example.developer.user.vo;

import com.jaldania.litesdk.android.vo.FileVO;

import java.util.List;

import org.codehaus.jackson.annotate.JsonProperty;

public class MyDetailInformationVO {
    @JsonProperty("HEAD_GRP_ID")
    private int HeadGrpID;
    @JsonProperty("HEAD_Ids")
    private java.util.List<Integer> HeadIds;
    @JsonProperty("HEAD_OBJs")
    private java.util.List<FileVO> HeadOBJs;
    @JsonProperty("NICKNAME")
    private String NickName;

    @JsonProperty("Ethnic_Id")
    private String EthnicId;

    @JsonProperty("Ethnic_Name")
    private String EthnicName;

    @JsonProperty("NUMBEROFPREGNANCY")
    private int numberOfPregnancy;

    @JsonProperty("PREPREGNANCYWEIGHT")
    private float prepregnancyWeight;

    @JsonProperty("REALNAME")
    private String realName;

    @JsonProperty("PHONE")
    private String phone;

    @JsonProperty("ADDRESS")
    private String address;
    /**
     * 用户年龄
     */
    @JsonProperty("AGE")
    private int age;
    /**
     * 血型ID
     */
    @JsonProperty("BLOOD_TYPE_ID")
    private int bloodTypeId;
    /**
     * 血型名称
     */
    @JsonProperty("BLOOD_TYPE_NAME")
    private String bloodTypeName;
    /**
     * 工作ID(职位)
     */
    @JsonProperty("JOB_ID")
    private int jobId;
    /**
     * 工作名称(职位)
     */
    @JsonProperty("JOB_NAME")
    private String jobName;

    public java.util.List<FileVO> getHeadOBJs() {
        return HeadOBJs;
    }
    public void setHeadOBJs(java.util.List<FileVO> HEADOBJs) {
        HeadOBJs = HEADOBJs;
    }
    public int getHeadGrpID() {
        return HeadGrpID;
    }

    public void setHeadGrpID(int HEADGRPID) {
        HeadGrpID = HEADGRPID;
    }

    public java.util.List<Integer> getHeadIds() {
        return HeadIds;
    }

    /**
     * Has the same effect as setHeadIds below: it only replaces the HeadIds reference.
     */
    public void setv(java.util.List<Integer> HEADIds) {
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

    public int getNumberOfPregnancy() {
        return numberOfPregnancy;
    }

    public void setNumberOfPregnancy(int numberOfPregnancy) {
        this.numberOfPregnancy = numberOfPregnancy;
    }

    public float getPrepregnancyWeight() {
        return prepregnancyWeight;
    }

    public void setPrepregnancyWeight(float prepregnancyWeight) {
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

    public void setHeadIds(List<Integer> headIds) {
        HeadIds = headIds;
    }

    public int getBloodTypeId() {
        return bloodTypeId;
    }

    public void setBloodTypeId(int bloodTypeId) {
        this.bloodTypeId = bloodTypeId;
    }

    public String getBloodTypeName() {
        return bloodTypeName;
    }

    public void setBloodTypeName(String bloodTypeName) {
        this.bloodTypeName = bloodTypeName;
    }

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public int getJobId() {
        return jobId;
    }

    public void setJobId(int jobId) {
        this.jobId = jobId;
    }

    public String getJobName() {
        return jobName;
    }

    public void setJobName(String jobName) {
        this.jobName = jobName;
    }
}
