package ir.belnorex.Dowr7sec;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app in its host, Robolectric: MainActivity as the launcher opens it, with the players
 * named in -Dplayers (comma-separated) typed in and added, then prints what the screen shows.
 * Run: mvn -q test -Dtest=StartApp -Dplayers=Ali,Sara
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() {
        String players = System.getProperty("players", "");
        MainActivity main = Players.mainWith(players.isEmpty() ? new String[0] : players.split(","));
        ListView listView = main.findViewById(R.id.listView);
        System.out.println("MainActivity started; players listed:");
        for (int i = 0; i < listView.getAdapter().getCount(); i++) {
            System.out.println("  " + listView.getAdapter().getItem(i));
        }
        System.out.println("buttons:");
        print(main.getWindow().getDecorView());
    }

    private static void print(View view) {
        if (view instanceof ViewGroup && !(view instanceof ListView)) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        } else if (view instanceof TextView && view.isClickable()) {
            System.out.println("  [" + ((TextView) view).getText() + "]");
        }
    }
}
