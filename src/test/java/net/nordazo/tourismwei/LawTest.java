package net.nordazo.tourismwei;

import android.support.v4.app.FragmentTabHost;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabHost;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

public class LawTest extends AppTest {
    public static class F extends android.support.v4.app.Fragment {}
    @Test
    public void smoke() throws Exception {
        AppCompatActivity a = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        a.setTheme(R.style.AppTheme);
        a.setContentView(R.layout.law_activity_main);
        FragmentTabHost h = (FragmentTabHost) a.findViewById(android.R.id.tabhost);
        h.setup(a, a.getSupportFragmentManager(), R.id.home_container);
        dump(h, "");
        h.getTabWidget().setDividerDrawable(null);
        for (int i = 0; i < 3; i++) {
            TabHost.TabSpec s = h.newTabSpec("t" + i).setIndicator(new TextView(a));
            h.addTab(s, F.class, null);
            System.out.println("count " + h.getTabWidget().getChildCount() + " tabcount " + h.getTabWidget().getTabCount() + " child " + h.getTabWidget().getChildAt(i));
        }
        dump(h, "");
    }
    static void dump(View v, String ind) {
        System.out.println(ind + v.getClass().getName() + " id=" + v.getId());
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) dump(((ViewGroup) v).getChildAt(i), ind + "  ");
    }
}
