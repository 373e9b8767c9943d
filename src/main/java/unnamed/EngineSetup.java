package unnamed;

// The app's plugin registration with the engine.
public final class EngineSetup {
    private EngineSetup() {
    }

    // The app's channel is set up by its controller (MainActivity.configureFlutterEngine); the
    // third-party plugins the registrant would add are not part of this code.
    public static void register(EngineContext engineContext) {
    }
}
