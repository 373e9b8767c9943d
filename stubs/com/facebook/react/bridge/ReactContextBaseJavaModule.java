// Stand-in for React Native's ReactContextBaseJavaModule: the base of a native module, named
// to JavaScript by getName().
package com.facebook.react.bridge;

public abstract class ReactContextBaseJavaModule {
    protected ReactContextBaseJavaModule(ReactApplicationContext reactContext) {
    }

    public abstract String getName();
}
