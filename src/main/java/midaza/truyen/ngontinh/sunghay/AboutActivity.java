package midaza.truyen.ngontinh.sunghay;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

/**
 * Shows the guide, content and contact that MainActivity saves from the remote configuration,
 * or the resource defaults before any has been saved.
 */
public class AboutActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        SharedPreferences pre = getSharedPreferences("appconfig", MODE_PRIVATE);
        ((TextView) findViewById(R.id.txtAboutGuide)).setText(pre.getString("SAVE_ABOUT_GUIDE", getString(R.string.v_aboutGuide)));
        ((TextView) findViewById(R.id.txtAboutContent)).setText(pre.getString("SAVE_ABOUT_CONTENT", getString(R.string.v_aboutContent)));
        ((TextView) findViewById(R.id.txtAboutContact)).setText(pre.getString("SAVE_ABOUT_CONTACT", getString(R.string.v_aboutContact)));
    }
}
