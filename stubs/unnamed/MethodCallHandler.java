package unnamed;

// Stand-in for the Flutter embedding's method channel call handler.
public interface MethodCallHandler {
    void onMethodCall(MethodCallMessage call, MethodResult result);
}
