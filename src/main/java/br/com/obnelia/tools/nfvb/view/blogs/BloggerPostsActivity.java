/*
 * Hosts the screen listing a blogger's posts. On each resume it hides the drawer indicator and
 * sets the toolbar title: tablets get the fixed blog-type string, while phones get the blogger
 * name passed in the extras.
 */
package br.com.obnelia.tools.nfvb.view.blogs;

import android.os.Bundle;

import br.com.obnelia.tools.base.util.UtilsDisplay;
import br.com.obnelia.tools.base.util.UtilsToolbar;
import br.com.obnelia.tools.base.view.AbstractUOLActivity;
import br.com.obnelia.tools.nfvb.NFVBSingleton;
import br.com.obnelia.tools.nfvb.R;

import org.apache.commons.lang3.StringUtils;

/**
 * This is an activity to show blogger posts.
 */
public class BloggerPostsActivity extends AbstractUOLActivity {

    /**
     * Constructor of the class.
     */
    public BloggerPostsActivity() {
        // Same configurator source as BlogLastPostActivity.
        super(NFVBSingleton.getInstance().createConfiguratorInstance());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.blogger_posts_activity);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The toggle may be absent, so it is checked before the indicator is disabled.
        if (getDrawerToggle() != null) {
            getDrawerToggle().setDrawerIndicatorEnabled(false);
        }

        setActivityTitle();

        UtilsToolbar.setNavigationIcon(this, null);
    }

    /**
     * Set activity's title.
     */
    private void setActivityTitle() {
        Bundle bundle = getIntent().getExtras();
        String title = null;

        if (bundle != null) {
            // Phones show the blogger name; tablets show only the generic blog label.
            if (UtilsDisplay.isTablet()) {
                title = getResources().getString(R.string.type_blog);
            } else {
                title = bundle.getString("br.com.obnelia.tools.nfvb.extra.EXTRA_BLOGGER_NAME");
            }
            // A blank title, or missing extras, leaves the current toolbar title in place.
            if (!StringUtils.isBlank(title)) {
                UtilsToolbar.setTitle(this, title);
            }
        }

        UtilsToolbar.setNavigationIcon(this, null);
    }
}
