package pl.quavelio.randomgenerator;

/**
 * Holds the ad mode that MainActivity's consent check sets and every screen reads before it
 * requests ads.
 */
public class AppController {
    public static final int PERSONALIZED_AD = 1;
    public static final int NON_PERSONALIZED_AD = 2;
    public static final int UNKNOWN_AD = 0;

    /**
     * No ad is requested until the consent check has set this.
     */
    public static int adType = UNKNOWN_AD;
}
