/*
 * A selectable food row for TreeViewAdapter, mirroring the id, name and kind of FoodMSTModelVO but
 * without JSON annotations.
 */
package com.example.developer.nutritionalclinic.vo;

/**
 * 食材选择列表中的一项（是否选中）
 */
public class FoodKind {
    private String foodId;
    private String foodName;
    private Integer kind;
    /**
     * Starts false and is the only state TreeViewAdapter reads for the check mark, so flip it when
     * a row is clicked.
     */
    private boolean selectFlg;

    public String getFoodId() {
        return foodId;
    }

    public void setFoodId(String foodId) {
        this.foodId = foodId;
    }

    public String getFoodName() {
        return foodName;
    }

    public void setFoodName(String foodName) {
        this.foodName = foodName;
    }

    public Integer getKind() {
        return kind;
    }

    public void setKind(Integer kind) {
        this.kind = kind;
    }

    public boolean isSelectFlg() {
        return selectFlg;
    }

    public void setSelectFlg(boolean selectFlg) {
        this.selectFlg = selectFlg;
    }
}
