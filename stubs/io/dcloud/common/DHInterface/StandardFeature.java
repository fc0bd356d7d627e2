/*
 * Stand-in for the web-app runtime's plugin base class, which ships only inside the runtime's AAR.
 * The runtime creates the registered class, calls onStart, then calls each action by name with
 * (IWebview, JSONArray).
 */
package io.dcloud.common.DHInterface;

import android.content.Context;
import android.os.Bundle;

public abstract class StandardFeature {

    public void onStart(Context context, Bundle bundle, String[] strings) {
    }
}
