// Stand-in for LitePal (org.litepal), not served by Maven Central: the Application base class that
// keeps the application as the static context the database is opened with.
package org.litepal;

import android.app.Application;
import android.content.Context;

public class LitePalApplication extends Application {

    private static Context sContext;

    public LitePalApplication() {
        sContext = this;
    }

    public static Context getContext() {
        // Null until an instance exists; LitePal throws instead.
        return sContext;
    }
}
