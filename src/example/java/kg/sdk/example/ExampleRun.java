/*
 * Robolectric run that takes the example activity through its screens and saves each one as a PNG.
 * After setup, settle pumps the main looper so the store request and image loads finish, and snap
 * draws the decor view into a bitmap. Each window is closed before the next capture: store, then
 * popup, then the plain role list. Last, the lifecycle is stepped through pause, resume and stop
 * so the calls the activity passes on to the SDK run.
 */
package kg.sdk.example;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.lorlabex.giftstore.impl.views.combination.PopActivityOptionalViewImpl;
import com.lorlabex.giftstore.views.KGGiftStoreView;
import com.lorlabex.tools.KGWindowManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.util.function.BooleanSupplier;

/**
 * Runs the example game under Robolectric, as the README's start command does, and writes a PNG
 * of each screen to target/. It asserts nothing: it is a run, not a test.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ExampleRun {

    @Test
    public void run() throws Exception {
        ActivityController<ExampleGameActivity> controller = Robolectric.buildActivity(ExampleGameActivity.class).setup();
        ExampleGameActivity activity = controller.get();

        // Waits until the store window is registered, which happens only after the store data
        // response has reached the main thread.
        settle(() -> KGWindowManager.getNativeWindow(KGGiftStoreView.class) != null);
        snap(activity, "store");
        KGWindowManager.close((View) KGWindowManager.getNativeWindow(KGGiftStoreView.class));

        activity.showPopup();
        // A supplier that never holds makes settle run all hundred rounds, about two seconds.
        settle(() -> false);
        snap(activity, "popup");
        KGWindowManager.close(KGWindowManager.getNativeWindow(PopActivityOptionalViewImpl.class));

        settle(() -> false);
        snap(activity, "role-list");
        // Drives the lifecycle callbacks that the activity passes on to the SDK.
        controller.pause().resume().stop();
        settle(() -> false);
    }

    /** Runs the main looper until done holds or two seconds pass, so requests and images arrive. */
    private static void settle(BooleanSupplier done) throws InterruptedException {
        // Each round idles the main looper so posted callbacks run, then sleeps so background work
        // can post more.
        for (int i = 0; i < 100 && ! done.getAsBoolean(); i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // A final idle runs whatever was posted during the last sleep.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    private static void snap(ExampleGameActivity activity, String screen) throws Exception {
        View decor = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        // The path is relative to the working directory; if target/ does not exist, opening the
        // stream throws.
        try (FileOutputStream out = new FileOutputStream("target/example-" + screen + ".png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("wrote target/example-" + screen + ".png");
    }
}
