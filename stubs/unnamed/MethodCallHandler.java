package unnamed;

import io.flutter.plugin.common.MethodCall;

// Stand-in for the Flutter embedding's method channel call handler.
public interface MethodCallHandler {
    void onMethodCall(MethodCall call, MethodResult result);
}
