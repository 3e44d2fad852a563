/*
 * Maps each constant to a fixed int code of 0, 1 or 99. Jackson writes the code through getCode
 * and reads it back through forValue.
 */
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
    private int code;

    private static Map<Integer, VoteEnroll> codeMap = new HashMap<Integer, VoteEnroll>(3);

    static {
        codeMap.put(0, 已投票);
        codeMap.put(1, 未投票);
        codeMap.put(99, 未读);
    }

    private VoteEnroll(int code)
    {
        this.code=code;
    }

    @JsonCreator
    public static VoteEnroll forValue(int value) {
        return codeMap.get(value);
    }

    @JsonValue
    public int getCode() {
        return code;
    }
}
