/*
 * Loads the hot search keywords from the server into AppBase.hotKeywords. loadKeywords starts an
 * HTTP task, and KeywordMessageHandler passes its reply back to parseKeywords on the handler's
 * thread.
 */
package com.garsatix.longmao;

import android.content.Context;
import android.os.Handler;

import com.garsatix.longmao.net.HttpRequestTask;
import com.garsatix.longmao.util.AppConfig;
import com.garsatix.longmao.util.ToastUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class KeywordLoader {
    private Context context;
    /**
     * The handler is created with the loader, so replies reach the thread this object was built
     * on.
     */
    private Handler handler = new KeywordMessageHandler(this);

    public KeywordLoader(Context context) {
        this.context = context;
    }

    /**
     * The call returns at once, and the list is filled later when the reply arrives.
     */
    public void loadKeywords() {
        HttpRequestTask task = new HttpRequestTask(context, handler, false);
        task.setUrl(AppConfig.serverUrl + "getVideoKeyWord");
        task.start();
    }

    /**
     * Fills AppBase.hotKeywords with the "name" of each entry in "data", but only when "status"
     * is "1". A null result, or any other status, leaves the list as it was.
     */
    final void parseKeywords(String result) {
        // Any JSON error, such as a missing "status" or "data" key or an entry without "name",
        // shows a toast and stops parsing.
        try {
            JSONObject data = null;
            if (result != null) {
                data = new JSONObject(result);
            }
            if (data != null) {
                String status = data.getString("status");
                if (status != null && status.equals("1")) {
                    // getString throws when "data" is absent, so the null check never sees a
                    // missing key.
                    String dataString = data.getString("data");
                    if (dataString != null) {
                        JSONArray keywordItems = data.getJSONArray("data");
                        if (keywordItems != null) {
                            int len = keywordItems.length();
                            // The list object is kept and cleared, not replaced, so any code
                            // holding it sees the new contents.
                            if (AppBase.getInstance().hotKeywords == null) {
                                AppBase.getInstance().hotKeywords = new ArrayList<String>();
                            } else {
                                // Clearing happens before any entries are read, so a bad entry
                                // partway through leaves only the names before it. For example,
                                // with three entries where the second lacks "name", the list ends
                                // up holding just the first.
                                AppBase.getInstance().hotKeywords.clear();
                            }
                            for (int i = 0; i < len; i++) {
                                JSONObject keywordItem = keywordItems.getJSONObject(i);
                                String keyword = keywordItem.getString("name");
                                AppBase.getInstance().hotKeywords.add(keyword);
                            }
                        }
                    }
                    return;
                }
            }
        } catch (JSONException exception) {
            exception.printStackTrace();
            ToastUtil.show(context, "jsonjson");
        }
    }
}
