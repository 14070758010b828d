package midaza.truyen.ngontinh.sunghay;

import android.support.v7.app.AppCompatActivity;

/**
 * The settings screen, titled by its label in the manifest. The app has no settings yet.
 */
public class SettingActivity extends AppCompatActivity {
}
