package pl.quavelio.randomgenerator;

import android.graphics.Color;

import java.util.Locale;

/**
 * Draws a random colour: the swatch is filled with it and its hex code (#RRGGBB) is the result.
 */
public class ColorActivity extends GeneratorActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_color;
    }

    @Override
    protected String draw() {
        // Each of the 0x1000000 RGB colours is equally likely.
        int rgb = (int) (Math.random() * 0x1000000);
        return String.format(Locale.ROOT, "#%06X", rgb);
    }

    @Override
    protected void showResult(String result) {
        super.showResult(result);
        findViewById(R.id.colorView).setBackgroundColor(Color.parseColor(result));
    }
}
