/*
 * Jackson 1.x body for saving a user's profile, one @JsonProperty key per field. Its keys differ
 * from those of MyDetailInformationVO (TEL rather than PHONE, PATIENT_NAME rather than REALNAME,
 * BLOOD_TYPE rather than BLOOD_TYPE_ID, JOB rather than JOB_ID). Values therefore have to be
 * copied field by field between the two classes rather than reusing one object. Lookups are sent
 * only as ids, not names.
 */
package com.example.admin.my.vo;

import org.codehaus.jackson.annotate.JsonProperty;

public class SaveVO {
    /**
     * Placing this field before the other fields has no effect on mapping, since Jackson binds by
     * the annotated key and not by declaration order.
     */
    @JsonProperty("UserImgGrpID")
    private Integer userimggrpid;

    public Integer getUserimggrpid() {
        return userimggrpid;
    }

    public void setUserimggrpid(Integer userimggrpid) {
        this.userimggrpid = userimggrpid;
    }

    @JsonProperty("NICKNAME")
    private String nickname;

    @JsonProperty("BLOOD_TYPE")
    private Integer bloodType;

    /**
     * Sent as a String, matching the string ethnic codes used by EthnicVO and
     * MyDetailInformationVO.
     */
    @JsonProperty("ETHNIC")
    private String ethnic;

    /**
     * The accessors keep the field's spelling, getBabyNnumId and setBabyNnumId, so callers must
     * use that exact spelling.
     */
    @JsonProperty("BABY_NUM_ID")
    private Integer babyNnumId;

    /**
     * Float, like the weight read in MyDetailInformationVO, so a value can move between the two
     * without conversion.
     */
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

    /**
     * Only the job's numeric id is sent; no job name field exists here.
     */
    @JsonProperty("JOB")
    private Integer job;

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

    /**
     * The accessor names use get/setBlood_type, while the field is bloodType and is sent under the
     * BLOOD_TYPE key.
     */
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
