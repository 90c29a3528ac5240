package pl.quavelio.randomgenerator;

/**
 * Draws one of the 50 US states.
 */
public class StatesActivity extends GeneratorActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_states;
    }

    @Override
    protected String draw() {
        return drawFrom(R.array.states);
    }
}
