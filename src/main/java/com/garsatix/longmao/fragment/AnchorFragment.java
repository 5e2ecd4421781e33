/*
 * Shows anchor rooms grouped into categories in a pull-to-refresh list, loaded from the server's
 * AnchorClassifyPage endpoint. onResume calls loadCategoriesIfEmpty, which calls requestCategories
 * only while the categories list is empty. The request is given handler, and parseCategories turns
 * the response text into Classify entries that each hold their AppSettings rooms. ClassifyAdapter
 * reads that same categories list directly, so every change to it is followed by
 * notifyDataSetChanged. openRoom places the chosen room in AppBase and opens RoomDetailActivity.
 */
package com.garsatix.longmao.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ProgressBar;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.garsatix.longmao.AppBase;
import com.garsatix.longmao.R;
import com.garsatix.longmao.RoomDetailActivity;
import com.garsatix.longmao.model.AppSettings;
import com.garsatix.longmao.model.Classify;
import com.garsatix.longmao.model.ClassifyViewHolder;
import com.garsatix.longmao.net.HttpRequestTask;
import com.garsatix.longmao.util.AppConfig;
import com.garsatix.longmao.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AnchorFragment extends Fragment {
    private ProgressBar progressBar;
    PullToRefreshListView listView;

    /**
     * Passed to each HttpRequestTask; onDestroy removes its pending messages of what 0 so no late
     * reply is handled once the fragment is destroyed.
     */
    Handler handler = new ListDataHandler(this);
    /**
     * Raw list of Classify entries shared with ClassifyAdapter; while it is empty, onResume
     * fetches again.
     */
    private List categories = new ArrayList();
    private ClassifyAdapter adapter;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                  Bundle savedInstanceState) {
        // Inflated without a parent, so layout parameters from container are not applied to the
        // root view.
        View view = inflater
                .inflate(R.layout.pull_to_refresh_listview_layout, null);
        progressBar = (ProgressBar) view.findViewById(R.id.progress_bar);
        listView = (PullToRefreshListView) view
                .findViewById(R.id.pull_to_refresh_listView);
        // Pull-to-refresh gestures are routed to a listener that holds this fragment.
        listView.setOnRefreshListener(new ReloadRefreshListener(this));
        adapter = new ClassifyAdapter();
        listView.setAdapter(adapter);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Fetches only when nothing is loaded, so returning from a room screen keeps the current
        // list and scroll state.
        loadCategoriesIfEmpty();
    }

    public void loadCategoriesIfEmpty() {
        if (categories.isEmpty()) {
            requestCategories();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Null rooms are ignored. The room travels through the AppBase singleton field rather than the
     * intent, so it has to be set before startActivity.
     */
    public void openRoom(AppSettings room) {
        if (room != null) {
            AppBase
                    .getInstance().appSettings = room;
            startActivity(new Intent(getActivity(), RoomDetailActivity.class));
            // Slides the room screen in from the right while this one fades out.
            getActivity().overridePendingTransition(R.anim.right_in,
                    android.R.anim.fade_out);
        }
    }

    public void notifyAdapter() {
        adapter.notifyDataSetChanged();
    }

    public void requestCategories() {
        // progressBar stays null until onCreateView has run, so a request made earlier skips the
        // spinner.
        if (progressBar != null) {
            progressBar.setVisibility(View.VISIBLE);
        }
        HttpRequestTask httpGet = new HttpRequestTask(getActivity(), handler, false);
        httpGet.setUrl(AppConfig.serverUrl + "AnchorClassifyPage");
        httpGet.start();
    }

    /**
     * Takes the raw response text, where null stands for no response and shows a network hint.
     * Only status "1" replaces the list. Any other status shows info and keeps the old entries. If
     * status or info is missing, the JSONException is thrown before anything is cleared.
     */
    public void parseCategories(String resultInfo) {
        if (resultInfo != null) {
            try {
                JSONObject jsonObject = new JSONObject(resultInfo);
                if (jsonObject != null) {
                    String status = jsonObject.getString("status");
                    String info = jsonObject.getString("info");
                    if (status != null && status.equals("1")) {
                        // Cleared only after a success status. An empty data array therefore
                        // leaves the list empty and shows info as a toast.
                        categories.clear();
                        JSONArray dataArray = jsonObject.getJSONArray("data");
                        if (dataArray != null) {
                            int size = dataArray.length();
                            if (size == 0) {
                                if (info != null) {
                                    ToastUtil.show(getActivity(), info);
                                }
                            } else {
                                for (int i = 0; i < size; i++) {
                                    jsonObject = (JSONObject) dataArray.opt(i);
                                    Classify classify = null;
                                    try {
                                        // classify_id arrives as text and is parsed, so "12" gives
                                        // 12. If the id or name can't be read, classify stays
                                        // null: its rooms are still parsed but not kept, and the
                                        // null entry is still added to the list below.
                                        classify = new Classify(Integer.valueOf(jsonObject.getString("classify_id")), jsonObject.getString("classify_name"));
                                    } catch (NumberFormatException e2) {
                                        e2.printStackTrace();
                                    } catch (JSONException e1) {
                                        e1.printStackTrace();
                                    }
                                    // A missing content array throws to the outer catch, which
                                    // skips the remaining items; categories added before it stay
                                    // in the list.
                                    JSONArray contentArray = jsonObject.getJSONArray("content");
                                    int contentSize = contentArray.length();
                                    if (contentSize != 0) {
                                        for (int j = 0; j < contentSize; j++) {
                                            JSONObject roomJson = (JSONObject) contentArray
                                                    .opt(j);
                                            AppSettings room = new AppSettings();
                                            // Flags the room as coming from a category listing
                                            // before parse fills in the rest from roomJson.
                                            room.classified = true;
                                            room.parse(roomJson);
                                            if (classify != null) {
                                                classify.rooms.add(room);
                                            }
                                        }
                                    }
                                    categories.add(classify);
                                }
                            }
                        }
                    } else {
                        ToastUtil.show(getActivity(), info);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // After any clear, even one an empty array or a later parse error follows.
            adapter.notifyDataSetChanged();
        } else {
            // getString needs the fragment to be attached; the toast itself uses AppBase's base
            // context rather than getActivity().
            if (isAdded()) {
                ToastUtil.show(AppBase.getInstance()
                        .getBaseContext(), getString(R.string.check_net));
            }
        }
        // Reached on every path, including a null response, so the spinner is hidden after each
        // reply.
        progressBar.setVisibility(View.GONE);
    }

    @Override
    public void onDestroy() {
        if (handler != null) {
            handler.removeMessages(0);
        }
        super.onDestroy();
    }

    /**
     * Adapter over the categories list; positions double as item ids.
     */
    public class ClassifyAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return categories.size();
        }

        @Override
        public Object getItem(int position) {
            return categories.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ClassifyViewHolder holder = null;
            Classify classify = (Classify) categories.get(position);
            // View holder pattern: a new row view gets a ClassifyViewHolder stored in its tag, and
            // a recycled row reuses the one it already has.
            if (convertView == null) {
                holder = new ClassifyViewHolder(AnchorFragment.this);
                convertView = LayoutInflater.from(AnchorFragment.this.getActivity()).inflate(R.layout.categroy_item_2_son, null);
                holder.initViews(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ClassifyViewHolder) convertView.getTag();
            }
            // Rebinds on every call, because a recycled row still shows the category it was last
            // bound to.
            holder.bind(classify);
            return convertView;
        }
    }
}
