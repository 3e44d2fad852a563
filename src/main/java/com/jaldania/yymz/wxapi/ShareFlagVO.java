/*
 * Holds the share status that ShareActivity's CheckIsShare parses; Jackson maps the server's JSON
 * keys onto the fields through @JsonProperty. A SHAREPAYFLG of 1 shows the trial offer with
 * memberShipDay days, and money becomes the amount forwarded to payment.
 */
package com.jaldania.yymz.wxapi;

import org.codehaus.jackson.annotate.JsonProperty;

public class ShareFlagVO {
  @JsonProperty("SHAREPAYFLG")
  private int SHAREPAYFLG;
  @JsonProperty("PAY_FLG")
  private boolean PAY_FLG;
  @JsonProperty("Money")
  private double money;
  @JsonProperty("Membership_Day")
  private int memberShipDay;
public int getSHAREPAYFLG() {
	return SHAREPAYFLG;
}
public void setSHAREPAYFLG(int sHAREPAYFLG) {
	SHAREPAYFLG = sHAREPAYFLG;
}
public boolean getPAY_FLG() {
	return PAY_FLG;
}
public void setPAY_FLG(boolean pAY_FLG) {
	PAY_FLG = pAY_FLG;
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
