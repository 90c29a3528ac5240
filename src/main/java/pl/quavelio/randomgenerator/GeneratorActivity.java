package pl.quavelio.randomgenerator;

import android.content.pm.ActivityInfo;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;

/**
 * The shape shared by the screens that draw one result with one button: the toolbar with the up
 * arrow and the custom font, the result in resultTV, and the result kept across recreation.
 */
public abstract class GeneratorActivity extends AppCompatActivity {
    private static final String RESULT = "result";

    private TextView resultTV;

    /**
     * The screen's layout, holding toolbar, resultTV and generateButton.
     */
    protected abstract int getLayoutId();

    /**
     * Draws a new result as the text to show.
     */
    protected abstract String draw();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());

        Typeface face = setUpToolbar(this);

        resultTV = findViewById(R.id.resultTV);
        resultTV.setTypeface(face);

        if (savedInstanceState != null && !TextUtils.isEmpty(savedInstanceState.getString(RESULT))) {
            showResult(savedInstanceState.getString(RESULT));
        }

        findViewById(R.id.generateButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showResult(draw());
                YoYo.with(Techniques.FadeIn)
                        .duration(700)
                        .repeat(0)
                        .playOn(resultTV);
            }
        });
    }

    /**
     * Shows a drawn or restored result; a screen that shows more than the text adds to this.
     */
    protected void showResult(String result) {
        resultTV.setText(result);
    }

    /**
     * Picks one entry of a string-array, each with equal chance.
     */
    protected String drawFrom(int arrayId) {
        String[] entries = getResources().getStringArray(arrayId);
        return entries[(int) (Math.random() * entries.length)];
    }

    /**
     * Sets the toolbar with the up arrow as the action bar, honours portrait_only and gives the
     * title the custom font, which it returns.
     */
    static Typeface setUpToolbar(AppCompatActivity activity) {
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        activity.setSupportActionBar(toolbar);
        activity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        activity.getSupportActionBar().setDisplayShowHomeEnabled(true);

        if (activity.getResources().getBoolean(R.bool.portrait_only)) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        Typeface face = Typeface.createFromAsset(activity.getAssets(), "NewPatagoniaRegular.otf");
        // The Toolbar has no public getter for its title view, so the child whose text equals the
        // title gets the custom font.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            View toolbarChild = toolbar.getChildAt(i);
            if (toolbarChild instanceof TextView && ((TextView) toolbarChild).getText().equals(toolbar.getTitle())) {
                ((TextView) toolbarChild).setTypeface(face);
                break;
            }
        }
        return face;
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
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        super.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putString(RESULT, resultTV.getText().toString());
        super.onSaveInstanceState(outState);
    }
}
