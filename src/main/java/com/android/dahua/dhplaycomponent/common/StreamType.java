/*
 * Names three stream kinds with codes 1, 2 and 3. getValue(int) returns null for any other code,
 * and parseToInt reads the code back.
 */
package com.android.dahua.dhplaycomponent.common;

public enum StreamType {
    eMain(1), eAssert(2), eThird(3);

    private int value;

    StreamType() {
        this(Counter.next);
    }

    private StreamType(int t) {
        value = t;
        Counter.next = t + 1;
    }

    /**
     * The counter lives in a nested class because an enum constructor cannot read the enum's own
     * static fields; each explicit-code constructor sets next to one past its code.
     */
    static class Counter {
        static int next = 0;
    }

    public int getValue() {
        return value;
    }

    public static StreamType getValue(int value) {
        StreamType[] types = StreamType.values();
        StreamType streamType = null;
        for (StreamType type:types) {
            if (type.value == value) {
                streamType = type;
                break;
            }
        }
        return streamType;
    }

    public static int parseToInt(StreamType status) { return status.value;}
}
