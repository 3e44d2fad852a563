package com.jaldania.litesdk.android.Constrants;

import java.util.HashMap;
import java.util.Map;

import org.codehaus.jackson.annotate.JsonCreator;
import org.codehaus.jackson.annotate.JsonValue;

/**
 * 是否投票
 */
public enum VoteEnroll {
    已投票(0),
    未投票(1),
    未读(99);
    private int i;

    /**
     * Maps each int code to its constant, because 未读 is 99 rather than 2 and ordinal cannot be
     * used.
     */
    private static Map<Integer, VoteEnroll> namesMap = new HashMap<Integer, VoteEnroll>(3);

    static {
        namesMap.put(0, 已投票);
        namesMap.put(1, 未投票);
        namesMap.put(99, 未读);
    }

    private VoteEnroll(int i)
    {
        this.i=i;
    }

    /**
     * Jackson reads the int code through here, and an unknown code returns null instead of
     * throwing.
     */
    @JsonCreator
    public static VoteEnroll forValue(int value) {
        return namesMap.get(value);
    }

    /**
     * Jackson writes the int code, not the constant's name.
     */
    @JsonValue
    public int getI() {
        return i;
    }
}
