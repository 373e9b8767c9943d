package unnamed;

// Stand-in for the Flutter embedding's method channel result (the answer to one call).
public interface MethodResult {
    void success(Object result);

    void error(String code, String message, Object details);

    void notImplemented();
}
