package midaza.truyen.ngontinh.sunghay;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/**
 * The end of the exit path: closes the app, MainActivity included.
 */
public class ExitActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finishAffinity();
    }
}
