package unnamed;

import io.flutter.embedding.engine.dart.DartMessenger;
import io.flutter.plugin.common.BinaryMessenger;

// Stand-in for the Flutter engine: here only its runner and the runner's messenger.
public final class EngineContext {
    public final Runner runner = new Runner();

    // Stand-in for the engine's Dart runner, which owns the messenger of the app's channels.
    public static final class Runner {
        public final BinaryMessenger messenger = new DartMessenger();
    }
}
