/*
 * Subclasses call createWithLayout from their own onCreate in place of super.onCreate. It stores
 * the menu resource that onCreateOptionsMenu later inflates. The other helpers work on a live
 * screen: short toasts, exports emailed through ShareUtils to the address MatchStorage holds, and
 * closing the drawer after a screen transition.
 */
package base;

import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import app.format.ShareUtils;
import app.storage.MatchStorage;

/**
 * Base of the app's screens: creates the screen from a layout and an optional options menu, and
 * offers the shared message, export and drawer calls.
 */
public abstract class BaseActivity extends AppCompatActivity {
    /**
     * Menu resource id given to createWithLayout; zero means the screen has no options menu.
     */
    private int menuId;

    protected final void createWithLayout(Bundle savedInstanceState, int layoutId) {
        createWithLayout(savedInstanceState, layoutId, 0);
    }

    protected final void createWithLayout(Bundle savedInstanceState, int layoutId, int menuId) {
        // The framework's onCreate must run first, so these final methods do the superclass call
        // themselves and subclasses must not call it again.
        super.onCreate(savedInstanceState);
        this.menuId = menuId;
        setContentView(layoutId);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (menuId != 0) {
            // Inflated before the superclass call, so the menu is filled when the framework
            // decides whether to show it.
            getMenuInflater().inflate(menuId, menu);
        }
        return super.onCreateOptionsMenu(menu);
    }

    public final void showMessage(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Sends the text by email to the default export address; a failure is shown as a message.
     */
    public final void shareText(String subject, String text) {
        try {
            // Any exception from building or sending the email ends as a toast showing its message
            // instead of propagating.
            ShareUtils.shareByEmail(this, MatchStorage.getExportEmail(this), subject, text);
        } catch (Exception e) {
            showMessage(e.getMessage());
        }
    }

    /**
     * Closes the navigation drawer at once, when the layout's root is one: the next screen is
     * already sliding over it.
     */
    protected final void afterTransition() {
        // The first child of the content frame is the root of the layout passed to setContentView.
        View root = ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0);
        if (root instanceof DrawerLayout) {
            ((DrawerLayout) root).closeDrawer(GravityCompat.START, false);
        }
    }
}
