package com.garsatix.longmao;

import android.view.KeyEvent;
import android.view.View;

class DanmakuKeyListener implements android.view.View.OnKeyListener {

    final CommonPlayerActivity host;

    DanmakuKeyListener(CommonPlayerActivity commonplayeractivity) {
        host = commonplayeractivity;
    }

    /**
     * Enter (key code 66) sends the danmaku once, on key down. Returning false still passes the key
     * on to the view.
     */
    public boolean onKey(View view, int i, KeyEvent keyevent) {
        if (i == 66 && keyevent.getAction() == KeyEvent.ACTION_DOWN)
            host.sendDanmakuAction(null);
        return false;
    }
}
