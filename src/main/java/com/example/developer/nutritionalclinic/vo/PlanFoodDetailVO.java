/*
 * Carries the amounts for one meal as a Number and a Weight value for each of seven groups
 * (cereal, milk, meat and egg, bean, vegetables, fruit, oil), plus an enable flag. Jackson 1.x
 * reads and writes them under the CamelCase key on each field. Every value is a BigDecimal or
 * Boolean wrapper, so a group absent from the payload stays null, not zero. PlanFoodVO holds six
 * of these objects, one per meal slot.
 */
package com.example.developer.nutritionalclinic.vo;

import java.io.Serializable;
import java.math.BigDecimal;

import org.codehaus.jackson.annotate.JsonProperty;

public class PlanFoodDetailVO implements Serializable {

    /**
     * Each group has a Number field and a Weight field that are set independently; nothing here
     * derives one from the other or checks that the two agree.
     */
    @JsonProperty("CerealNumber")
    private BigDecimal cerealNumber;
    /**
     * These are BigDecimal values, so 1.0 and 1.00 are equal under compareTo but not under equals;
     * amounts read from different payloads can differ in scale this way.
     */
    @JsonProperty("CerealWeight")
    private BigDecimal cerealWeight;
    @JsonProperty("MilkNumber")
    private BigDecimal milkNumber;
    @JsonProperty("MilkWeight")
    private BigDecimal milkWeight;
    @JsonProperty("MeatEggNumber")
    private BigDecimal meatEggNumber;
    @JsonProperty("MeatEggWeight")
    private BigDecimal meatEggWeight;
    @JsonProperty("BeanNumber")
    private BigDecimal beanNumber;
    @JsonProperty("BeanWeight")
    private BigDecimal beanWeight;
    @JsonProperty("VegetablesNumber")
    private BigDecimal vegetablesNumber;
    @JsonProperty("VegetablesWeight")
    private BigDecimal vegetablesWeight;
    @JsonProperty("FruitNumber")
    private BigDecimal fruitNumber;
    @JsonProperty("FruitWeight")
    private BigDecimal fruitWeight;
    @JsonProperty("OilNumber")
    private BigDecimal oilNumber;
    @JsonProperty("OilWeight")
    private BigDecimal oilWeight;
    /**
     * This is a boxed Boolean, so it has three states: true, false, or null when "EnableFlg" is
     * absent. Unboxing it in a condition without a null check throws NullPointerException.
     */
    @JsonProperty("EnableFlg")
    private Boolean enableFlg;

    public BigDecimal getCerealNumber() {
        return cerealNumber;
    }

    public void setCerealNumber(BigDecimal cerealNumber) {
        this.cerealNumber = cerealNumber;
    }

    public BigDecimal getCerealWeight() {
        return cerealWeight;
    }

    public void setCerealWeight(BigDecimal cerealWeight) {
        this.cerealWeight = cerealWeight;
    }

    public BigDecimal getMilkNumber() {
        return milkNumber;
    }

    public void setMilkNumber(BigDecimal milkNumber) {
        this.milkNumber = milkNumber;
    }

    public BigDecimal getMilkWeight() {
        return milkWeight;
    }

    public void setMilkWeight(BigDecimal milkWeight) {
        this.milkWeight = milkWeight;
    }

    public BigDecimal getMeatEggNumber() {
        return meatEggNumber;
    }

    public void setMeatEggNumber(BigDecimal meatEggNumber) {
        this.meatEggNumber = meatEggNumber;
    }

    public BigDecimal getMeatEggWeight() {
        return meatEggWeight;
    }

    public void setMeatEggWeight(BigDecimal meatEggWeight) {
        this.meatEggWeight = meatEggWeight;
    }

    public BigDecimal getBeanNumber() {
        return beanNumber;
    }

    public void setBeanNumber(BigDecimal beanNumber) {
        this.beanNumber = beanNumber;
    }

    public BigDecimal getBeanWeight() {
        return beanWeight;
    }

    public void setBeanWeight(BigDecimal beanWeight) {
        this.beanWeight = beanWeight;
    }

    public BigDecimal getVegetablesNumber() {
        return vegetablesNumber;
    }

    public void setVegetablesNumber(BigDecimal vegetablesNumber) {
        this.vegetablesNumber = vegetablesNumber;
    }

    public BigDecimal getVegetablesWeight() {
        return vegetablesWeight;
    }

    public void setVegetablesWeight(BigDecimal vegetablesWeight) {
        this.vegetablesWeight = vegetablesWeight;
    }

    public BigDecimal getFruitNumber() {
        return fruitNumber;
    }

    public void setFruitNumber(BigDecimal fruitNumber) {
        this.fruitNumber = fruitNumber;
    }

    public BigDecimal getFruitWeight() {
        return fruitWeight;
    }

    public void setFruitWeight(BigDecimal fruitWeight) {
        this.fruitWeight = fruitWeight;
    }

    public BigDecimal getOilNumber() {
        return oilNumber;
    }

    public void setOilNumber(BigDecimal oilNumber) {
        this.oilNumber = oilNumber;
    }

    public BigDecimal getOilWeight() {
        return oilWeight;
    }

    public void setOilWeight(BigDecimal oilWeight) {
        this.oilWeight = oilWeight;
    }

    /**
     * Returns the stored Boolean, which may be null; Boolean.TRUE.equals(getEnableFlg()) treats
     * null as false without unboxing it.
     */
    public Boolean getEnableFlg() {
        return enableFlg;
    }

    public void setEnableFlg(Boolean enableFlg) {

        this.enableFlg = enableFlg;
    }
}
