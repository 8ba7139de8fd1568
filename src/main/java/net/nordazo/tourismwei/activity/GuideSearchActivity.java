package net.nordazo.tourismwei.activity;

/**
 * The home screen's guide shortcut: GuideActivity, whose keyword field searches the guides.
 */
public class GuideSearchActivity extends GuideActivity {
}
