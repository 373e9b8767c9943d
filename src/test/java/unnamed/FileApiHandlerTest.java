/*
 * Checks that a file API handler answers each channel message with exactly one reply list,
 * whichever kind number is used. Kind 1 lists an asset folder, kind 2 turns an asset name into its
 * path, and kind 0 hands an id and the asset scope to an id handler. Every test shares one asset
 * scope built from the test application's assets. It also shares one reply list that `ask` empties
 * after each call. Failures come back as list replies rather than thrown exceptions: a
 * `ChannelError` gives its own fields, and any other exception gives its class and trace.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import io.flutter.embedding.engine.FlutterEngineConnectionRegistry;
import io.flutter.embedding.engine.loader.FlutterLoader;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FileApiHandlerTest {
    /**
     * Shared by every `ask` call, which removes the reply it reads, so the next call again expects
     * exactly one entry.
     */
    final List<Object> replies = new ArrayList<>();
    /**
     * Asset paths come back under the `flutter_assets` folder given to the loader here, as the
     * path test expects.
     */
    final AssetScope scope = new AssetScope(RuntimeEnvironment.getApplication().getAssets(),
            new FlutterEngineConnectionRegistry.DefaultFlutterAssets(new FlutterLoader("flutter_assets")));

    /**
     * Builds a fresh handler chain on every call and sends the arguments as one list. It fails
     * unless exactly one reply arrives, then returns that reply.
     */
    List ask(IdHandler ids, int kind, Object... args) {
        new FileApiHandler(new FileApi(new FileApiBinding(ids, scope)), kind)
                .onMessage(Arrays.asList(args), replies::add);
        assertEquals(1, replies.size());
        return (List) replies.remove(0);
    }

    @Test
    public void listsTheAppsAssetsAndAnEmptyFolder() {
        // The file list is the reply's first element; `containsAll` lets the listing hold other
        // assets too.
        List files = (List) ask(null, 1, scope, "").get(0);
        assertTrue(files.toString(), files.containsAll(Arrays.asList("bonjour.txt", "libndi_licenses.txt")));
        // A missing folder is no error: the reply holds a single empty list.
        assertEquals(Arrays.asList(Arrays.asList()), ask(null, 1, scope, "no_such_folder"));
    }

    @Test
    public void answersTheAssetPathUnderTheAssetsFolder() {
        assertEquals(Arrays.asList("flutter_assets/bonjour.txt"), ask(null, 2, scope, "bonjour.txt"));
    }

    @Test
    public void handsTheIdWithTheScopeToTheHandler() {
        List<Object> seen = new ArrayList<>();
        // With kind 0 the only argument is the id; a handler that returns normally answers a
        // one-element list holding null.
        assertEquals(Arrays.asList((Object) null), ask((id, s) -> seen.addAll(Arrays.asList(id, s)), 0, 42L));
        assertEquals(Arrays.asList(42L, scope), seen);
    }

    @Test
    public void errorsAnswerTheirCodeOrTheirClass() {
        // A `ChannelError` replies with its code, message and details, in that order.
        assertEquals(Arrays.asList("bad-id", "no such id", 7),
                ask((id, s) -> { throw new ChannelError("bad-id", "no such id", 7); }, 0, 1L));
        // Any other exception replies with its simple class name, its `toString`, and a
        // cause-and-stacktrace string; the cause reads null here because none was given.
        List error = ask((id, s) -> { throw new IllegalStateException("gone"); }, 0, 1L);
        assertEquals("IllegalStateException", error.get(0));
        assertEquals("java.lang.IllegalStateException: gone", error.get(1));
        assertTrue((String) error.get(2), ((String) error.get(2)).startsWith("Cause: null, Stacktrace: java.lang.IllegalStateException: gone"));
    }
}
