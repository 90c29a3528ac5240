package pl.quavelio.randomgenerator;

/**
 * Draws one of the world's sovereign countries.
 */
public class CountriesActivity extends GeneratorActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_countries;
    }

    @Override
    protected String draw() {
        return drawFrom(R.array.countries);
    }
}
