package com.garsatix.longmao;

import android.text.Editable;
import android.text.TextWatcher;

class DanmakuInputWatcher implements TextWatcher {

    final CommonPlayerActivity host;

    DanmakuInputWatcher(CommonPlayerActivity activity) {
        host = activity;
    }

    /**
     * Keeps the button icon and hasDanmakuText in step with the input box. An empty box shows the
     * microphone and clears the flag; any text shows the remove icon and sets it.
     */
    public void afterTextChanged(Editable editable) {
        // Reads the view's own text rather than the editable argument.
        if (host.danmakuInput.getText().length() == 0) {
            host.clearDanmuButton.setImageDrawable(host.getResources().getDrawable(R.drawable.microphone_white));
            host.hasDanmakuText = false;
        } else {
            host.clearDanmuButton.setImageDrawable(host.getResources().getDrawable(R.drawable.ic_remove));
            host.hasDanmakuText = true;
        }
    }

    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }
}
