/*
 * Fills the about text from two format arguments, the app name and the installed package's version
 * name, after the toolbar set-up shared with the generator screens; the up arrow goes back like
 * the back key.
 */
package pl.quavelio.randomgenerator;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Names the app and its version, under the toolbar with the up arrow.
 */
public class AboutActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);

        GeneratorActivity.setUpToolbar(this);

        // Left empty when the package lookup fails, so the about text is still built, with a blank
        // version.
        String version = "";
        try {
            version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
        }

        TextView aboutTV = findViewById(R.id.aboutTV);
        aboutTV.setText(getString(R.string.about_text, getString(R.string.app_name), version));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        // Called before super.onPause so the transition out of this screen fades.
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        super.onPause();
    }
}
