/*
 * Drives MainActivity under Robolectric and checks what a user sees and starts: the story list,
 * the drawer and menu actions, the exit path with its interstitial, and how the remote
 * configuration lands in the appconfig and adsconfig preferences. Each test sets its inputs
 * through system properties before launching: firebase.database names a JSON file that
 * DatabaseReference reads as the remote tree, and ads.admob.fill or ads.fan.fill set to false make
 * the matching InterstitialAd report no fill. Results are read back from started intents, toasts,
 * logs and preferences, and reset clears the properties after every test.
 */
package midaza.truyen.ngontinh.sunghay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileWriter;
import java.lang.reflect.Method;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * The store link that the share, send and sharer-page tests expect in full, ending in the
     * app's own package id.
     */
    private static final String STORE_LINK = "https://play.google.com/store/apps/details?id=midaza.truyen.ngontinh.sunghay";
    private final Context context = RuntimeEnvironment.getApplication();

    @After
    public void reset() throws Exception {
        // Unset, DatabaseReference hands MainActivity a null tree and both ad classes fill when
        // their id is set, so a later test starts from defaults unless it sets these again.
        System.clearProperty("firebase.database");
        System.clearProperty("ads.admob.fill");
        System.clearProperty("ads.fan.fill");
        // Glide outlives a test: drop it, so that a load the test left in flight holds up no later one.
        Method tearDown = Glide.class.getDeclaredMethod("tearDown");
        tearDown.setAccessible(true);
        tearDown.invoke(null);
    }

    // --- helpers ---

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Up to 250 rounds: each sleeps 20 ms of real time so that background work such as Glide
        // loads can go on, then runs the main looper for 20 ms of clock time so that posted
        // callbacks, such as the ad loads' answers, are delivered; about 5 s in all before giving
        // up.
        for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
        }
        // Checked once more so that a condition never met fails the test here rather than in a
        // later, less telling assertion.
        assertTrue(condition.getAsBoolean());
    }

    private static boolean logged(String text) {
        // Matches a substring of any message logged so far, under any tag.
        return ShadowLog.getLogs().stream().anyMatch(log -> log.msg.contains(text));
    }

    /** Launches MainActivity and waits until the remote configuration has been read or cancelled. */
    private MainActivity launch() throws InterruptedException {
        // setup runs create, start, resume and the first layout, so the list rows exist once this
        // returns.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> logged("Firebase on"));
        return activity;
    }

    private void remoteConfig(String json) throws Exception {
        // Written before launch, since DatabaseReference reads the property and the file only when
        // a listener is added.
        File file = File.createTempFile("firebase", ".json");
        file.deleteOnExit();
        try (FileWriter writer = new FileWriter(file)) {
            writer.write(json);
        }
        System.setProperty("firebase.database", file.getPath());
    }

    private SharedPreferences prefs(String name) {
        return context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    private static void pickDrawerItem(Activity activity, int id) {
        NavigationView nav = activity.findViewById(R.id.nav_view);
        // Runs the item's action through the menu as a tap would, without the drawer having to be
        // open.
        nav.getMenu().performIdentifierAction(id, 0);
    }

    /** Installs an app of the given package that handles the intent. */
    private void install(String packageName, Intent handled) {
        ResolveInfo app = new ResolveInfo();
        app.activityInfo = new ActivityInfo();
        app.activityInfo.packageName = packageName;
        app.activityInfo.name = packageName + ".Main";
        // From here on the package manager resolves intents matching handled to this app.
        shadowOf(context.getPackageManager()).addResolveInfoForIntent(handled, app);
    }

    private static Intent nextStarted(Activity activity) {
        // Takes the oldest started intent not yet taken, or null when there is none; each call
        // consumes one.
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Asserts that the next started intent opens the given screen, and hands it back. */
    private static Intent assertStarts(Activity activity, Class<?> screen) {
        Intent started = nextStarted(activity);
        assertNotNull(started);
        assertEquals(screen.getName(), started.getComponent().getClassName());
        return started;
    }

    private static void assertSendsStoreLink(Intent send) {
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        assertEquals(STORE_LINK, send.getStringExtra(Intent.EXTRA_TEXT));
    }

    /** Asserts that exit ended in ExitActivity, and that ExitActivity closes the app. */
    private static void assertExits(Activity activity) {
        Intent started = assertStarts(activity, ExitActivity.class);
        // Only create is run: finishAffinity in onCreate is enough to mark the activity finishing.
        assertTrue(Robolectric.buildActivity(ExitActivity.class, started).create().get().isFinishing());
    }

    private boolean exitAdShown() {
        // Robolectric gives every test fresh preferences, so this key exists only once an exit
        // ad's time has been saved, or when the test put it there itself.
        return prefs("adsconfig").contains("SAVE_TIME_EXIT");
    }

    // --- what the list, the menus, the drawer and back do ---

    @Test
    public void listShowsTheStoriesInOrderWithIconsUnderAToolbarWithDrawerToggle() throws Exception {
        MainActivity activity = launch();
        Toolbar toolbar = activity.findViewById(R.id.toolbarMain);
        assertNotNull(toolbar.getNavigationIcon());
        RecyclerView list = activity.findViewById(R.id.recyclerview);
        assertEquals(1, list.getItemDecorationCount());
        ImageView icon = list.getChildAt(0).findViewById(R.id.profile_image);
        // Waits for Glide to deliver the first row's icon, which arrives asynchronously.
        waitFor(() -> icon.getDrawable() != null);
        RecyclerView.Adapter adapter = list.getAdapter();
        assertEquals(68, adapter.getItemCount());
        // One holder is rebound to each of the 68 positions, so rows off screen are checked too;
        // after the loop it holds the last story.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, 0);
        for (int i = 0; i < 68; i++) {
            adapter.bindViewHolder(holder, i);
            String title = ((TextView) holder.itemView.findViewById(R.id.txtItemNodeStory)).getText().toString();
            assertTrue(title, title.startsWith((i + 1) + ". "));
        }
        assertEquals("68. Vợ Yêu Của Tổng Giám Đốc Xã Hội Đen",
                ((TextView) holder.itemView.findViewById(R.id.txtItemNodeStory)).getText().toString());
    }

    @Test
    public void tappingARowOpensThatStoryAndRecordsItAsBeingRead() throws Exception {
        MainActivity activity = launch();
        RecyclerView list = activity.findViewById(R.id.recyclerview);
        // Child 3 is the fourth row, story 4, which lives in stories_3_0.db with file id 5 at
        // index 2: the values the bundle must carry.
        list.getChildAt(3).performClick();
        Intent started = assertStarts(activity, StoryActivity.class);
        Bundle story = started.getBundleExtra("storyPackage");
        assertEquals(4, story.getInt("bundle_main_to_story_storyid"));
        assertEquals("4. Bà Xã Ngoan Ngoãn Để Anh Sủng Em", story.getString("bundle_main_to_story_storytitle"));
        assertEquals("stories_3_0.db", story.getString("bundle_main_to_story_storydb"));
        assertEquals(5, story.getInt("bundle_main_to_story_fileid"));
        assertEquals(2, story.getInt("bundle_main_to_story_storyid_indb"));

        // StoryActivity is built from the started intent itself, so the same bundle sets its title
        // and the TITLE_LAST_STORY it commits.
        AppCompatActivity storyScreen = Robolectric.buildActivity(StoryActivity.class, started).setup().get();
        assertEquals("4. Bà Xã Ngoan Ngoãn Để Anh Sủng Em", storyScreen.getSupportActionBar().getTitle().toString());
        assertEquals("4. Bà Xã Ngoan Ngoãn Để Anh Sủng Em", prefs("appconfig").getString("TITLE_LAST_STORY", null));
    }

    @Test
    public void readingShowsTheLastStoryAndItsChapterWhenOneIsSaved() throws Exception {
        MainActivity activity = launch();
        pickDrawerItem(activity, R.id.nav_reading);
        // With nothing saved, the toast names the first story and no chapter.
        assertEquals("Đang đọc: 1. Ác Ma Chi Sủng", ShadowToast.getTextOfLatestToast());

        prefs("appconfig").edit().putString("TITLE_LAST_STORY", "9. Bùn Loãng Cũng Có Thể Trát Tường")
                .putString("TITLE_LAST_CHAPTER", "Chương 3").commit();
        pickDrawerItem(activity, R.id.nav_reading);
        // Once both keys are saved, title and chapter are joined with a dash.
        assertEquals("Đang đọc: 9. Bùn Loãng Cũng Có Thể Trát Tường - Chương 3", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aboutShowsTheRemoteTexts() throws Exception {
        // GUIDE, CONTENT and CONTACT under ABOUT are expected to reach AboutActivity through the
        // SAVE_ABOUT_ preferences it reads.
        remoteConfig("{\"ngontinh_sunghay\": {\"ABOUT\": {\"GUIDE\": \"Hướng dẫn mới\", \"CONTENT\": \"Nội dung mới\", \"CONTACT\": \"Liên hệ mới\"}}}");
        MainActivity activity = launch();
        pickDrawerItem(activity, R.id.nav_about);
        Intent started = assertStarts(activity, AboutActivity.class);
        Activity about = Robolectric.buildActivity(AboutActivity.class, started).setup().get();
        assertEquals("Hướng dẫn mới", ((TextView) about.findViewById(R.id.txtAboutGuide)).getText().toString());
        assertEquals("Nội dung mới", ((TextView) about.findViewById(R.id.txtAboutContent)).getText().toString());
        assertEquals("Liên hệ mới", ((TextView) about.findViewById(R.id.txtAboutContact)).getText().toString());
    }

    @Test
    public void settingsOpenFromTheMenuAndTheDrawer() throws Exception {
        MainActivity activity = launch();
        shadowOf(activity).clickMenuItem(R.id.caidat);
        assertStarts(activity, SettingActivity.class);
        pickDrawerItem(activity, R.id.nav_setting);
        assertStarts(activity, SettingActivity.class);
    }

    @Test
    public void shareGoesToTheFacebookAppWhenInstalledElseToTheSharerPage() throws Exception {
        MainActivity activity = launch();
        pickDrawerItem(activity, R.id.nav_shareFacebook);
        // Nothing resolves ACTION_SEND yet, so the sharer page opens with the store link appended
        // to its query.
        Intent web = nextStarted(activity);
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals(Uri.parse("https://www.facebook.com/sharer/sharer.php?u=" + STORE_LINK), web.getData());

        // Registering that package as a text/plain ACTION_SEND handler switches share to a send
        // intent aimed at it.
        install("com.facebook.katana", new Intent(Intent.ACTION_SEND).setType("text/plain"));
        pickDrawerItem(activity, R.id.nav_shareFacebook);
        Intent app = nextStarted(activity);
        assertSendsStoreLink(app);
        assertEquals("com.facebook.katana", app.getPackage());
    }

    @Test
    public void moreAppsFallsBackToTheHttpLinkWhenNothingHandlesMarketLinks() throws Exception {
        MainActivity activity = launch();
        Uri http = Uri.parse(context.getString(R.string.link_more_app_http));
        install("browser", new Intent(Intent.ACTION_VIEW, http));
        // With activity checks on, starting an intent that nothing resolves throws, so the market
        // link fails and only the http link, handled by the installed browser, can start.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        pickDrawerItem(activity, R.id.nav_moreApp);
        assertEquals(http, nextStarted(activity).getData());
    }

    @Test
    public void sendSharesTheStoreLink() throws Exception {
        MainActivity activity = launch();
        pickDrawerItem(activity, R.id.nav_send);
        assertSendsStoreLink(nextStarted(activity));
    }

    @Test
    public void drawerExitClosesTheDrawerAndStartsNothing() throws Exception {
        MainActivity activity = launch();
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        // Opened without animation so it is open at once; the close that nav_exit asks for still
        // animates.
        drawer.openDrawer(GravityCompat.START, false);
        pickDrawerItem(activity, R.id.nav_exit);
        // The drawer slides shut as the frames that draw it call computeScroll.
        waitFor(() -> {
            drawer.computeScroll();
            return !drawer.isDrawerOpen(GravityCompat.START);
        });
        assertNull(nextStarted(activity));
    }

    @Test
    public void backShowsTheExitAdWhoseCloseLeadsToExit() throws Exception {
        MainActivity activity = launch();
        // Default configuration: the AdMob interstitial fills, its show reports opened and closed
        // at once, and that close leads on to ExitActivity.
        activity.onBackPressed();
        assertTrue(exitAdShown());
        assertExits(activity);
    }

    @Test
    public void thoatShowsTheExitAdEvenWhenTheBackFlagIsNone() throws Exception {
        // With the back flag none, back skips the ad yet still exits; the ad stays loaded and no
        // time is saved, so the thoat menu item can still show it.
        remoteConfig("{\"ngontinh_sunghay\": {\"ADSFLAG\": {\"INTERSTITIAL_MAIN_BACK\": \"none\"}}}");
        MainActivity activity = launch();
        activity.onBackPressed();
        assertFalse(exitAdShown());
        assertExits(activity);
        shadowOf(activity).clickMenuItem(R.id.thoat);
        assertTrue(exitAdShown());
        assertExits(activity);
    }

    @Test
    public void withoutAdmobFillTheExitFlagLoadsFanAndExitShowsIt() throws Exception {
        // Without AdMob fill the FAN interstitial is the one loaded; its show calls
        // onInterstitialDisplayed, whose log line the test looks for.
        System.setProperty("ads.admob.fill", "false");
        MainActivity activity = launch();
        activity.onBackPressed();
        assertTrue(logged("onInterstitialDisplayed"));
        assertTrue(exitAdShown());
        assertExits(activity);
    }

    @Test
    public void remoteValuesReachThePreferencesUnlessEmptyOrTooShort() throws Exception {
        remoteConfig("{\"ngontinh_sunghay\": {"
                + "\"APPSTATUS\": {\"STATUS\": \"0\", \"NOTICE\": \"\"},"
                + "\"ADSFLAG\": {\"INTERVAL_EXIT\": 30, \"INTERVAL_STORY\": 45},"
                + "\"ADMOB\": {\"BANNER_STORY\": \"ca-app-pub-1111111111111111/1111111111\"},"
                + "\"FAN\": {\"BANNER_STORY\": \"1_2\"},"
                + "\"RATE\": {\"URI_MORE_APP\": \"market://x\", \"URI_MORE_APP_HTTP\": \"https://example.org/more\"}}}");
        launch();
        SharedPreferences app = prefs("appconfig"), ads = prefs("adsconfig");
        assertEquals("0", app.getString("APP_STATUS_FLAG", null));
        assertEquals("https://example.org/more", app.getString("SAVE_URI_MORE_APP_HTTP", null));
        assertEquals("30", ads.getString("SAVE_ADS_FLAG_INTERVAL_EXIT", null));
        assertEquals(45, ads.getInt("SAVE_ADS_FLAG_INTERVAL_STORY", 0));
        assertEquals("ca-app-pub-1111111111111111/1111111111", ads.getString("SAVE_ADMOB_BANNER_STORY_ID", null));
        // Empty values, and ids or links of 10 characters or fewer, keep the resource defaults.
        assertEquals(context.getString(R.string.txt_discontinued), app.getString("APP_STATUS_NOTICE", null));
        assertEquals(context.getString(R.string.fan_banner_story), ads.getString("SAVE_FAN_BANNER_STORY_ID", null));
        assertEquals(context.getString(R.string.link_more_app), app.getString("SAVE_URI_MORE_APP", null));
    }

    @Test
    public void aSavedExitIntervalReplacesTheDefaultOnTheNextLaunch() throws Exception {
        // An ad shown 5 s ago: inside the default 60 s, outside the saved 1 s.
        prefs("adsconfig").edit().putString("SAVE_ADS_FLAG_INTERVAL_EXIT", "1")
                .putLong("SAVE_TIME_EXIT", System.currentTimeMillis() - 5000).commit();
        MainActivity activity = launch();
        activity.onBackPressed();
        // A time later than the stored one shows that the ad was shown and its time saved again.
        assertTrue(prefs("adsconfig").getLong("SAVE_TIME_EXIT", 0) > System.currentTimeMillis() - 5000);
        assertExits(activity);
    }

    // --- remote configuration, ad fallback and the ad interval ---

    @Test
    public void anUnreadableRemoteFileLeavesThePreferencesUntouched() throws Exception {
        // Not JSON, so DatabaseReference reports onCancelled and no remote value is written.
        remoteConfig("{not json");
        launch();
        assertTrue(logged("onCancelled"));
        assertTrue(prefs("appconfig").getAll().isEmpty());
        assertFalse(prefs("adsconfig").contains("SAVE_ADS_FLAG_INTERSTITIAL_EXIT"));
    }

    @Test
    public void withNoFillFromEitherNetworkExitGoesStraightToExitActivity() throws Exception {
        // Neither network fills, so back has no ad to show and must start ExitActivity itself.
        System.setProperty("ads.admob.fill", "false");
        System.setProperty("ads.fan.fill", "false");
        MainActivity activity = launch();
        activity.onBackPressed();
        assertFalse(exitAdShown());
        assertExits(activity);
    }

    @Test
    public void insideTheIntervalAfterAShownAdExitSkipsTheAd() throws Exception {
        // Shown 1000 ms ago, which is below interval * 1000 for any interval above 1 s, so
        // compareAdsTime returns false.
        long shown = System.currentTimeMillis() - 1000;
        prefs("adsconfig").edit().putLong("SAVE_TIME_EXIT", shown).commit();
        MainActivity activity = launch();
        activity.onBackPressed();
        // The stored time is unchanged, so no ad was shown.
        assertEquals(shown, prefs("adsconfig").getLong("SAVE_TIME_EXIT", 0));
        assertExits(activity);
    }
}
