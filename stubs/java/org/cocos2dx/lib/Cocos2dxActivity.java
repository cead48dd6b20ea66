/*
 * Stand-in for the Cocos2d-x engine activity, which is not here. Its content view is a plain
 * FrameLayout standing for the engine's surface, so that addContentView lands on top of it.
 */
package org.cocos2dx.lib;

import android.app.Activity;
import android.os.Bundle;
import android.widget.FrameLayout;

public class Cocos2dxActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(new FrameLayout(this));
    }
}
