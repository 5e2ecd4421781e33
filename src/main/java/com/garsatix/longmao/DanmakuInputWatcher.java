package com.garsatix.longmao;

import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;

class DanmakuInputWatcher implements TextWatcher {

    final CommonPlayerActivity host;

    DanmakuInputWatcher(CommonPlayerActivity commonplayeractivity) {
        host = commonplayeractivity;
    }

    /**
     * Keeps the button icon and isFirstLoad in step with the input box. An empty box shows the
     * microphone and clears the flag; any text shows the remove icon and sets it.
     */
    public void afterTextChanged(Editable editable) {
        // Reads the view's own text rather than the editable argument.
        if (host.danmakuInput.getText().length() == 0) {
            Drawable drawable = host.getResources().getDrawable(R.drawable.microphone_white);
            host.clearDanmuButton.setImageDrawable(drawable);
            host.isFirstLoad = false;
        } else {
            Drawable drawable1 = host.getResources().getDrawable(R.drawable.ic_remove);
            host.clearDanmuButton.setImageDrawable(drawable1);
            host.isFirstLoad = true;
        }
    }

    public void beforeTextChanged(CharSequence charsequence, int i, int j, int k) {
    }

    public void onTextChanged(CharSequence charsequence, int i, int j, int k) {
    }
}
