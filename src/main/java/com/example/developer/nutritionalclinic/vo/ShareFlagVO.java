/*
 * Holds SHAREPAYFLG and PAY_FLG, a Membership_Day integer and a Money double, read from and
 * written to JSON by Jackson 1.x under the keys on the fields. All four are primitives, so a
 * missing key leaves 0, false or 0.0 instead of null, and callers cannot tell an absent value from
 * a real zero.
 */
package com.example.developer.nutritionalclinic.vo;

import org.codehaus.jackson.annotate.JsonProperty;

public class ShareFlagVO {
    @JsonProperty("SHAREPAYFLG")
    private int SHAREPAYFLG;
    @JsonProperty("PAY_FLG")
    private boolean PAY_FLG;
    @JsonProperty("Membership_Day")
    private int memberShipDay;
    /**
     * Stored as a double, so decimal amounts such as 0.1 are held in binary floating point and may
     * not be exact.
     */
    @JsonProperty("Money")
    private double money;

    public int getSHAREPAYFLG() {

        return SHAREPAYFLG;
    }

    public void setSHAREPAYFLG(int SHAREPAYFLG) {
        this.SHAREPAYFLG = SHAREPAYFLG;
    }

    public boolean getPAY_FLG() {
        return PAY_FLG;
    }

    public void setPAY_FLG(boolean PAY_FLG) {
        this.PAY_FLG = PAY_FLG;
    }

    public double getMoney() {
        return money;
    }

    public void setMoney(double money) {
        this.money = money;
    }

    public int getMemberShipDay() {
        return memberShipDay;
    }

    public void setMemberShipDay(int memberShipDay) {
        this.memberShipDay = memberShipDay;
    }
}
