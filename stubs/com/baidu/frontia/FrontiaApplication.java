// Stand-in for the Baidu push SDK's application class, which no registry serves: a plain
// android.app.Application, so that the app's own Application can extend it.
package com.baidu.frontia;

import android.app.Application;

public class FrontiaApplication extends Application {
}
