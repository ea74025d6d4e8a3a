// Stand-in for LitePal's LitePalApplication; the app uses no LitePal database API.
package org.litepal;

import android.app.Application;

public class LitePalApplication extends Application {
}
