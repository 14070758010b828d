package midaza.truyen.ngontinh.sunghay;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/**
 * The story screen. It takes the story that MainActivity.goStory hands on, shows its title and
 * records it as the story being read, which the drawer's nav_reading shows. The stories' texts
 * live in the story databases named by strStoryDB.
 */
public class StoryActivity extends AppCompatActivity {
    int intStoryID, intDBFileID, intStoryIDInDB;
    String strStoryDB, strStoryTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getIntent().getBundleExtra("storyPackage");
        intStoryID = bundle.getInt("bundle_main_to_story_storyid");
        strStoryDB = bundle.getString("bundle_main_to_story_storydb");
        strStoryTitle = bundle.getString("bundle_main_to_story_storytitle");
        intDBFileID = bundle.getInt("bundle_main_to_story_fileid");
        intStoryIDInDB = bundle.getInt("bundle_main_to_story_storyid_indb");
        setTitle(strStoryTitle);
        savingPreferencesLastStory();
    }

    public void savingPreferencesLastStory() {
        SharedPreferences.Editor editor = getSharedPreferences("appconfig", MODE_PRIVATE).edit();
        editor.putString("TITLE_LAST_STORY", strStoryTitle);
        editor.commit(); //Apply Preferences thay đổi
    }
}
