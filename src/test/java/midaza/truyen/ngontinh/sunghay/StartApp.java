/*
 * Starts whatever activity the manifest marks as launcher, under Robolectric with native graphics
 * so that drawing yields real pixels, and reports what its first screen shows.
 */
package midaza.truyen.ngontinh.sunghay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

/**
 * The app's start here, not a test: `mvn -q test -Dtest=StartApp` launches the manifest's launcher
 * activity, waits for the list's icons and the remote configuration, draws the screen to
 * target/screen.png and prints the titles on screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // forName and asSubclass turn the component name into an activity class, throwing
        // ClassCastException if it names something else.
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        RecyclerView list = activity.findViewById(R.id.recyclerview);
        // Stops after 250 rounds of 20 ms sleep and looper time even if the icons or the saved ad
        // flag never appear; nothing asserts, so the screen is drawn either way. The flag's key is
        // the sign that the remote configuration was saved.
        for (int i = 0; i < 250 && !(iconsShown(list) && context.getSharedPreferences("adsconfig", 0).contains("SAVE_ADS_FLAG_INTERSTITIAL_EXIT")); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
        }
        View screen = activity.getWindow().getDecorView();
        // Sized from the decor view that setup laid out; draw paints it into the bitmap.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Only the rows laid out are children, so this prints the visible titles, not all 68.
        for (int i = 0; i < list.getChildCount(); i++) {
            System.out.println(((TextView) list.getChildAt(i).findViewById(R.id.txtItemNodeStory)).getText());
        }
    }

    private static boolean iconsShown(RecyclerView list) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (((ImageView) list.getChildAt(i).findViewById(R.id.profile_image)).getDrawable() == null) return false;
        }
        // An empty list counts as not shown, so the wait goes on until rows are laid out.
        return list.getChildCount() > 0;
    }
}
