// Stand-in for React Native's WritableArray: an array handed back to JavaScript, kept as a list.
package com.facebook.react.bridge;

import java.util.ArrayList;

public class WritableArray extends ArrayList<Object> implements ReadableArray {
    public String getString(int index) {
        return (String) get(index);
    }

    public void pushString(String value) {
        add(value);
    }

    public void pushMap(WritableMap map) {
        add(map);
    }
}
