// Stand-in for the Cocos2d-x engine's activity: no GL view, no renderer. It only hands itself to
// Cocos2dxHelper, as the engine does, so that the helper's calls have an activity to work on.
package org.cocos2dx.lib;

import android.app.Activity;
import android.os.Bundle;

public class Cocos2dxActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Cocos2dxHelper.init(this);
    }
}
