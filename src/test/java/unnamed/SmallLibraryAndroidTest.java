/*
 * Robolectric tests of small Android helpers, each wired to real framework objects: the content
 * resolver, a view tree observer and the main looper. A content observer requeries its holder's
 * cursor and marks the data valid. A pre-draw listener cancels draws until its state turns active.
 * An executor posts work from a worker thread onto the main thread. A screen-flash wrapper passes
 * a pending clear on to its parent. Work posted to the main looper runs only when the test idles
 * that looper, so assertions come after `idle()`.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.database.DataSetObserver;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.view.ViewTreeObserver;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SmallLibraryAndroidTest {

    @Test
    public void cursorObserverRequeriesOnContentChange() {
        MatrixCursor cursor = new MatrixCursor(new String[] {"name"});
        // `requery` on the cursor notifies its data-set observers, so this count shows how many
        // requeries happened.
        AtomicInteger requeries = new AtomicInteger();
        cursor.registerDataSetObserver(new DataSetObserver() {
            @Override public void onChanged() { requeries.incrementAndGet(); }
        });
        CursorHolder holder = new CursorHolder();
        holder.cursor = cursor;
        // Requeries are requested here; the observer reads this flag from the holder.
        holder.autoRequery = true;
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        Uri uri = Uri.parse("content://unnamed.test/items");
        // Registered on the exact URI without descendants, so only `notifyChange` on this URI
        // reaches it.
        resolver.registerContentObserver(uri, false, new CursorChangeObserver(holder));

        resolver.notifyChange(uri, null);
        // The change is delivered on the main looper, so it must be idled before the count is
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, requeries.get());
        // A successful requery marks the holder's data valid.
        assertTrue(holder.dataValid);

        // A closed cursor is left alone.
        holder.dataValid = false;
        // Once the cursor is closed, a change neither requeries it nor sets `dataValid`, which was
        // reset to false to detect that.
        cursor.close();
        resolver.notifyChange(uri, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(holder.dataValid);
    }

    @Test
    public void preDrawListenerHoldsDrawsUntilActiveThenLeaves() {
        AnchorView view = new AnchorView(RuntimeEnvironment.getApplication());
        PreDrawState state = new PreDrawState();
        // A non-null `pendingDraw` marks a draw that is waiting for the state to become active.
        state.pendingDraw = new Object();
        ViewTreeObserver observer = view.getViewTreeObserver();
        observer.addOnPreDrawListener(new PendingDrawListener(state, view));

        // `dispatchOnPreDraw` returns true when any listener cancels; while inactive the listener
        // cancels and keeps the pending draw.
        assertTrue("inactive: the draw is cancelled", observer.dispatchOnPreDraw());
        assertNotNull(state.pendingDraw);
        state.active = true;
        // Once active, it lets the draw through, clears the pending draw and unregisters itself.
        assertFalse(observer.dispatchOnPreDraw());
        assertNull(state.pendingDraw);
        state.active = false;
        // The listener is gone, so going inactive again no longer cancels anything.
        assertFalse("the listener removed itself", observer.dispatchOnPreDraw());
    }

    @Test
    public void mainThreadExecutorHandsTheResultOnTheMainThread() throws Exception {
        MainThreadExecutor executor = new MainThreadExecutor();
        Result result = new Result();
        List<Object> got = new ArrayList<>();
        List<Thread> threads = new ArrayList<>();
        // The runnable is submitted from a worker thread, not from the main thread.
        Thread worker = new Thread(() -> executor.execute(new CallbackRunnable(r -> {
            got.add(r);
            threads.add(Thread.currentThread());
        }, result, 0)));
        worker.start();
        worker.join();
        // Even after the worker has finished, nothing has run, so `execute` posted the work
        // instead of running it inline.
        assertTrue(got.isEmpty());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of(result), got);
        // The callback received the result on the main looper's thread.
        assertSame(Looper.getMainLooper().getThread(), threads.get(0));
    }

    @Test
    public void screenFlashClearReachesTheParentOnlyWhenPending() {
        ScreenFlashWrapper parent = new ScreenFlashWrapper(null);
        ScreenFlashWrapper child = new ScreenFlashWrapper(parent);
        parent.pendingClear = true;
        // Only the parent is pending, so clearing the child leaves the parent untouched.
        child.completePendingScreenFlashClear();
        assertTrue(parent.pendingClear);

        child.pendingClear = true;
        // When the child itself is pending, clearing it resets both its own flag and its parent's.
        child.completePendingScreenFlashClear();
        assertFalse(child.pendingClear);
        assertFalse(parent.pendingClear);
    }
}
