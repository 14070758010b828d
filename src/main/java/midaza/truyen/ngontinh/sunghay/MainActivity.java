/*
 * Runs the app's start screen: a single-column list of 68 fixed story titles that opens
 * StoryActivity for the tapped title, plus a navigation drawer and options menu for settings,
 * about, sharing and exit. onCreate reads default settings from string resources and the
 * "adsconfig" preferences, builds the list and drawer, prepares one AdMob and one FAN exit
 * interstitial, and requests the network that the exit flag selects. A background thread gets the
 * Firebase root reference and posts back to the main thread, where a value listener overwrites
 * those defaults and writes them into the "appconfig" and "adsconfig" preferences for other
 * screens and the next launch. Back press and the exit menu item either show the loaded
 * interstitial, whose close callback opens ExitActivity, or open ExitActivity directly.
 */
package midaza.truyen.ngontinh.sunghay;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.NavigationView;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends AppCompatActivity {
    Toolbar toolbar;
    Intent intent;
    Bundle bundle;
    /**
     * Filled only by restoringPreferencesLastChapter and read only by the drawer's reading item;
     * both stay null until that item is first tapped.
     */
    String strLastChapter, strLastStory;
    /**
     * Gates the exit interstitial: when compareAdsTime returns true an ad is shown, otherwise
     * ExitActivity opens at once. Both ad listeners call its savingPreferencesAdsTime when an ad
     * appears on screen.
     */
    MyInterval mainInterval;
    //Firebase
    private Handler handlerFirebase;
    /**
     * Assigned on the background thread in handleFirebase and read in getFirebase, which runs on
     * the main thread only after that assignment, because the Runnable that calls it is posted
     * from the same thread just after.
     */
    DatabaseReference databaseReference;
    /**
     * Defaults come from string resources in initPublicVar, and getFirebase may replace any of
     * them. The INDEX, COUNT, INTERVAL_STORY and INTERVAL_CHAPTER values must parse as integers,
     * because savingPreferencesAdsFlag stores them with Integer.valueOf.
     * ADS_FLAG_INTERSTITIAL_MAIN_EXIT holds a code such as "12" or "21" that
     * loadInterstitialAdExit and both failure callbacks compare against.
     */
    private String ADS_FLAG_BANNER_STORY, ADS_FLAG_INTERSTITIAL_CHAPTER,
            ADS_FLAG_INTERSTITIAL_MAIN_EXIT, ADS_FLAG_INTERSTITIAL_MAIN_BACK,
            ADS_FLAG_BANNER_CHAPTER, APP_STATUS_FLAG, APP_STATUS_NOTICE,
            APP_STATUS_SHOW_BUTTON, URI_MORE_APP, URI_MORE_APP_HTTP, URI_RATE_APP,
            URI_RATE_APP_HTTP, firebaseRoot, ADS_FLAG_INTERVAL_EXIT,
            ADS_FLAG_INTERVAL_STORY, ADS_FLAG_INTERVAL_CHAPTER,
            ADS_FLAG_INTERSTITIAL_STORY_CHAPTER,
            ADS_FLAG_INTERSTITIAL_STORY_CHAPTER_INDEX, ADS_FLAG_INTERSTITIAL_CHAPTER_INDEX,
            ADS_FLAG_INTERSTITIAL_CHAPTER_COUNT;
    //Firebase: AboutApp
    private String ABOUT_GUIDE, ABOUT_CONTENT, ABOUT_CONTACT;
    //Firebase: ADMOB
    private String ADMOB_APP_ID, ADMOB_INTERSTITIAL_MAIN_EXIT_ID, ADMOB_BANNER_STORY_ID,
            ADMOB_INTERSTITIAL_STORY_CHAPTER_ID, ADMOB_INTERSTITIAL_CHAPTER_ID,
            ADMOB_BANNER_CHAPTER_ID;
    //Firebase: FAN
    private String FAN_INTERSTITIAL_MAIN_EXIT_ID, FAN_BANNER_STORY_ID,
            FAN_INTERSTITIAL_STORY_CHAPTER_ID, FAN_INTERSTITIAL_CHAPTER_ID,
            FAN_BANNER_CHAPTER_ID;
    //Firebase: InterstitialAd
    private com.google.android.gms.ads.InterstitialAd interstitialAdExit;
    /**
     * The FAN interstitial for the exit path. It is created once in setupFANInterstitialAdExit and
     * shown through showFANInterstitialExit when intInterstitialFlag is 2.
     */
    private InterstitialAd fInterstitialAdExit;
    /**
     * Only 1 (in the AdMob onAdLoaded) and 2 (in the FAN onAdLoaded) are ever assigned in this
     * class, so whichever network finished loading last decides which ad is shown. Before any
     * load, the default 1 sends back press to showAdmobInterstitialExit, which opens ExitActivity
     * when nothing is loaded.
     */
    private int intInterstitialFlag = 1; // value: 0=Null, 1=ADMOB, 2=FAN
    // Story list: id, title, database name, database file id, story index in database
    private MyStory[] listMyStory = {
            new MyStory(1, "1. Ác Ma Chi Sủng", "stories_1_0.db", 1, 1),
            new MyStory(2, "2. Ai Gia, Có Hỉ", "stories_2_0.db", 3, 1),
            new MyStory(3, "3. Ba Lần Đi Thi Thái Tử Phi", "stories_3_0.db", 5, 1),
            new MyStory(4, "4. Bà Xã Ngoan Ngoãn Để Anh Sủng Em", "stories_3_0.db", 5, 2),
            new MyStory(5, "5. Bạn Học, Chào Em !", "stories_2_0.db", 3, 2),
            new MyStory(6, "6. Bảo Bối, Em Đừng Mong Chạy Thoát!", "stories_2_0.db", 3, 3),
            new MyStory(7, "7. Bạo Chúa , Bổn Cung Đến Từ 2012", "stories_2_0.db", 3, 4),
            new MyStory(8, "8. Biểu Ca Đừng Chạy", "stories_3_0.db", 5, 3),
            new MyStory(9, "9. Bùn Loãng Cũng Có Thể Trát Tường", "stories_1_0.db", 1, 2),
            new MyStory(10, "10. Cách Vách Đừng Nhìn Trộm", "stories_2_0.db", 3, 6),
            new MyStory(11, "11. Cám Ơn Vận Mệnh Đã Cho Anh Gặp Được Em", "stories_1_0.db", 1, 3),
            new MyStory(12, "12. Cẩm Tú Duyên", "stories_2_0.db", 3, 8),
            new MyStory(13, "13. Cha Con Tranh Sủng Mẹ Cha Không Phải Người", "stories_3_0.db", 5, 4),
            new MyStory(14, "14. Chẳng Phải Trộm Của Ngươi Một Chiếc Cốc?!", "stories_2_0.db", 3, 9),
            new MyStory(15, "15. Chỉ Yêu Chiều Thế Tử Phi", "stories_3_0.db", 5, 5),
            new MyStory(16, "16. Chính Là Yêu Kẻ Hám Tiền", "stories_2_0.db", 3, 5),
            new MyStory(17, "17. Có Cần Lấy Chồng Không?", "stories_1_0.db", 1, 4),
            new MyStory(18, "18. Cô Vợ Trẻ Con Của Lăng Thiếu Bá Đạo", "stories_1_0.db", 1, 5),
            new MyStory(19, "19. Công Chúa Đại Phúc", "stories_1_0.db", 1, 6),
            new MyStory(20, "20. Cưng Chiều Vương Phi Chí Tôn", "stories_2_0.db", 3, 7),
            new MyStory(21, "21. Cuộc Sống Hạnh Phúc Sau Khi Trọng Sinh", "stories_3_0.db", 5, 6),
            new MyStory(22, "22. Đại Sói Hoang Ôn Nhu", "stories_1_0.db", 1, 7),
            new MyStory(23, "23. Đẳng Cấp Quý Cô", "stories_2_0.db", 3, 10),

            new MyStory(24, "24. Đánh Cắp Tình Yêu", "stories_3_0.db", 5, 7),
            new MyStory(25, "25. Diễm Đế Khuynh Nhan", "stories_2_0.db", 3, 11),

            new MyStory(26, "26. Độc Ái Sát Thủ Phu Quân", "stories_3_1.db", 6, 8),
            new MyStory(27, "27. Đổi Chồng: Cưng Chiều Em Đến Nghiện", "stories_1_0.db", 1, 8),

            new MyStory(28, "28. Duyên Tới Là Anh", "stories_3_1.db", 6, 9),
            new MyStory(29, "29. Gả Cho Lâm An Thâm", "stories_2_0.db", 3, 12),

            new MyStory(30, "30. Gian Thương Và Thiếu Gia", "stories_3_1.db", 6, 10),
            new MyStory(31, "31. Hạnh Quân Liên", "stories_2_0.db", 3, 13),

            new MyStory(32, "32. Hào Môn Ẩn Hôn: Phúc Hắc Tổng Tài Nuông Chiều Bà Xã", "stories_1_1.db", 2, 9),
            new MyStory(33, "33. Hôn Nhân Đã Qua", "stories_2_0.db", 3, 14),

            new MyStory(34, "34. Juliet Thành Bạch Vân", "stories_2_0.db", 3, 15),
            new MyStory(35, "35. Kiêm Gia Khúc", "stories_2_0.db", 3, 16),

            new MyStory(36, "36. Kiều Thiếp", "stories_1_1.db", 2, 10),
            new MyStory(37, "37. Kính Chiếu Yêu Của Nàng Phi Ngốc Nghếch", "stories_2_1.db", 4, 17),

            new MyStory(38, "38. Láng Giềng Hắc Ám", "stories_2_1.db", 4, 18),
            new MyStory(39, "39. Lãnh Thiếu Truy Thê", "stories_3_1.db", 6, 11),

            new MyStory(40, "40. Lộ Hành Phân Vân", "stories_1_1.db", 2, 11),
            new MyStory(41, "41. Lục Thiếu Phàm, Em Yêu Anh!", "stories_3_1.db", 6, 12),

            new MyStory(42, "42. Mẹ Của Đứa Trẻ Đừng Chạy", "stories_2_1.db", 4, 19),
            new MyStory(43, "43. Ngày Em Đến", "stories_3_1.db", 6, 13),

            new MyStory(44, "44. Nhà A Nhà B", "stories_2_1.db", 4, 23),
            new MyStory(45, "45. Nhật Ký Anh Chàng Yêu Vợ", "stories_2_1.db", 4, 22),
            new MyStory(46, "46. Nơi Nào Hạ Mát", "stories_2_1.db", 4, 21),
            new MyStory(47, "47. Nương Tử Vi Phu Bị Người Bắt Nạt", "stories_2_1.db", 4, 20),

            new MyStory(48, "48. Oan Trái - Cấm Luyến", "stories_1_1.db", 2, 12),
            new MyStory(49, "49. Ông Xã Là Phúc Hắc Đại Nhân", "stories_1_1.db", 2, 13),

            new MyStory(50, "50. Phù Hiểu, Em Là Của Anh", "stories_3_1.db", 6, 14),
            new MyStory(51, "51. Quẳng Thái Tử Đi Ngoại Tình", "stories_2_1.db", 4, 24),

            new MyStory(52, "52. Rơi Vào Tay Ác Nam", "stories_2_1.db", 4, 25),
            new MyStory(53, "53. Sam Sam Đến Đây Ăn Nè!", "stories_1_1.db", 2, 14),
            new MyStory(54, "54. Sếp Ta Chuyên Ngành Là Đào Bẫy", "stories_1_1.db", 2, 15),

            new MyStory(55, "55. Sự Ân Sủng Của Hoàng Đế", "stories_2_1.db", 4, 26),
            new MyStory(56, "56. Táo Bạo Khốc Nương Tử", "stories_2_1.db", 4, 27),
            new MyStory(57, "57. Thái Cô Nhi", "stories_3_1.db", 6, 15),
            new MyStory(58, "58. Thiên Túng Xinh Đẹp", "stories_3_1.db", 6, 16),
            new MyStory(59, "59. Thiếu Tướng Ế Vợ", "stories_2_1.db", 4, 28),

            new MyStory(60, "60. Tình Định Lãnh Nam", "stories_3_1.db", 6, 17),
            new MyStory(61, "61. Tôi Muốn Chàng Nam Sủng Này", "stories_1_1.db", 2, 16),

            new MyStory(62, "62. Trời Đất Tác Thành", "stories_2_1.db", 4, 30),
            new MyStory(63, "63. Trúc Mã Cực Sủng", "stories_1_1.db", 2, 17),
            new MyStory(64, "64. Tùy Tiện Phóng Hỏa", "stories_2_1.db", 4, 29),

            new MyStory(65, "65. Vợ Hiền Bãi Công", "stories_1_1.db", 2, 18),
            new MyStory(66, "66. Vợ Ngốc", "stories_3_1.db", 6, 18),

            new MyStory(67, "67. Vợ Yêu Của Ông Trùm Mafia", "stories_3_1.db", 6, 19),
            new MyStory(68, "68. Vợ Yêu Của Tổng Giám Đốc Xã Hội Đen", "stories_3_1.db", 6, 20),
    };
    /**
     * Holds the titles of listMyStory in the same order, so adapter position i is also array index
     * i in goStory. The adapter keeps this list by reference and is never notified, so the list
     * has to be complete before initView attaches it.
     */
    List<String> listTitleStory = new ArrayList<>();
    NavigationView navigationView;
    /**
     * Kept as a field so that the drawer item listener can close the drawer after handling a tap.
     */
    DrawerLayout drawerLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Must run before the MyInterval constructor: until then ADS_FLAG_INTERVAL_EXIT is null,
        // and Integer.valueOf(null) throws NumberFormatException.
        initPublicVar();
        // Uses the exit interval as restored from "adsconfig", or the resource default. A
        // non-numeric stored value throws here. A later Firebase change to the interval is saved
        // but does not rebuild this object, so it only takes effect on the next onCreate.
        mainInterval = new MyInterval(getApplicationContext(), Integer.valueOf(ADS_FLAG_INTERVAL_EXIT),
                "adsconfig", "SAVE_TIME_EXIT");
        // Created on the main thread, so it is bound to the main looper. The Runnable that
        // handleFirebase posts to it therefore runs on the UI thread after onCreate has returned.
        handlerFirebase = new Handler();
        handleFirebase(); //Lấy cấu hình từ Firebase
        toolbar = findViewById(R.id.toolbarMain);
        // Removes the extra start inset that the toolbar otherwise adds between the navigation
        // icon and the title.
        toolbar.setContentInsetStartWithNavigation(0);
        setSupportActionBar(toolbar);
        drawerLayout = findViewById(R.id.drawer_layout);
        // Links the drawer to the toolbar's navigation button; the two strings are the
        // accessibility descriptions for the open and close actions.
        ActionBarDrawerToggle drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar
                , R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawerLayout.addDrawerListener(drawerToggle);
        // Makes the toolbar icon match the drawer's current open or closed state; without this
        // call the drawer indicator is not drawn.
        drawerToggle.syncState();
        navigationView = findViewById(R.id.nav_view);
        if (navigationView != null) setupDrawerContent(navigationView);
        // Must come before initView, because the adapter keeps the list reference and is never
        // told when items are added later.
        loadStoryListNotDB();
        initView();
        // Both ad objects must exist before loadInterstitialAdExit, because the load methods call
        // them without a null check. The IDs the setup methods read are the resource values, since
        // the Firebase listener is only registered after onCreate returns.
        setupAdmobInterstitialExit();
        setupFANInterstitialAdExit();
        // Picks the network to preload from the resource value of the main-exit flag; a Firebase
        // value for this flag arrives later and only affects the failure fallbacks and what is
        // saved.
        loadInterstitialAdExit(ADS_FLAG_INTERSTITIAL_MAIN_EXIT);
    }

    /**
     * Loads every setting from string resources so the screen works before Firebase answers or
     * when it never does. getFirebase may replace each field, and the saving methods persist them.
     */
    private void initPublicVar() {
        firebaseRoot = getString(R.string.firebase_root);
        APP_STATUS_FLAG = getString(R.string.txt_app_status);
        APP_STATUS_NOTICE = getString(R.string.txt_discontinued);
        APP_STATUS_SHOW_BUTTON = getString(R.string.txt_show_button);
        ABOUT_GUIDE = getString(R.string.v_aboutGuide);
        ABOUT_CONTENT = getString(R.string.v_aboutContent);
        ABOUT_CONTACT = getString(R.string.v_aboutContact);
        ADMOB_APP_ID = getString(R.string.admob_app);
        ADS_FLAG_INTERSTITIAL_MAIN_EXIT = getString(R.string.txt_flag_interstitial_main_exit);
        ADS_FLAG_INTERSTITIAL_MAIN_BACK = getString(R.string.txt_flag_interstitial_main_back);
        ADMOB_INTERSTITIAL_MAIN_EXIT_ID = getString(R.string.admob_interstitial_main_exit);
        FAN_INTERSTITIAL_MAIN_EXIT_ID = getString(R.string.fan_interstitial_main_exit);
        ADMOB_BANNER_STORY_ID = getString(R.string.admob_banner_story);
        FAN_BANNER_STORY_ID = getString(R.string.fan_banner_story);
        ADMOB_INTERSTITIAL_STORY_CHAPTER_ID = getString(R.string.admob_interstitial_story_chapter);
        FAN_INTERSTITIAL_STORY_CHAPTER_ID = getString(R.string.fan_interstitial_story_chapter);
        ADS_FLAG_BANNER_STORY = getString(R.string.txt_flag_banner_story);
        ADS_FLAG_INTERSTITIAL_STORY_CHAPTER = getString(R.string.txt_flag_interstitial_story_chapter);
        ADS_FLAG_INTERSTITIAL_STORY_CHAPTER_INDEX = getString(R.string.txt_flag_interstitial_story_chapter_index);
        ADMOB_INTERSTITIAL_CHAPTER_ID = getString(R.string.admob_interstitial_chapter);
        FAN_INTERSTITIAL_CHAPTER_ID = getString(R.string.fan_interstitial_chapter);
        ADMOB_BANNER_CHAPTER_ID = getString(R.string.admob_banner_chapter);
        FAN_BANNER_CHAPTER_ID = getString(R.string.fan_banner_chapter);
        ADS_FLAG_INTERSTITIAL_CHAPTER = getString(R.string.txt_flag_interstitial_chapter);
        ADS_FLAG_BANNER_CHAPTER = getString(R.string.txt_flag_banner_chapter);
        ADS_FLAG_INTERSTITIAL_CHAPTER_INDEX = getString(R.string.txt_flag_interstitial_chapter_index);
        ADS_FLAG_INTERSTITIAL_CHAPTER_COUNT = getString(R.string.txt_flag_interstitial_chapter_count);

        URI_MORE_APP = getString(R.string.link_more_app);
        URI_MORE_APP_HTTP = getString(R.string.link_more_app_http);
        // Built from the runtime package name rather than a resource, so the store links follow
        // the installed package; getFirebase may replace them with values longer than 10
        // characters.
        URI_RATE_APP = "market://details?id=" + getPackageName();
        URI_RATE_APP_HTTP = "https://play.google.com/store/apps/details?id=" + getPackageName();
        // This resource value is only a default: restoringPreferencesChapterAdsFlag, called just
        // below, overwrites it with the value last saved from Firebase, if there is one.
        ADS_FLAG_INTERVAL_EXIT = getString(R.string.txt_flag_interval_exit);
        ADS_FLAG_INTERVAL_STORY = getString(R.string.txt_flag_interval_story);
        ADS_FLAG_INTERVAL_CHAPTER = getString(R.string.txt_flag_interval_chapter);
        // Runs last so that the saved interval wins over the resource default assigned a few lines
        // above.
        restoringPreferencesChapterAdsFlag();
    }

    //Khôi phục cấu hình cờ FLAG của Quảng cáo quyết định có quảng cáo hay không
    public void restoringPreferencesChapterAdsFlag() {
        // Reads the key that savingPreferencesAdsFlag writes with putString, so getString matches
        // the stored type. The other interval keys are stored with putInt and would need getInt.
        SharedPreferences pre = getSharedPreferences("adsconfig", MODE_PRIVATE);
        ADS_FLAG_INTERVAL_EXIT = pre.getString("SAVE_ADS_FLAG_INTERVAL_EXIT", getString(R.string.txt_flag_interval_exit));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        // Returning true makes the inflated menu visible in the action bar.
        return true;
    }

    @Override
    public void onBackPressed() {
        // A case-insensitive "NONE" skips the interval check and any ad. The field can be replaced
        // by Firebase while the activity is alive, so this decision uses the latest received
        // value.
        if (ADS_FLAG_INTERSTITIAL_MAIN_BACK.equalsIgnoreCase("NONE")) {
            goExitActivity();
        } else if (mainInterval.compareAdsTime()) {
            showInterstitialAdExit(intInterstitialFlag);
        } else {
            goExitActivity();
        }
    }

    public void goExitActivity() {
        // Reuses the shared intent field; each launch replaces the previous Intent, so nothing
        // reads the old value afterwards.
        intent = new Intent(getApplicationContext(), ExitActivity.class);
        startActivity(intent);
    }

    @Override
    // Xử lý khi click vào nút menu
    public boolean onOptionsItemSelected(MenuItem item) {
        // Item IDs that match neither case fall through to the superclass call below with no extra
        // action.
        switch (item.getItemId()) {
            case R.id.caidat:
                intent = new Intent(getApplicationContext(), SettingActivity.class);
                startActivity(intent);
                break;
            case R.id.thoat:
                // Same interval gate as back press, but without the "NONE" check on
                // ADS_FLAG_INTERSTITIAL_MAIN_BACK, so this menu path can still show an ad when
                // that flag is "NONE".
                if (mainInterval.compareAdsTime()) {
                    showInterstitialAdExit(intInterstitialFlag);
                } else {
                    goExitActivity();
                }
                break;
        }
        // The superclass result is returned even for handled items rather than true.
        return super.onOptionsItemSelected(item);
    }

    //Hàm xử lý chức năng khi click vào Card trong RecycleView tại MainActivity
    private void goStory(final int position) {
        // Clamps a negative position to 0, so -1 opens the first story. There is no upper clamp:
        // positions come from the adapter over listTitleStory, which has the same length as
        // listMyStory.
        int trueposition = position;
        if (position < 0) {
            trueposition = 0;
        }
        bundle = new Bundle();
        // Every field for StoryActivity comes from one table entry. For example, position 3 gives
        // story id 4, the value "stories_3_0.db" under the storydb key, file id 5 and index 2. In
        // the table, file names and file ids always pair the same way: stories_1_0 with 1,
        // stories_1_1 with 2, stories_2_0 with 3, stories_2_1 with 4, stories_3_0 with 5 and
        // stories_3_1 with 6.
        bundle.putInt("bundle_main_to_story_storyid", listMyStory[trueposition].getIntID());
        bundle.putString("bundle_main_to_story_storydb", listMyStory[trueposition].getStrContent());
        bundle.putString("bundle_main_to_story_storytitle", listMyStory[trueposition].getStrTitle());
        bundle.putInt("bundle_main_to_story_fileid", listMyStory[trueposition].getIntDBFileID());
        // The last constructor argument of each entry. Its numbering runs on from the _0 file into
        // the _1 file of the same group; for example, the stories_1_0 entries use 1 to 8 and the
        // stories_1_1 entries use 9 to 18.
        bundle.putInt("bundle_main_to_story_storyid_indb", listMyStory[trueposition].getIntStoryID());
        intent = new Intent(getApplicationContext(), StoryActivity.class);
        // The values travel as a nested Bundle under "storyPackage", so the receiver has to read
        // that bundle extra before it can get the individual keys.
        intent.putExtra("storyPackage", bundle);
        startActivity(intent);
    }

    public void loadStoryListNotDB() {
        // Appends without clearing first, so a second call would duplicate every title in the list
        // and in the adapter.
        for (int i = 0; i < listMyStory.length; i++) {
            listTitleStory.add(listMyStory[i].getStrTitle());
        }
    }

    public void restoringPreferencesLastChapter() {
        // Shares the "appconfig" file with savingPreferencesAboutApp and
        // savingPreferencesAppStatus. The two keys read here are not written anywhere in this
        // class.
        SharedPreferences myPreferences = getSharedPreferences("appconfig", MODE_PRIVATE);
        // An empty default lets the reading item tell "no chapter saved" apart by length, while
        // the story falls back to the first title in the table.
        strLastChapter = myPreferences.getString("TITLE_LAST_CHAPTER", "");
        strLastStory = myPreferences.getString("TITLE_LAST_STORY", listMyStory[0].getStrTitle());
    }

    public void initView() {
        RecyclerView recyclerView = findViewById(R.id.recyclerview);
        // The item count only changes with listTitleStory, which is full before the adapter is
        // attached, so a fixed size is allowed.
        recyclerView.setHasFixedSize(true);
        // A span count of 1 makes the grid a single-column list.
        RecyclerView.LayoutManager layoutManager = new GridLayoutManager(this, 1);
        recyclerView.setLayoutManager(layoutManager);
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(recyclerView.getContext(), DividerItemDecoration.VERTICAL);
        // Replaces the default divider drawable with the app's own divider_recycler resource.
        dividerItemDecoration.setDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.divider_recycler));
        recyclerView.addItemDecoration(dividerItemDecoration);
        // Receives the application context, whose theme is used in the adapter constructor to
        // resolve selectableItemBackground for each row.
        recyclerView.setAdapter(new SimpleStringRecyclerViewAdapter(getApplicationContext(), listTitleStory));
    }

    private void setupDrawerContent(NavigationView navigationView) {
        navigationView.setNavigationItemSelectedListener(
                new NavigationView.OnNavigationItemSelectedListener() {
                    @Override
                    public boolean onNavigationItemSelected(MenuItem menuItem) {
                        // Every handled item except nav_exit breaks out and then closes the drawer
                        // at the end of the method.
                        switch (menuItem.getItemId()) {
                            case R.id.nav_reading:
                                // Reads the preferences on every tap so the toast shows the most
                                // recently saved story and chapter, not a value cached at startup.
                                restoringPreferencesLastChapter();
                                // With an empty chapter only the story title is shown. For
                                // example, on a fresh install the toast names the first story from
                                // the table.
                                if (strLastChapter.length() > 0) {
                                    Toast.makeText(getApplicationContext(), "Đang đọc: " + strLastStory + " - " + strLastChapter, Toast.LENGTH_LONG).show();
                                } else {
                                    Toast.makeText(getApplicationContext(), "Đang đọc: " + strLastStory, Toast.LENGTH_LONG).show();
                                }
                                break;
                            case R.id.nav_shareFacebook:
                                String appUrl = "https://play.google.com/store/apps/details?id=" + getPackageName();
                                Intent ia = new Intent(Intent.ACTION_SEND);
                                ia.setType("text/plain");
                                ia.putExtra(Intent.EXTRA_TEXT, appUrl);
                                PackageManager pm = getPackageManager();
                                // Lists every app that accepts a plain-text ACTION_SEND, so one
                                // whose package name starts with the packageFacebook resource can
                                // be targeted directly.
                                List<ResolveInfo> activityList = pm.queryIntentActivities(ia, 0);
                                boolean found = false;
                                for (final ResolveInfo app : activityList) {
                                    // The package name is lowercased before the prefix test, and
                                    // the loop stops at the first match, so when several apps
                                    // match only the first one in the query result is used.
                                    if ((app.activityInfo.packageName).toLowerCase().startsWith(getString(R.string.packageFacebook))) {
                                        ia.setPackage(app.activityInfo.packageName);
                                        found = true;
                                        break;
                                    }
                                }
                                // With no matching app, the share falls back to a browser
                                // ACTION_VIEW of the urlShareFacebook resource with the store URL
                                // appended to it.
                                if (!found) {
                                    appUrl = getString(R.string.urlShareFacebook) + appUrl;
                                    ia = new Intent(Intent.ACTION_VIEW, Uri.parse(appUrl));
                                }
                                startActivity(ia);
                                break;
                            case R.id.nav_about:
                                intent = new Intent(getApplicationContext(), AboutActivity.class);
                                startActivity(intent);
                                break;
                            case R.id.nav_setting:
                                intent = new Intent(getApplicationContext(), SettingActivity.class);
                                startActivity(intent);
                                break;
                            case R.id.nav_moreApp:
                                // Reads both links straight from resources, not from the
                                // URI_MORE_APP fields that getFirebase may overwrite.
                                String moreAppStr = getString(R.string.link_more_app);
                                String moreAppStrHttp = getString(R.string.link_more_app_http);
                                Uri uri = Uri.parse(moreAppStr);
                                Intent intentMoreApp = new Intent(Intent.ACTION_VIEW, uri);
                                // Tries the first link, and when no installed app can handle it
                                // (ActivityNotFoundException) opens the HTTP link instead.
                                try {
                                    startActivity(intentMoreApp);
                                } catch (ActivityNotFoundException e) {
                                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(moreAppStrHttp)));
                                }
                                break;
                            case R.id.nav_send:
                                String mAppUrl = "https://play.google.com/store/apps/details?id=" + getPackageName();
                                // A local Intent that hides the intent field inside this case, so
                                // sending here does not touch the activity's shared intent field.
                                Intent intent = new Intent();
                                intent.setAction(Intent.ACTION_SEND);
                                intent.putExtra(Intent.EXTRA_TEXT, mAppUrl);
                                intent.setType("text/plain");
                                startActivity(intent);
                                break;
                            case R.id.nav_exit:
                                // Returns early, so the closeDrawer call below is skipped for this
                                // item; no exit screen is opened from the drawer.
                                drawerLayout.closeDrawers();
                                return true;
                        }
                        // Only the left (start) drawer is closed, which is the one this layout
                        // attaches to the toolbar toggle.
                        drawerLayout.closeDrawer(GravityCompat.START);
                        return true;
                    }
                });
    }

    @Override
    protected void onDestroy() {
        // Detaches both ad listeners so that a late ad callback no longer reaches this destroyed
        // activity; those callbacks would otherwise call goExitActivity, mainInterval or the load
        // methods.
        if (interstitialAdExit != null) interstitialAdExit.setAdListener(null);
        if (fInterstitialAdExit != null) fInterstitialAdExit.setAdListener(null);
        super.onDestroy();
    }

    private void handleFirebase() {
        // FirebaseDatabase.getInstance and getReference run off the main thread. Only the listener
        // registration is posted back through handlerFirebase, so every later snapshot callback
        // starts from the UI thread.
        new Thread() {
            @Override
            public void run() {
                FirebaseDatabase database = FirebaseDatabase.getInstance();
                databaseReference = database.getReference();
                // Read from the database
                handlerFirebase.post(new Runnable() {
                    @Override
                    public void run() {
                        // Runs on the main thread after databaseReference is set, because it is
                        // posted from the same thread just after that assignment.
                        getFirebase();

                    }
                });

            }
        }.start();
    }

    private void getFirebase() {
        // The listener sits on the database root, so a change anywhere in the database delivers a
        // full snapshot again. It is never removed in onDestroy, and each snapshot rewrites and
        // saves the settings.
        databaseReference.addValueEventListener(new ValueEventListener() {
                                                    // Each field is replaced only when its child under
                                                    // firebaseRoot exists and its text is long enough:
                                                    // any length above 0 for flags, status and about
                                                    // text, and above 10 for ad IDs and URIs. For
                                                    // example, a 3-character ad ID is ignored and the
                                                    // earlier value stays. Fields that are missing keep
                                                    // their resource or earlier values, and the whole
                                                    // set is saved again below.
                                                    @Override
                                                    public void onDataChange(DataSnapshot snapshot) {
                                                        //Trạng thái APP
                                                        if (snapshot.child(firebaseRoot).child("APPSTATUS").child("STATUS").getValue() != null && snapshot.child(firebaseRoot).child("APPSTATUS").child("STATUS").getValue().toString().length() > 0)
                                                            APP_STATUS_FLAG = snapshot.child(firebaseRoot).child("APPSTATUS").child("STATUS").getValue().toString();

                                                        //Trạng thái APP
                                                        if (snapshot.child(firebaseRoot).child("APPSTATUS").child("NOTICE").getValue() != null && snapshot.child(firebaseRoot).child("APPSTATUS").child("NOTICE").getValue().toString().length() > 0)
                                                            APP_STATUS_NOTICE = snapshot.child(firebaseRoot).child("APPSTATUS").child("NOTICE").getValue().toString();

                                                        //Trạng thái APP
                                                        if (snapshot.child(firebaseRoot).child("APPSTATUS").child("SHOW_BUTTON").getValue() != null && snapshot.child(firebaseRoot).child("APPSTATUS").child("SHOW_BUTTON").getValue().toString().length() > 0)
                                                            APP_STATUS_SHOW_BUTTON = snapshot.child(firebaseRoot).child("APPSTATUS").child("SHOW_BUTTON").getValue().toString();

                                                        //command: ADMOB
                                                        if (snapshot.child(firebaseRoot).child("ADMOB").child("APP_ID").getValue() != null && snapshot.child(firebaseRoot).child("ADMOB").child("APP_ID").getValue().toString().length() > 10)
                                                            ADMOB_APP_ID = snapshot.child(firebaseRoot).child("ADMOB").child("APP_ID").getValue().toString();

                                                        //command: ADS
                                                        if (snapshot.child(firebaseRoot).child("ADSFLAG").child("BANNER_STORY").getValue() != null && snapshot.child(firebaseRoot).child("ADSFLAG").child("BANNER_STORY").getValue().toString().length() > 0)
                                                            ADS_FLAG_BANNER_STORY = snapshot.child(firebaseRoot).child("ADSFLAG").child("BANNER_STORY").getValue().toString();

                                                        //command: ADS
                                                        if (snapshot.child(firebaseRoot).child("ADSFLAG").child("INTERSTITIAL_MAIN_EXIT").getValue() != null && snapshot.child(firebaseRoot).child("ADSFLAG").child("INTERSTITIAL_MAIN_EXIT").getValue().toString().length() > 0)
                                                            ADS_FLAG_INTERSTITIAL_MAIN_EXIT = snapshot.child(firebaseRoot).child("ADSFLAG").child("INTERSTITIAL_MAIN_EXIT").getValue().toString();

                                                        //command: ADS
                                                        if (snapshot.child(firebaseRoot).child("ADSFLAG").child("INTERSTITIAL_MAIN_BACK").getValue() != null && snapshot.child(firebaseRoot).child("ADSFLAG").child("INTERSTITIAL_MAIN_BACK").getValue().toString().length() > 0)
                                                            ADS_FLAG_INTERSTITIAL_MAIN_BACK = snapshot.child(firebaseRoot).child("ADSFLAG").child("INTERSTITIAL_MAIN_BACK").getValue().toString();

                                                        //command: ADS
                                                        if (snapshot.child(firebaseRoot).child("ADSFLAG").child("INTERSTITIAL_STORY_CHAPTER").getValue() != null && snapshot.child(firebaseRoot).child("ADSFLAG").child("INTERSTITIAL_STORY_CHAPTER").getValue().toString().length() > 0)
                                                            ADS_FLAG_INTERSTITIAL_STORY_CHAPTER = snapshot.child(firebaseRoot).child("ADSFLAG").child("INTERSTITIAL_STORY_CHAPTER").getValue().toString();

                                                        //command: ADS
                                                        if (snapshot.child(firebaseRoot).child("ADSFLAG").child("INTERSTITIAL_STORY_CHAPTER_INDEX").getValue() != null && snapshot.child(firebaseRoot).child("ADSFLAG").child("INTERSTITIAL_STORY_CHAPTER_INDEX").getValue().toString().length() > 0)
                                                            ADS_FLAG_INTERSTITIAL_STORY_CHAPTER_INDEX = snapshot.child(firebaseRoot).child("ADSFLAG").child("INTERSTITIAL_STORY_CHAPTER_INDEX").getValue().toString();

                                                        //command: ADS
                                                        if (snapshot.child(firebaseRoot).child("ADSFLAG").child("INTERSTITIAL_CHAPTER").getValue() != null && snapshot.child(firebaseRoot).child("ADSFLAG").child("INTERSTITIAL_CHAPTER").getValue().toString().length() > 0)
                                                            ADS_FLAG_INTERSTITIAL_CHAPTER = snapshot.child(firebaseRoot).child("ADSFLAG").child("INTERSTITIAL_CHAPTER").getValue().toString();

                                                        //command: ADS
                                                        if (snapshot.child(firebaseRoot).child("ADSFLAG").child("BANNER_CHAPTER").getValue() != null && snapshot.child(firebaseRoot).child("ADSFLAG").child("BANNER_CHAPTER").getValue().toString().length() > 0)
                                                            ADS_FLAG_BANNER_CHAPTER = snapshot.child(firebaseRoot).child("ADSFLAG").child("BANNER_CHAPTER").getValue().toString();

                                                        //command: ADS
                                                        if (snapshot.child(firebaseRoot).child("ADSFLAG").child("INTERVAL_EXIT").getValue() != null && snapshot.child(firebaseRoot).child("ADSFLAG").child("INTERVAL_EXIT").getValue().toString().length() > 0)
                                                            ADS_FLAG_INTERVAL_EXIT = snapshot.child(firebaseRoot).child("ADSFLAG").child("INTERVAL_EXIT").getValue().toString();

                                                        //command: ADS
                                                        if (snapshot.child(firebaseRoot).child("ADSFLAG").child("INTERVAL_STORY").getValue() != null && snapshot.child(firebaseRoot).child("ADSFLAG").child("INTERVAL_STORY").getValue().toString().length() > 0)
                                                            ADS_FLAG_INTERVAL_STORY = snapshot.child(firebaseRoot).child("ADSFLAG").child("INTERVAL_STORY").getValue().toString();

                                                        //command: ADS
                                                        if (snapshot.child(firebaseRoot).child("ADSFLAG").child("INTERVAL_CHAPTER").getValue() != null && snapshot.child(firebaseRoot).child("ADSFLAG").child("INTERVAL_CHAPTER").getValue().toString().length() > 0)
                                                            ADS_FLAG_INTERVAL_CHAPTER = snapshot.child(firebaseRoot).child("ADSFLAG").child("INTERVAL_CHAPTER").getValue().toString();

                                                        //command: ADS
                                                        if (snapshot.child(firebaseRoot).child("ADSFLAG").child("INTERSTITIAL_CHAPTER_INDEX").getValue() != null && snapshot.child(firebaseRoot).child("ADSFLAG").child("INTERSTITIAL_CHAPTER_INDEX").getValue().toString().length() > 0)
                                                            ADS_FLAG_INTERSTITIAL_CHAPTER_INDEX = snapshot.child(firebaseRoot).child("ADSFLAG").child("INTERSTITIAL_CHAPTER_INDEX").getValue().toString();

                                                        //command: ADS
                                                        if (snapshot.child(firebaseRoot).child("ADSFLAG").child("INTERSTITIAL_CHAPTER_COUNT").getValue() != null && snapshot.child(firebaseRoot).child("ADSFLAG").child("INTERSTITIAL_CHAPTER_COUNT").getValue().toString().length() > 0)
                                                            ADS_FLAG_INTERSTITIAL_CHAPTER_COUNT = snapshot.child(firebaseRoot).child("ADSFLAG").child("INTERSTITIAL_CHAPTER_COUNT").getValue().toString();

                                                        //command: ADMOB
                                                        if (snapshot.child(firebaseRoot).child("ADMOB").child("INTERSTITIAL_STORY_CHAPTER").getValue() != null && snapshot.child(firebaseRoot).child("ADMOB").child("INTERSTITIAL_STORY_CHAPTER").getValue().toString().length() > 10)
                                                            ADMOB_INTERSTITIAL_STORY_CHAPTER_ID = snapshot.child(firebaseRoot).child("ADMOB").child("INTERSTITIAL_STORY_CHAPTER").getValue().toString();

                                                        //command: FAN
                                                        if (snapshot.child(firebaseRoot).child("FAN").child("INTERSTITIAL_STORY_CHAPTER").getValue() != null && snapshot.child(firebaseRoot).child("FAN").child("INTERSTITIAL_STORY_CHAPTER").getValue().toString().length() > 10)
                                                            FAN_INTERSTITIAL_STORY_CHAPTER_ID = snapshot.child(firebaseRoot).child("FAN").child("INTERSTITIAL_STORY_CHAPTER").getValue().toString();

                                                        //command: ADMOB
                                                        if (snapshot.child(firebaseRoot).child("ADMOB").child("BANNER_STORY").getValue() != null && snapshot.child(firebaseRoot).child("ADMOB").child("BANNER_STORY").getValue().toString().length() > 10)
                                                            ADMOB_BANNER_STORY_ID = snapshot.child(firebaseRoot).child("ADMOB").child("BANNER_STORY").getValue().toString();

                                                        //command: FAN
                                                        if (snapshot.child(firebaseRoot).child("FAN").child("BANNER_STORY").getValue() != null && snapshot.child(firebaseRoot).child("FAN").child("BANNER_STORY").getValue().toString().length() > 10)
                                                            FAN_BANNER_STORY_ID = snapshot.child(firebaseRoot).child("FAN").child("BANNER_STORY").getValue().toString();

                                                        //command: ADMOB
                                                        if (snapshot.child(firebaseRoot).child("ADMOB").child("INTERSTITIAL_MAIN_EXIT").getValue() != null && snapshot.child(firebaseRoot).child("ADMOB").child("INTERSTITIAL_MAIN_EXIT").getValue().toString().length() > 10)
                                                            ADMOB_INTERSTITIAL_MAIN_EXIT_ID = snapshot.child(firebaseRoot).child("ADMOB").child("INTERSTITIAL_MAIN_EXIT").getValue().toString();

                                                        //command: FAN
                                                        if (snapshot.child(firebaseRoot).child("FAN").child("INTERSTITIAL_MAIN_EXIT").getValue() != null && snapshot.child(firebaseRoot).child("FAN").child("INTERSTITIAL_MAIN_EXIT").getValue().toString().length() > 10)
                                                            FAN_INTERSTITIAL_MAIN_EXIT_ID = snapshot.child(firebaseRoot).child("FAN").child("INTERSTITIAL_MAIN_EXIT").getValue().toString();

                                                        //command: RATE
                                                        if (snapshot.child(firebaseRoot).child("RATE").child("URI_MORE_APP").getValue() != null && snapshot.child(firebaseRoot).child("RATE").child("URI_MORE_APP").getValue().toString().length() > 10)
                                                            URI_MORE_APP = snapshot.child(firebaseRoot).child("RATE").child("URI_MORE_APP").getValue().toString();

                                                        //command: RATE
                                                        if (snapshot.child(firebaseRoot).child("RATE").child("URI_MORE_APP_HTTP").getValue() != null && snapshot.child(firebaseRoot).child("RATE").child("URI_MORE_APP_HTTP").getValue().toString().length() > 10)
                                                            URI_MORE_APP_HTTP = snapshot.child(firebaseRoot).child("RATE").child("URI_MORE_APP_HTTP").getValue().toString();

                                                        //command: RATE
                                                        if (snapshot.child(firebaseRoot).child("RATE").child("URI_RATE_APP").getValue() != null && snapshot.child(firebaseRoot).child("RATE").child("URI_RATE_APP").getValue().toString().length() > 10)
                                                            URI_RATE_APP = snapshot.child(firebaseRoot).child("RATE").child("URI_RATE_APP").getValue().toString();

                                                        //command: RATE
                                                        if (snapshot.child(firebaseRoot).child("RATE").child("URI_RATE_APP_HTTP").getValue() != null && snapshot.child(firebaseRoot).child("RATE").child("URI_RATE_APP_HTTP").getValue().toString().length() > 10)
                                                            URI_RATE_APP_HTTP = snapshot.child(firebaseRoot).child("RATE").child("URI_RATE_APP_HTTP").getValue().toString();

                                                        //command: ADMOB
                                                        if (snapshot.child(firebaseRoot).child("ADMOB").child("INTERSTITIAL_CHAPTER").getValue() != null && snapshot.child(firebaseRoot).child("ADMOB").child("INTERSTITIAL_CHAPTER").getValue().toString().length() > 10)
                                                            ADMOB_INTERSTITIAL_CHAPTER_ID = snapshot.child(firebaseRoot).child("ADMOB").child("INTERSTITIAL_CHAPTER").getValue().toString();

                                                        //command: FAN
                                                        if (snapshot.child(firebaseRoot).child("FAN").child("INTERSTITIAL_CHAPTER").getValue() != null && snapshot.child(firebaseRoot).child("FAN").child("INTERSTITIAL_CHAPTER").getValue().toString().length() > 10)
                                                            FAN_INTERSTITIAL_CHAPTER_ID = snapshot.child(firebaseRoot).child("FAN").child("INTERSTITIAL_CHAPTER").getValue().toString();

                                                        //command: ADMOB
                                                        if (snapshot.child(firebaseRoot).child("ADMOB").child("BANNER_CHAPTER").getValue() != null && snapshot.child(firebaseRoot).child("ADMOB").child("BANNER_CHAPTER").getValue().toString().length() > 10)
                                                            ADMOB_BANNER_CHAPTER_ID = snapshot.child(firebaseRoot).child("ADMOB").child("BANNER_CHAPTER").getValue().toString();

                                                        //command: FAN
                                                        if (snapshot.child(firebaseRoot).child("FAN").child("BANNER_CHAPTER").getValue() != null && snapshot.child(firebaseRoot).child("FAN").child("BANNER_CHAPTER").getValue().toString().length() > 10)
                                                            FAN_BANNER_CHAPTER_ID = snapshot.child(firebaseRoot).child("FAN").child("BANNER_CHAPTER").getValue().toString();

                                                        //ABOUT GUIDE
                                                        if (snapshot.child(firebaseRoot).child("ABOUT").child("GUIDE").getValue() != null && snapshot.child(firebaseRoot).child("ABOUT").child("GUIDE").getValue().toString().length() > 0)
                                                            ABOUT_GUIDE = snapshot.child(firebaseRoot).child("ABOUT").child("GUIDE").getValue().toString();

                                                        //ABOUT CONTENT
                                                        if (snapshot.child(firebaseRoot).child("ABOUT").child("CONTENT").getValue() != null && snapshot.child(firebaseRoot).child("ABOUT").child("CONTENT").getValue().toString().length() > 0)
                                                            ABOUT_CONTENT = snapshot.child(firebaseRoot).child("ABOUT").child("CONTENT").getValue().toString();

                                                        //ABOUT CONTACT
                                                        if (snapshot.child(firebaseRoot).child("ABOUT").child("CONTACT").getValue() != null && snapshot.child(firebaseRoot).child("ABOUT").child("CONTACT").getValue().toString().length() > 0)
                                                            ABOUT_CONTACT = snapshot.child(firebaseRoot).child("ABOUT").child("CONTACT").getValue().toString();


                                                        //Lưu cấu hình vào Preferences
                                                        savingPreferencesAboutApp(ABOUT_GUIDE, ABOUT_CONTENT, ABOUT_CONTACT);
                                                        // Only APP_STATUS and link values go to "appconfig"
                                                        // here; the "about" texts were written to the same
                                                        // file just above.
                                                        savingPreferencesAppStatus(APP_STATUS_FLAG, APP_STATUS_NOTICE, APP_STATUS_SHOW_BUTTON, URI_RATE_APP, URI_RATE_APP_HTTP, URI_MORE_APP, URI_MORE_APP_HTTP);
                                                        // Integer.valueOf inside savingPreferencesAdsFlag
                                                        // throws NumberFormatException for a non-numeric
                                                        // INDEX, COUNT, INTERVAL_STORY or INTERVAL_CHAPTER
                                                        // value, whether it came from Firebase or a
                                                        // resource, and that ends this callback before the
                                                        // IDs below are saved.
                                                        savingPreferencesAdsFlag(ADS_FLAG_BANNER_STORY, ADS_FLAG_INTERSTITIAL_CHAPTER, ADS_FLAG_BANNER_CHAPTER, ADS_FLAG_INTERSTITIAL_MAIN_EXIT, ADS_FLAG_INTERSTITIAL_MAIN_BACK, ADS_FLAG_INTERSTITIAL_STORY_CHAPTER, ADS_FLAG_INTERSTITIAL_STORY_CHAPTER_INDEX, ADS_FLAG_INTERSTITIAL_CHAPTER_INDEX, ADS_FLAG_INTERSTITIAL_CHAPTER_COUNT, ADS_FLAG_INTERVAL_EXIT, ADS_FLAG_INTERVAL_STORY, ADS_FLAG_INTERVAL_CHAPTER);
                                                        // The main-exit interstitial IDs are not among these
                                                        // arguments, so they are never persisted; the exit
                                                        // ads created in onCreate keep the IDs they were
                                                        // built with.
                                                        savingPreferencesAdsID(ADMOB_APP_ID, ADMOB_BANNER_STORY_ID, FAN_BANNER_STORY_ID, ADMOB_INTERSTITIAL_STORY_CHAPTER_ID, FAN_INTERSTITIAL_STORY_CHAPTER_ID, ADMOB_INTERSTITIAL_CHAPTER_ID, FAN_INTERSTITIAL_CHAPTER_ID, ADMOB_BANNER_CHAPTER_ID, FAN_BANNER_CHAPTER_ID);
                                                        Log.v("", "BUGS: INFO-010: Firebase onDataChange ");
                                                    }

                                                    @Override
                                                    public void onCancelled(DatabaseError databaseError) {
                                                        // A cancelled read changes nothing; all fields keep
                                                        // their resource or earlier Firebase values.
                                                        Log.v("", "BUGS: ERROR-010: Lỗi Firebase onCancelled: " + databaseError.getMessage() + " - " + databaseError.getCode());
                                                    }
                                                }
        );
    }

    /**
     * The parameters hide the fields of the same names, so whatever is passed in is saved, not the
     * field values.
     */
    public void savingPreferencesAboutApp(String ABOUT_GUIDE, String ABOUT_CONTENT, String ABOUT_CONTACT) {
        SharedPreferences.Editor editor = getSharedPreferences("appconfig", MODE_PRIVATE).edit();
        editor.putString("SAVE_ABOUT_GUIDE", ABOUT_GUIDE);
        editor.putString("SAVE_ABOUT_CONTENT", ABOUT_CONTENT);
        editor.putString("SAVE_ABOUT_CONTACT", ABOUT_CONTACT);
        // commit writes synchronously on the calling thread, which here is the main thread, and
        // returns whether the write succeeded; that result is ignored.
        editor.commit(); //Apply Preferences thay đổi
    }

    public void savingPreferencesAppStatus(String APP_STATUS_FLAG, String APP_STATUS_NOTICE, String APP_STATUS_SHOW_BUTTON
            , String URI_RATE_APP, String URI_RATE_APP_HTTP, String URI_MORE_APP, String URI_MORE_APP_HTTP) {
        // Writes into the same "appconfig" file as the "about" texts. The keys are raw strings
        // shared with whichever screens read them, so a renamed key would silently fall back to
        // their defaults.
        SharedPreferences.Editor editor = getSharedPreferences("appconfig", MODE_PRIVATE).edit();
        editor.putString("APP_STATUS_FLAG", APP_STATUS_FLAG);
        editor.putString("APP_STATUS_NOTICE", APP_STATUS_NOTICE);
        editor.putString("APP_STATUS_SHOW_BUTTON", APP_STATUS_SHOW_BUTTON);
        editor.putString("SAVE_URI_RATE_APP", URI_RATE_APP);
        editor.putString("SAVE_URI_RATE_APP_HTTP", URI_RATE_APP_HTTP);
        editor.putString("SAVE_URI_MORE_APP", URI_MORE_APP);
        editor.putString("SAVE_URI_MORE_APP_HTTP", URI_MORE_APP_HTTP);
        editor.commit(); //Apply Preferences thay đổi
    }

    /**
     * Stores the flags in "adsconfig". Some keys are strings and some are integers, and a reader
     * has to use the matching getter or SharedPreferences throws ClassCastException.
     */
    public void savingPreferencesAdsFlag(String ADS_FLAG_BANNER_STORY, String ADS_FLAG_INTERSTITIAL_CHAPTER,
                                         String ADS_FLAG_BANNER_CHAPTER, String ADS_FLAG_INTERSTITIAL_MAIN_EXIT,
                                         String ADS_FLAG_INTERSTITIAL_MAIN_BACK, String ADS_FLAG_INTERSTITIAL_STORY_CHAPTER,
                                         String ADS_FLAG_INTERSTITIAL_STORY_CHAPTER_INDEX, String ADS_FLAG_INTERSTITIAL_CHAPTER_INDEX,
                                         String ADS_FLAG_INTERSTITIAL_CHAPTER_COUNT, String ADS_FLAG_INTERVAL_EXIT,
                                         String ADS_FLAG_INTERVAL_STORY, String ADS_FLAG_INTERVAL_CHAPTER) {
        SharedPreferences.Editor editor = getSharedPreferences("adsconfig", MODE_PRIVATE).edit();
        editor.putString("SAVE_ADS_FLAG_BANNER_STORY", ADS_FLAG_BANNER_STORY);
        editor.putString("SAVE_ADS_FLAG_BANNER_CHAPTER", ADS_FLAG_BANNER_CHAPTER);
        editor.putString("SAVE_ADS_FLAG_INTERSTITIAL_CHAPTER", ADS_FLAG_INTERSTITIAL_CHAPTER);
        // The MAIN_EXIT flag is stored under SAVE_ADS_FLAG_INTERSTITIAL_EXIT, without "MAIN" in
        // the key, unlike the back-press flag on the next line.
        editor.putString("SAVE_ADS_FLAG_INTERSTITIAL_EXIT", ADS_FLAG_INTERSTITIAL_MAIN_EXIT);
        editor.putString("SAVE_ADS_FLAG_INTERSTITIAL_MAIN_BACK", ADS_FLAG_INTERSTITIAL_MAIN_BACK);

        editor.putString("SAVE_ADS_FLAG_INTERSTITIAL_STORY_CHAPTER", ADS_FLAG_INTERSTITIAL_STORY_CHAPTER);
        // Parsed to int here, so the stored type is int; for example "3" is saved as 3, and "" or
        // "abc" throws NumberFormatException before commit, so nothing in this editor is written.
        editor.putInt("SAVE_ADS_FLAG_INTERSTITIAL_STORY_CHAPTER_INDEX", Integer.valueOf(ADS_FLAG_INTERSTITIAL_STORY_CHAPTER_INDEX));
        editor.putInt("SAVE_ADS_FLAG_INTERSTITIAL_CHAPTER_INDEX", Integer.valueOf(ADS_FLAG_INTERSTITIAL_CHAPTER_INDEX));
        editor.putInt("SAVE_ADS_FLAG_INTERSTITIAL_CHAPTER_COUNT", Integer.valueOf(ADS_FLAG_INTERSTITIAL_CHAPTER_COUNT));
        // Kept as a string, unlike the story and chapter intervals below, because
        // restoringPreferencesChapterAdsFlag reads it back with getString.
        editor.putString("SAVE_ADS_FLAG_INTERVAL_EXIT", ADS_FLAG_INTERVAL_EXIT);
        editor.putInt("SAVE_ADS_FLAG_INTERVAL_STORY", Integer.valueOf(ADS_FLAG_INTERVAL_STORY));
        editor.putInt("SAVE_ADS_FLAG_INTERVAL_CHAPTER", Integer.valueOf(ADS_FLAG_INTERVAL_CHAPTER));
        editor.commit(); //Apply Preferences thay đổi
    }

    public void savingPreferencesAdsID(String ADMOB_APP_ID, String ADMOB_BANNER_STORY_ID,
                                       String FAN_BANNER_STORY_ID, String ADMOB_INTERSTITIAL_STORY_CHAPTER_ID,
                                       String FAN_INTERSTITIAL_STORY_CHAPTER_ID, String ADMOB_INTERSTITIAL_CHAPTER_ID,
                                       String FAN_INTERSTITIAL_CHAPTER_ID, String ADMOB_BANNER_CHAPTER_ID,
                                       String FAN_BANNER_CHAPTER_ID) {
        // Saves only the story and chapter ad IDs plus the app ID into "adsconfig"; other screens
        // are expected to read them under these exact key names.
        SharedPreferences.Editor editor = getSharedPreferences("adsconfig", MODE_PRIVATE).edit();
        editor.putString("SAVE_ADMOB_APP_ID", ADMOB_APP_ID);
        editor.putString("SAVE_ADMOB_BANNER_STORY_ID", ADMOB_BANNER_STORY_ID);
        editor.putString("SAVE_FAN_BANNER_STORY_ID", FAN_BANNER_STORY_ID);
        editor.putString("SAVE_ADMOB_INTERSTITIAL_STORY_CHAPTER_ID", ADMOB_INTERSTITIAL_STORY_CHAPTER_ID);
        editor.putString("SAVE_FAN_INTERSTITIAL_STORY_CHAPTER_ID", FAN_INTERSTITIAL_STORY_CHAPTER_ID);
        editor.putString("SAVE_ADMOB_INTERSTITIAL_CHAPTER_ID", ADMOB_INTERSTITIAL_CHAPTER_ID);
        editor.putString("SAVE_FAN_INTERSTITIAL_CHAPTER_ID", FAN_INTERSTITIAL_CHAPTER_ID);
        editor.putString("SAVE_ADMOB_BANNER_CHAPTER_ID", ADMOB_BANNER_CHAPTER_ID);
        editor.putString("SAVE_FAN_BANNER_CHAPTER_ID", FAN_BANNER_CHAPTER_ID);
        editor.commit(); //Apply Preferences thay đổi
    }

    private void setupAdmobInterstitialExit() {
        // The AdMob interstitial is bound to this activity and gets its unit ID once, from the
        // value in place during onCreate.
        interstitialAdExit = new com.google.android.gms.ads.InterstitialAd(this);
        // set the ad unit ID
        interstitialAdExit.setAdUnitId(ADMOB_INTERSTITIAL_MAIN_EXIT_ID);
        interstitialAdExit.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                // Preloads the next ad before leaving, so that when the user comes back from
                // ExitActivity a later exit can show an ad without waiting.
                super.onAdClosed();
                loadAdmobInterstitialExit();
                goExitActivity();
            }

            @Override
            public void onAdFailedToLoad(int i) {
                // The fallback depends on the flag value at failure time: for "12" or "212" the
                // FAN ad is requested after an AdMob failure, and for any other code nothing more
                // is loaded.
                super.onAdFailedToLoad(i);
                Log.v("", "BUGS: ERROR-008: Lỗi ADMOB INTERSTITAL - " + i);
                if (ADS_FLAG_INTERSTITIAL_MAIN_EXIT.equalsIgnoreCase("12")
                        || ADS_FLAG_INTERSTITIAL_MAIN_EXIT.equalsIgnoreCase("212"))
                    loadFANInterstitialAdExit();
            }

            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
                // Notifies mainInterval at the moment the ad opens, so its later compareAdsTime
                // answers take this display into account.
                mainInterval.savingPreferencesAdsTime();
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                // Switches showing to AdMob. If the FAN ad also loads afterwards, its onAdLoaded
                // sets 2 and the FAN ad wins.
                intInterstitialFlag = 1;
            }
        });
    }

    // request for interstitial ad
    private void loadAdmobInterstitialExit() {
        // Skips a request while one is still loading or an ad is already waiting, so repeated
        // calls from the failure fallback and onAdClosed do not stack requests.
        if (!interstitialAdExit.isLoading() && !interstitialAdExit.isLoaded()) {
            AdRequest adRequest = new AdRequest.Builder().build();
            interstitialAdExit.loadAd(adRequest);
        }
    }

    /**
     * Either shows the ad or opens ExitActivity at once, so the exit path always ends in
     * ExitActivity, either now or in onAdClosed.
     */
    private void showAdmobInterstitialExit() {
        if (interstitialAdExit != null) {
            if (interstitialAdExit.isLoaded()) {
                interstitialAdExit.show();
            } else {
                goExitActivity();
            }
        } else {
            goExitActivity();
        }
    }

    private void setupFANInterstitialAdExit() {
        // Unlike the AdMob ad, this one is built with the application context and the FAN
        // main-exit ID in place during onCreate.
        fInterstitialAdExit = new InterstitialAd(getApplicationContext(), FAN_INTERSTITIAL_MAIN_EXIT_ID);
        fInterstitialAdExit.setAdListener(new InterstitialAdListener() {
            // Khi trương QC hiển thị lên
            @Override
            public void onInterstitialDisplayed(Ad ad) {
                // Same role as the AdMob onAdOpened: tells mainInterval that an exit ad has just
                // been shown.
                mainInterval.savingPreferencesAdsTime();
                Log.v("", "BUGS: onInterstitialDisplayed");
            }

            // Khi trương QC bị đóng lại
            @Override
            public void onInterstitialDismissed(Ad ad) {
                // Queues the next FAN ad before leaving for ExitActivity, matching the AdMob close
                // handler.
                loadFANInterstitialAdExit();
                goExitActivity();
            }

            // Khi trương QC code bị lỗi
            @Override
            public void onError(Ad ad, AdError adError) {
                Log.v("", "BUGS: ERROR-009: Lỗi FAN INTERSTITAL - " + adError);
                // The mirror of the AdMob fallback: only the codes "21" and "121" request AdMob
                // after a FAN error. For example, with "21" the FAN ad loads first and a FAN error
                // leads to an AdMob request.
                if (ADS_FLAG_INTERSTITIAL_MAIN_EXIT.equalsIgnoreCase("21")
                        || ADS_FLAG_INTERSTITIAL_MAIN_EXIT.equalsIgnoreCase("121"))
                    loadAdmobInterstitialExit();
            }

            // Nhận cảnh báo load xong dữ liệu cho QC
            @Override
            public void onAdLoaded(Ad ad) {
                Log.v("", "BUGS: onAdLoaded");
                // Makes the next exit show the FAN ad; a later AdMob load would set the flag back
                // to 1.
                intInterstitialFlag = 2;
            }

            // Khi trương QC bị nhấn vào
            @Override
            public void onAdClicked(Ad ad) {
                Log.v("", "BUGS: onAdClicked");
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                Log.v("", "BUGS: onLoggingImpression");
            }
        });
    }

    private void loadFANInterstitialAdExit() {
        // Only checks isAdLoaded, so a call while a FAN request is still pending sends another
        // loadAd.
        if (!fInterstitialAdExit.isAdLoaded()) {
            fInterstitialAdExit.loadAd();
        }
    }

    /**
     * Same shape as showAdmobInterstitialExit: show if ready, otherwise open ExitActivity
     * immediately.
     */
    private void showFANInterstitialExit() {
        if (fInterstitialAdExit != null) {
            if (fInterstitialAdExit.isAdLoaded()) {
                fInterstitialAdExit.show();
            } else {
                goExitActivity();
            }
        } else {
            goExitActivity();
        }
    }

    /**
     * Turns a flag code into the first network to preload. For example, "10", "12" and "121" load
     * AdMob; "20", "21" and "212" load FAN; "00" and any unknown code load nothing. The second
     * step of a two-network code runs only through the failure callbacks.
     */
    private void loadInterstitialAdExit(String adFlag) {
        int intFlagCase = -1;
        int intNetwork;
        Log.v("", "BUGS: INFO-002: adFlag: " + adFlag);
        // A switch on a String calls hashCode on it, so a null adFlag throws NullPointerException;
        // the value passed in onCreate comes from a string resource.
        switch (adFlag) {
            case "10":
                intFlagCase = 5;
                break;
            case "00":
                intFlagCase = 0;
                break;
            case "12":
                intFlagCase = 1;
                break;
            case "20":
                intFlagCase = 6;
                break;
            case "21":
                intFlagCase = 3;
                break;
            case "121":
                intFlagCase = 2;
                break;
            case "212":
                intFlagCase = 4;
                break;
            default:
                intFlagCase = -1;
                break;
        }
        // intFlagCase is only an intermediate code. Several flags map to the same intNetwork, where
        // 0 = none, 1 = AdMob and 2 = FAN.
        switch (intFlagCase) {
            case 0:
                intNetwork = 0;
                break;
            case 1:
                intNetwork = 1;
                Log.v("", "BUGS: INFO-003: 12 - loadADMOBInterstitial");
                break;
            case 2:
                intNetwork = 1;
                Log.v("", "BUGS: INFO-003: 12 - loadADMOBInterstitial");
                break;
            case 3:
                intNetwork = 2;
                Log.v("", "BUGS: INFO-003: 21 - loadFANInterstitialAd");
                break;
            case 4:
                intNetwork = 2;
                Log.v("", "BUGS: INFO-003: 21 - loadFANInterstitialAd");
                break;
            case 5:
                intNetwork = 1;
                Log.v("", "BUGS: INFO-003: 10 - loadADMOBInterstitial");
                break;
            case 6:
                intNetwork = 2;
                Log.v("", "BUGS: INFO-003: 20 - loadFANInterstitialAd");
                break;
            default:
                // Unknown codes select no network even though the log text names AdMob; for
                // example "99" ends with intNetwork 0 and no request.
                intNetwork = 0;
                Log.v("", "BUGS: INFO-003: default - loadADMOBInterstitial");
                break;
        }

        // intNetwork 0 falls through both cases, so no ad is requested.
        switch (intNetwork) {
            case 1:
                loadAdmobInterstitialExit();
                break;
            case 2:
                loadFANInterstitialAdExit();
                break;
        }
    }

    /**
     * intNetwork is intInterstitialFlag. Values other than 1 or 2 are ignored, and no
     * ExitActivity is started.
     */
    private void showInterstitialAdExit(int intNetwork) {
        // intNetwork is intInterstitialFlag. Values other than 1 or 2 are ignored, and no
        // ExitActivity is started.
        switch (intNetwork) {
            case 1:
                showAdmobInterstitialExit();
                break;
            case 2:
                showFANInterstitialExit();
                break;
        }
    }

    /**
     * An inner class so that a row tap can call the activity's goStory directly; it only shows
     * titles and passes the row index on.
     */
    public class SimpleStringRecyclerViewAdapter
            extends RecyclerView.Adapter<SimpleStringRecyclerViewAdapter.ViewHolder> {

        private final TypedValue mTypedValue = new TypedValue();
        private int mBackground;
        private List<String> mValues;
        private Context mContext;
        private List<Integer> mListImage;

        public SimpleStringRecyclerViewAdapter(Context context, List<String> items) {
            // Resolves the theme's selectableItemBackground once, so every row gets the same
            // pressed-state background resource in onCreateViewHolder.
            context.getTheme().resolveAttribute(R.attr.selectableItemBackground, mTypedValue, true);
            mBackground = mTypedValue.resourceId;
            mValues = items;
            mContext = context;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.items_node_story, parent, false);
            // Applies the ripple or pressed background resolved in the constructor; without it
            // rows give no touch feedback.
            view.setBackgroundResource(mBackground);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(final ViewHolder holder, final int position) {
            holder.mTextView.setText(mValues.get(position));
            // Stores the bound position on the holder so the click handler reads the row's current
            // index when tapped. Because a recycled holder is rebound with a new position, the old
            // one is replaced.
            holder.index = position;
            holder.mView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The index equals the listMyStory index because listTitleStory was built from
                    // that array in the same order.
                    goStory(holder.index);
                }
            });
            // Every row loads the same launcher icon; Glide scales it with fitCenter into the
            // row's image view.
            Glide.with(holder.mImageView.getContext())
                    .load(R.mipmap.ic_launcher)
                    .fitCenter()
                    .into(holder.mImageView);
        }

        @Override
        public int getItemCount() {
            // Equals listMyStory.length, 68 here, as long as loadStoryListNotDB has run exactly
            // once.
            return mValues.size();
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            public final View mView;
            public final ImageView mImageView;
            public final TextView mTextView;
            /**
             * Set on every bind and read on click, so it always matches the row the holder
             * currently shows.
             */
            public int index;

            public ViewHolder(View view) {
                super(view);
                mView = view;
                // Looks up both child views once per holder so binding only sets text and the
                // image.
                mImageView = view.findViewById(R.id.profile_image);
                mTextView = view.findViewById(R.id.txtItemNodeStory);
            }
        }
    }
}
