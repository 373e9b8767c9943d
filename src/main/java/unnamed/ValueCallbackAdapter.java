/*
 * Adapts a WebView ValueCallback to a one-argument function: kind 0 takes the value as a Boolean
 * and any other kind as a String, each passed on wrapped in ResultUtils after checking the
 * function takes one argument.
 */
package unnamed;

import android.webkit.ValueCallback;

public final class ValueCallbackAdapter
        implements ValueCallback {
    public final int kind;
    public final UnaryFunction callback;

    public ValueCallbackAdapter(int kind, UnaryFunction callback) {
        this.kind = kind;
        this.callback = callback;
    }

    @Override
    public final void onReceiveValue(Object value) {
        switch (kind) {
            case 0: {
                // A value of the wrong type throws ClassCastException here, before the callback
                // runs.
                Boolean booleanValue = (Boolean) value;
                UnaryFunction target = callback;
                TypeChecks.checkFunctionArity(1, target);
                target.invoke(new ResultUtils(booleanValue));
                return;
            }
            default: {
                String stringValue = (String) value;
                UnaryFunction target = callback;
                TypeChecks.checkFunctionArity(1, target);
                target.invoke(new ResultUtils(stringValue));
            }
        }
    }
}
