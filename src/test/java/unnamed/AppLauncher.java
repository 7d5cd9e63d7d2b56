/*
 * Boots the real launcher activity and lets its queued sync tasks and their main-thread results
 * finish. It then gives image loads one second before reading the grid. Each non-empty cell is
 * printed with the id that the static adapter reports for the same index. The window's decor view
 * is drawn into a bitmap and written out as a PNG.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.dxjy.screen.activity.ImageGridActivity2;
import com.dxjy.screenMode.A7e14483.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.io.OutputStream;

import stubs.StubApiServer;

/**
 * The README's start command: runs the app in its host here, Robolectric, against the stub API
 * server, prints the themes that the grid shows and draws the screen to target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {
    @Test
    public void start() throws Exception {
        StubApiServer.start();
        ImageGridActivity2 grid = Robolectric.buildActivity(ImageGridActivity2.class).setup().get();
        Background.drain();
        long imagesLoaded = System.currentTimeMillis() + 1000;
        // until stops at this deadline, well before its own cap of 1500 polls of 20 ms each.
        Background.until(() -> System.currentTimeMillis() > imagesLoaded);
        GridView view = grid.findViewById(R.id.grid);
        for (int i = 0; i < view.getChildCount(); i++) {
            TextView name = view.getChildAt(i).findViewById(R.id.name);
            if (name.length() > 0) {
                // The child index matches the adapter position only while the grid shows its first
                // row at the top.
                System.out.println("slot " + i + ": " + name.getText() + " (" + ImageGridActivity2.adapter.getItem(i) + ")");
            }
        }
        View screen = grid.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // This throws if the target directory does not exist.
        try (OutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen: target/screen.png");
    }
}
