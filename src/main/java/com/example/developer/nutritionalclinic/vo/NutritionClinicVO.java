/*
 * Holds one set of pregnancy measurements together with a list of DiffVO entries, which Jackson
 * 1.x binds to and from JSON through the upper-case key on each field. Every member is a nullable
 * wrapper or reference, so a key missing from the payload leaves its field null, and callers must
 * check for null before doing arithmetic. The getters and setters only read and write the fields,
 * with no validation.
 */
package com.example.developer.nutritionalclinic.vo;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

import org.codehaus.jackson.annotate.JsonProperty;

public class NutritionClinicVO implements Serializable {
    @JsonProperty("WEIGHT")
    private BigDecimal weight;
    @JsonProperty("GESTATION_WEEK")
    private Integer gestation_week;
    @JsonProperty("WEIGHT_NOW")
    private BigDecimal weight_now;
    @JsonProperty("IS_GDM")
    private Integer is_gdm;
    @JsonProperty("HEIGHT")
    private BigDecimal height;
    @JsonProperty("GESTATION_DAY")
    private Integer gestation_day;
    /**
     * The key is spelled "DIFFs" with a lower-case s, and Jackson matches keys by exact case, so
     * "DIFFS" or "Diffs" does not fill this list; when the key is absent the list stays null, not
     * empty.
     */
    @JsonProperty("DIFFs")
    private List<DiffVO> diffs;

    public Integer getGestation_week() {
        return gestation_week;
    }

    public void setGestation_week(Integer gestation_week) {
        this.gestation_week = gestation_week;
    }

    public Integer getGestation_day() {
        return gestation_day;
    }

    public void setGestation_day(Integer gestation_day) {
        this.gestation_day = gestation_day;
    }

    public BigDecimal getWeight_now() {
        return weight_now;
    }

    public void setWeight_now(BigDecimal weight_now) {
        this.weight_now = weight_now;
    }

    public Integer getIs_gdm() {
        return is_gdm;
    }

    public void setIs_gdm(Integer is_gdm) {
        this.is_gdm = is_gdm;
    }

    public BigDecimal getHeight() {
        return height;
    }

    public void setHeight(BigDecimal height) {
        this.height = height;
    }

    public BigDecimal getWeight() {
        return weight;
    }

    public void setWeight(BigDecimal weight) {
        this.weight = weight;
    }

    public List<DiffVO> getDiffs() {
        return diffs;
    }

    public void setDiffs(List<DiffVO> diffs) {
        this.diffs = diffs;
    }
}
