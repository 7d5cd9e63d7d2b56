package unnamed;

import static org.robolectric.Shadows.shadowOf;

import android.os.AsyncTask;
import android.os.Looper;

import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/** Lets the app's background work finish in a test, then runs what it handed to the main thread. */
final class Background {
    private Background() {
    }

    // AsyncTasks run one after another, so a task queued behind them ends after them
    static void drain() throws Exception {
        FutureTask<Void> last = new FutureTask<>(() -> null);
        AsyncTask.SERIAL_EXECUTOR.execute(last);
        // Throws TimeoutException if the queued tasks take over 30 seconds.
        last.get(30, TimeUnit.SECONDS);
        // Runs the onPostExecute calls that the finished tasks posted.
        shadowOf(Looper.getMainLooper()).idle();
    }

    // for work on threads of its own: runs the main thread's messages until done holds
    static void until(BooleanSupplier done) throws InterruptedException {
        // Gives up quietly after 1500 × 20 ms = 30 s, so the caller must assert afterwards.
        for (int i = 0; i < 1500 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
