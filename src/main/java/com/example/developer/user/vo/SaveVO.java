/*
 * Carries profile fields under a second set of JSON keys, such as PATIENT_NAME and TEL in place of
 * the REALNAME and PHONE that MyDetailInformationVO uses. All numbers are boxed, so each field
 * stays null until it is set, and an unset value differs from 0. The @JsonProperty on each field
 * fixes its key, so the accessor names getBlood_type and setBlood_type don't move it away from
 * BLOOD_TYPE.
 */
package com.example.developer.user.vo;

import org.codehaus.jackson.annotate.JsonProperty;

public class SaveVO {
    @JsonProperty("UserImgGrpID")
    private Integer userimggrpid;
    @JsonProperty("NICKNAME")
    private String nickname;
    @JsonProperty("ETHNIC")
    private String ethnic;
    @JsonProperty("BABY_NUM_ID")
    private Integer babyNnumId;
    @JsonProperty("WEIGHT")
    private Float weight;
    @JsonProperty("PATIENT_NAME")
    private String patientName;
    @JsonProperty("TEL")
    private String tel;
    @JsonProperty("ADDRESS")
    private String address;
    @JsonProperty("AGE")
    private Integer age;
    @JsonProperty("BLOOD_TYPE")
    private Integer bloodType;
    @JsonProperty("JOB")
    private Integer job;

    public Integer getUserimggrpid() {
        return userimggrpid;
    }

    public void setUserimggrpid(Integer userimggrpid) {
        this.userimggrpid = userimggrpid;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getEthnic() {
        return ethnic;
    }

    public void setEthnic(String ethnic) {
        this.ethnic = ethnic;
    }

    public Integer getBabyNnumId() {
        return babyNnumId;
    }

    public void setBabyNnumId(Integer babyNnumId) {
        this.babyNnumId = babyNnumId;
    }

    public Float getWeight() {
        return weight;
    }

    public void setWeight(Float weight) {
        this.weight = weight;
    }

    public String getPatientName() {
        return patientName;
    }

    public void setPatientName(String patientName) {
        this.patientName = patientName;
    }

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public Integer getAge() {
        return age;
    }

    public void setAge(Integer age) {
        this.age = age;
    }

    public Integer getBlood_type() {
        return bloodType;
    }

    public void setBlood_type(Integer blood_type) {
        this.bloodType = blood_type;
    }

    public Integer getJob() {
        return job;
    }

    public void setJob(Integer job) {
        this.job = job;
    }
}
