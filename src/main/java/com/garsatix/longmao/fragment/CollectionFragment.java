/*
 * Lists the rooms the current user has collected and lets the user remove them. onResume loads the list
 * once while it is empty: loadCollections posts the user id to "mycoll", and RoomListHandler
 * passes the reply to parseCollections, which rebuilds rooms. Each row's collect button stores its
 * index in clickedPosition and asks CollectionManager to cancel that room. RoomCollectListener
 * then removes the row when onResult reports success as false. Tapping a row puts the room into
 * AppBase and opens RoomDetailActivity.
 */
package com.garsatix.longmao.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.garsatix.longmao.AppBase;
import com.garsatix.longmao.R;
import com.garsatix.longmao.RoomDetailActivity;
import com.garsatix.longmao.model.AppSettings;
import com.garsatix.longmao.net.HttpRequestTask;
import com.garsatix.longmao.util.AppConfig;
import com.garsatix.longmao.util.CollectionManager;
import com.garsatix.longmao.util.ToastUtil;
import com.garsatix.longmao.views.RemoteImageView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CollectionFragment extends Fragment implements AdapterView.OnItemClickListener {
    RoomAdapter adapter;
    private PullToRefreshListView refreshView;

    ProgressBar progressBar;
    /**
     * Index in rooms of the row whose collect button was tapped last, or -1 when none is pending;
     * RoomCollectListener sets it back to -1 after removing that row.
     */
    int clickedPosition = -1;
    /**
     * Holds AppSettings entries and is shared by the adapter, the click listeners and
     * RoomCollectListener.
     */
    List rooms = new ArrayList();

    CollectionManager collectionManager;

    private Handler handler = new RoomListHandler(this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The manager and its result listener are set up in onCreate, before onCreateView builds any row
        // that calls cancelCollect.
        collectionManager = new CollectionManager(getActivity());
        collectionManager.setListener(new RoomCollectListener(this));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.pull_to_refresh_listview_layout, null);
        progressBar = (ProgressBar) root.findViewById(R.id.progress_bar);
        refreshView = (PullToRefreshListView) root.findViewById(R.id.pull_to_refresh_listView);
        // The item click listener is registered on the pull-to-refresh view, and no refresh
        // listener is set here, so a pull does not reload the list.
        refreshView.setOnItemClickListener(this);
        adapter = new RoomAdapter();
        refreshView.setAdapter(adapter);
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Loads only while rooms is empty, so returning to a filled list keeps the current rows.
        if (rooms.isEmpty()) {
            loadCollections();
        }
    }

    private void loadCollections() {
        // user_id goes as a key/value pair set on the task rather than inside the URL, unlike the
        // game list request.
        String[] keys = new String[]{"user_id"};
        String[] values = new String[]{AppBase.getInstance().userSession.userId};
        HttpRequestTask task = new HttpRequestTask(getActivity(), handler, false);
        String url = AppConfig.serverUrl + "mycoll";
        task.setUrl(url);
        task.setKeys(keys);
        task.setValues(values);
        task.start();

    }

    void parseCollections(String webContent) {
        // rooms is emptied before the reply is checked, so a successful reply replaces the whole
        // list instead of adding to it.
        rooms.clear();
        if (webContent != null) {
            try {
                JSONObject json = new JSONObject(webContent);
                if (json != null) {
                    String status = json.getString("status");
                    String info = json.getString("info");

                    // Only status "1" refreshes the adapter. An empty data array leaves rooms
                    // empty and shows no message, while other statuses toast info.
                    if (status.equals("1")) {
                        JSONArray roomArray = json.getJSONArray("data");
                        if (roomArray.length() != 0) {

                            for (int i = 0; i < roomArray.length(); i++) {
                                JSONObject item = (JSONObject) roomArray.opt(i);
                                AppSettings room = new AppSettings();
                                room.parse(item);
                                rooms.add(room);
                            }
                        }
                        adapter.notifyDataSetChanged();
                    } else {
                        if (info != null) {
                            ToastUtil.show(getActivity(), info);
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            //检查网络
            if (isAdded()) {
                ToastUtil.show(AppBase.getInstance().getBaseContext(), getString(R.string.check_net));
            }
        }
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        // Subtracts one from position because the list counts one row before the rooms, so
        // position 1 maps to rooms index 0.
        AppSettings room = (AppSettings) rooms.get(position - 1);
        if (room != null) {
            // The chosen room reaches RoomDetailActivity through the shared AppBase field, not
            // through intent extras.
            AppBase.getInstance().appSettings = room;
            startActivity(new Intent(getActivity(), RoomDetailActivity.class));
            getActivity().overridePendingTransition(R.anim.right_in, android.R.anim.fade_out);
        }
    }

    @Override
    public void onDestroy() {
        if (handler != null) {
            // Queued replies are removed before the superclass call, so RoomListHandler does not
            // call parseCollections for them afterwards.
            handler.removeMessages(0);
        }
        super.onDestroy();
    }

    /**
     * Backed by rooms, with each item id equal to its index.
     */
    class RoomAdapter extends BaseAdapter {

        private RoomAdapter() {}

        @Override
        public int getCount() {
            return rooms.size();
        }

        @Override
        public Object getItem(int i) {
            return rooms.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            RoomViewHolder holder;
            // A recycled row reuses the RoomViewHolder stored in its tag; only a new row is
            // inflated.
            if (view == null) {
                view = LayoutInflater.from(getActivity()).inflate(R.layout.room_item, null);
                holder = new RoomViewHolder(view);
                view.setTag(holder);
            } else {
                holder = (RoomViewHolder) view.getTag();
            }
            AppSettings room = (AppSettings) getItem(i);
            holder.bind(room, i);
            return view;
        }
    }

    class RoomViewHolder {
        RemoteImageView image;
        TextView title;
        TextView gameName;
        TextView onlineNumber;
        TextView anchorName;
        ImageView collectButton;

        public RoomViewHolder(View view) {
            image = (RemoteImageView) view.findViewById(R.id.room_image);
            title = (TextView) view.findViewById(R.id.room_title);
            gameName = (TextView) view.findViewById(R.id.room_game_name);
            onlineNumber = (TextView) view.findViewById(R.id.room_online_number);
            anchorName = (TextView) view.findViewById(R.id.room_anchor_name);
            collectButton = (ImageView) view.findViewById(R.id.room_coll_btn);
        }

        /**
         * Builds a new click listener on every bind, because a recycled row can show a different
         * room; the listener captures this row's index and room.
         */
        public void bind(AppSettings room, int position) {
            image.setImageUrl(room.thumbnailUrl, false);
            title.setText(room.roomName);
            gameName.setText(room.gameName);
            onlineNumber.setText(String.valueOf(room.onlineCount));
            anchorName.setText(room.anchorName);
            collectButton.setOnClickListener(new RoomCollectClickListener(this, CollectionFragment.this, position, room));
        }
    }
}
