/*
 * Handles picks in MainActivity's navigation drawer: the language and status items each start
 * their screen, and every pick, whether or not its id matched, then closes the activity's
 * drawerLayout from the start edge.
 */
package ui;

import android.content.Intent;
import android.view.MenuItem;

import androidx.annotation.NonNull;
import androidx.core.view.GravityCompat;

import com.google.android.material.navigation.NavigationView;
import com.zenneren.allformatplayer.allvideoplayerhd.Activity.Language_activity;
import com.zenneren.allformatplayer.allvideoplayerhd.Activity.MainActivity;
import com.zenneren.allformatplayer.allvideoplayerhd.R;
import com.zenneren.allformatplayer.allvideoplayerhd.WP.WP_MainActivity;

/**
 * The drawer's items: the language screen (opened as from settings) and the status videos.
 */
public class NavigationItemListener implements NavigationView.OnNavigationItemSelectedListener {
    public MainActivity activity;

    public NavigationItemListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        if (item.getItemId() == R.id.nav_language) {
            Intent intent = new Intent(activity, Language_activity.class);
            // Language_activity is opened with "from" set to "setting" here; the splash flow opens
            // it with "splash", as AdsTest does.
            intent.putExtra("from", "setting");
            activity.startActivity(intent);
        } else if (item.getItemId() == R.id.nav_status) {
            activity.startActivity(new Intent(activity, WP_MainActivity.class));
        }
        // Reached for any item id, so the drawer closes even when neither branch matched;
        // returning true reports the pick as handled, which performIdentifierAction passes back in
        // HomeTest.
        activity.drawerLayout.closeDrawer(GravityCompat.START);
        return true;
    }
}
