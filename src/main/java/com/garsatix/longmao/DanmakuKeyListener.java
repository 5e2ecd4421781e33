package com.garsatix.longmao;

import android.view.KeyEvent;
import android.view.View;

class DanmakuKeyListener implements android.view.View.OnKeyListener {

    final CommonPlayerActivity host;

    DanmakuKeyListener(CommonPlayerActivity activity) {
        host = activity;
    }

    /**
     * Enter (key code 66) sends the danmaku once, on key down. Returning false still passes the key
     * on to the view.
     */
    public boolean onKey(View view, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN)
            host.sendDanmakuAction(null);
        return false;
    }
}
