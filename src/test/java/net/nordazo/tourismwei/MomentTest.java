package net.nordazo.tourismwei;

import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import net.nordazo.tourismwei.activity.HomeActivity;
import net.nordazo.tourismwei.activity.MomentDetailsActivity;

public class MomentTest extends AppTest {

    private static View find(android.app.Activity a, String id) {
        return a.findViewById(a.getResources().getIdentifier(id, "id", a.getPackageName()));
    }

    @Test
    public void explore() throws Exception {
        loginAs("1", "123456", "1", "13800000001");
        HomeActivity home = open(HomeActivity.class, new Intent());
        find(home, "ll_moment").performClick();
        waitFor(() -> texts(home.getWindow().getDecorView()).contains("花戏楼的砖雕"));
        System.out.println("TEXTS " + texts(home.getWindow().getDecorView()));
        Intent i = new Intent(RuntimeEnvironment.getApplication(), MomentDetailsActivity.class).putExtra("id", "1");
        MomentDetailsActivity d = open(MomentDetailsActivity.class, i);
        waitFor(() -> texts(d.getWindow().getDecorView()).contains("花戏楼的砖雕"));
        System.out.println("DETAIL " + texts(d.getWindow().getDecorView()));
    }
}
