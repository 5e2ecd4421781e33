/*
 * Shows video categories, each with its videos, in a pull-to-refresh list. When onResume() runs and
 * groups is empty, requestGroups sends a videogroup request. VideoGroupHandler passes the reply to
 * parseGroups, which appends every category holding at least one video to groups and refreshes the
 * adapter. onCategoryClick and onVideoClick open VideosByCateogryActivity or DemandVideoDetail,
 * and onDestroy() removes any pending message 0 from handler.
 */
package com.garsatix.longmao.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.garsatix.longmao.AppBase;
import com.garsatix.longmao.DemandVideoDetail;
import com.garsatix.longmao.R;
import com.garsatix.longmao.VideosByCateogryActivity;
import com.garsatix.longmao.model.ClassifyViewHolder;
import com.garsatix.longmao.model.RoomState;
import com.garsatix.longmao.model.VideoCategory;
import com.garsatix.longmao.net.HttpRequestTask;
import com.garsatix.longmao.util.AppConfig;
import com.garsatix.longmao.util.AppLog;
import com.garsatix.longmao.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 视频列表分类分组Fragment
 * 
 * 
 */
public class VideoFragment extends BaseFragment {

    private VideoGroupAdapter adapter;
    PullToRefreshListView listView;
    /**
     * Reply handler for requestGroups; it holds this fragment so replies reach parseGroups.
     */
    Handler handler = new VideoGroupHandler(this);
    private int page = 1;

    public class VideoGroupAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Counts the outer groups field, so the adapter always reflects the list that
            // parseGroups appends to.
            return groups.size();
        }

        @Override
        public Object getItem(int position) {
            return groups.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            AppLog.log("listdebug", "position:" + (position));
            ClassifyViewHolder holder;
            // groups is a raw List, hence the cast. parseGroups adds only VideoCategory objects to
            // it.
            VideoCategory category = (VideoCategory) groups.get(position);
            // A new row is inflated, given a holder and bound to its views only once. A recycled
            // row finds its holder again through getTag, and bind runs every time to show the
            // current category.
            if (convertView == null) {
                holder = new ClassifyViewHolder(VideoFragment.this);
                convertView = LayoutInflater.from(getActivity()).inflate(
                        R.layout.video_group_4_son, null);
                holder.initViews(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ClassifyViewHolder) convertView.getTag();
            }

            holder.bind(category);
            return convertView;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Entries are only ever appended; nothing here removes them. Once a reply fills the list,
     * loadIfEmpty stops requesting.
     */
    private List groups = new ArrayList();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View rootview = inflater.inflate(
                R.layout.pull_to_refresh_listview_layout, null);
        listView = (PullToRefreshListView) rootview
                .findViewById(R.id.pull_to_refresh_listView);
        // Pulling to refresh sends no request; data loads only through loadIfEmpty.
        listView.setOnRefreshListener(new NoOpRefreshListener(this));
        adapter = new VideoGroupAdapter();
        listView.setAdapter(adapter);
        return rootview;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Redraws with the current groups before possibly requesting more.
        adapter.notifyDataSetChanged();
        loadIfEmpty();
    }

    /**
     * 如果数据为空,加载网络数据
     */
    public void loadIfEmpty() {
        // This is also true after a reply with no usable categories, so every onResume() call retries the
        // request.
        if (groups.isEmpty()) {
            requestGroups();
        }
    }

    public void requestGroups() {
        HttpRequestTask requestTask = new HttpRequestTask(getActivity(), handler, false);
        requestTask.setUrl(new StringBuilder().append(AppConfig.serverUrl)
                .append(String.format("videogroup")).toString());
        requestTask.start();
    }

    public void parseGroups(String webContent) {
        if (webContent != null) {
            JSONObject jsonObject = null;
            try {
                jsonObject = new JSONObject(webContent);
                if (jsonObject != null) {
                    String status = jsonObject.getString("status");
                    String info = jsonObject.getString("info");
                    if (status != null && status.equals("1")) {
                        JSONArray subGroupsArray = jsonObject
                                .getJSONArray("data");
                        int subListLengthInt = subGroupsArray.length();
                        // Each element needs classify_id as a numeric string, parsed by
                        // Integer.valueOf, and a classify_name. A missing key throws JSONException
                        // into the outer catch, which ends the loop but keeps the groups already
                        // added.
                        if (subListLengthInt > 0) {
                            for (int i = 0; i < subListLengthInt; i++) {
                                JSONObject jsonSab = (JSONObject) subGroupsArray
                                        .opt(i);
                                VideoCategory category = new VideoCategory(
                                        Integer.valueOf(jsonSab
                                                .getString("classify_id")),
                                        jsonSab.getString("classify_name"));
                                // A missing videos key throws into the inner catch. The finally
                                // block then finds videos null and skips this category, and the
                                // loop goes on.
                                JSONArray videos = null;
                                try {
                                    videos = jsonSab.getJSONArray("videos");
                                    if (videos == null) {
                                        continue;
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                } finally {
                                    // 解析分组下的视频,有视频的分组才加入列表
                                    if (videos != null) {
                                        int videosSize = videos.length();
                                        // Categories with an empty videos array are dropped: three
                                        // categories holding 2, 0 and 1 videos add two entries.
                                        if (videosSize != 0) {
                                            for (int j = 0; j < videosSize; j++) {
                                                JSONObject video = (JSONObject) videos
                                                        .opt(j);
                                                RoomState item = new RoomState();
                                                // RoomState.parse fills each item from its video
                                                // JSON object.
                                                item.parse(video);
                                                if (category != null) {
                                                    category.videos.add(item);
                                                }
                                            }
                                            groups.add(category);
                                        }
                                    }
                                }
                            }
                        }
                    } else if (info != null) {
                        ToastUtil.show(getActivity(), info);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Runs after any parse outcome, including a partial one, so rows added before an
            // exception still show.
            adapter.notifyDataSetChanged();
        } else {

            // With a null reply, a network-check toast shows only when isAdded() is true, using the base
            // context from AppBase.
            if (isAdded()) {
                ToastUtil.show(
                        AppBase.getInstance().getBaseContext(),
                        getString(R.string.check_net));
            }
        }
    }

    @Override
    public void onCategoryClick(Object... params) {
        super.onCategoryClick(params);

        // params[0] must be a VideoCategory. Its name and id go to the next activity as
        // category_name and category_id.
        final VideoCategory cateogry = (VideoCategory) params[0];
        Intent intent = new Intent(getActivity(), VideosByCateogryActivity.class);
        intent.putExtra("category_name", cateogry.name);
        intent.putExtra("category_id", cateogry.id);
        startActivity(intent);
        getActivity().overridePendingTransition(R.anim.right_in,
                android.R.anim.fade_out);
    }

    @Override
    public void onVideoClick(Object... params) {
        super.onVideoClick(params);
        final RoomState room = (RoomState) params[0];
        // The room is stored on AppBase before the check, so even a room without a playUrl
        // replaces the previous one. DemandVideoDetail receives no extras.
        AppBase.getInstance().roomState = room;
        if (room != null && room.playUrl != null) {
            Intent intent = new Intent(getActivity(), DemandVideoDetail.class);

            startActivity(intent);
            getActivity().overridePendingTransition(R.anim.right_in,
                    android.R.anim.fade_out);
        }

    }

    @Override
    public void onDestroy() {
        if (handler != null) {
            // Drops a pending reply message so that parseGroups does not run after onDestroy().
            handler.removeMessages(0);
        }
        super.onDestroy();
    }

}
