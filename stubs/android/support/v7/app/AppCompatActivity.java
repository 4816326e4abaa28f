/*
 * Stand-in for the support library's AppCompatActivity (appcompat-v7 is served only as an AAR,
 * which Maven puts on no class path). It is the framework's Activity; the support Toolbar is handed
 * to the framework's own action bar, so the options menu shows in it.
 */
package android.support.v7.app;

import android.app.Activity;
import android.support.v7.widget.Toolbar;

public class AppCompatActivity extends Activity {

    public void setSupportActionBar(Toolbar toolbar) {
        setActionBar(toolbar);
    }
}
