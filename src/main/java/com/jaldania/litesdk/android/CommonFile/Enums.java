/*
 * Groups several enums. KindEnmu carries an explicit int index, and the others rely on declaration
 * order for their ordinals.
 */
package com.jaldania.litesdk.android.CommonFile;

/**
 * 申明所有的Enums类型
 */
public class Enums {
    /**
     * Each constant's index starts equal to its position, from 0 for TypeBabyNum through 17 for
     * TypeDeliveryFlg.
     */
    public enum KindEnmu {
        TypeBabyNum(0),
        TypeBlood(1),
        TypeEthnic(2),
        TypeIndustry(3),
        TypeJob(4),
        TypeStatus(5),
        TypeUserKind(6),
        TypeWeightCheck(7),
        TypeFoodTime(8),
        TypePreference1(9),
        TypePreference2(10),
        TypePreference3(11),
        TypeSeason(12),
        TypeDeliveryMode(13),
        TypeOperativeIndication(14),
        TypeMaternalComplications(15),
        TypeBabyComplications(16),
        TypeDeliveryFlg(17);

        private int index;

        private KindEnmu(int index) {
            this.index = index;
        }

        public int getIndex() {
            return index;
        }

        /**
         * Enum constants are single shared instances, so setIndex changes the index for every user
         * of that constant until the process ends.
         */
        public void setIndex(int index) {
            this.index = index;
        }
    }

    public enum Industry {
        Lightly,
        Medium,
        Heavy
    }

    public enum Preference1 {
        MealsAvg,
        BreakfastMore,
        LunchMore,
        SupperMore,
        SupperLess
    }

    public enum Preference2 {
        AllAvg,
        CerealMore,
        CerealLess,
        MeatEggMore,
        VegetablesMore
    }

    public enum Preference3 {
        HasAllAdd,
        NoBreakfastAdd,
        NoLunchAdd,
        NoSupperAdd,
        NoAdd
    }
    /**
     * Ordinals follow declaration order: the first constant is 0 and GDM is 1.
     */
    public enum GDM {
        正常,
        GDM,
        疑似
    }
    public enum BoolValue {
        偏高,
        正常,
        偏低,
        无效
    }
}
