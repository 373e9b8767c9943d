// Stand-in for React Native's ReactApplicationContext (the bridge cannot run on a plain JVM):
// the application context that native modules are built with.
package com.facebook.react.bridge;

import android.content.Context;
import android.content.ContextWrapper;

public class ReactApplicationContext extends ContextWrapper {
    public ReactApplicationContext(Context base) {
        super(base);
    }
}
