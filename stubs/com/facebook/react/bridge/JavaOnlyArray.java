/*
 * Unlike React Native's JavaOnlyArray, this one is not writable and has only size, getMap and
 * getInt.
 */
package com.facebook.react.bridge;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

// Stand-in for React Native's plain Java array; the host builds command arguments with of().
public class JavaOnlyArray implements ReadableArray {

    private final List<Object> mBackingList;

    private JavaOnlyArray(List<Object> values) {
        mBackingList = values;
    }

    public static JavaOnlyArray of(Object... values) {
        return new JavaOnlyArray(new ArrayList<>(Arrays.asList(values)));
    }

    @Override
    public int size() {
        return mBackingList.size();
    }

    @Override
    public ReadableMap getMap(int index) {
        return (ReadableMap) mBackingList.get(index);
    }

    @Override
    public int getInt(int index) {
        return ((Number) mBackingList.get(index)).intValue();
    }

    @Override
    public String toString() {
        return mBackingList.toString();
    }
}
