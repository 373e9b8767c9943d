package unnamed;

/**
 * Stand-in for the Flutter fragment that holds the engine. On attach it makes the engine once and
 * has its host configure it; the delegate then records that the engine is configured.
 */
public final class EngineFragment {
    public final Delegate delegate = new Delegate();
    public EngineContext engine;

    public void attach(FlutterHostActivity host) {
        if (engine == null) {
            engine = new EngineContext();
        }
        host.configureFlutterEngine(engine);
        delegate.configured = true;
    }

    public static final class Delegate {
        public boolean configured;
    }
}
