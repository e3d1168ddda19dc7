// Stand-in for SwipeBackLayout's SwipeBackActivity: a plain Activity without the swipe-to-close gesture.
package me.imid.swipebacklayout.lib;

import android.app.Activity;

public class SwipeBackActivity extends Activity {
}
