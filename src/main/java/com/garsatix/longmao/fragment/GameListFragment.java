/*
 * Shows one game category as a paged grid. newInstance stores the category id in the arguments, onCreate
 * reads it back and creates the games list, and onCreateView wires the pull-to-refresh grid, its
 * item clicks and GameAdapter. When onResume runs with an empty list, requestGames asks for the current
 * page. GameListHandler receives the reply on handler, passes it to parseGames and hides the
 * progress bar. Each successful reply advances page and appends items, so every later pull fetches
 * a further page rather than reloading the first. Tapping a cell opens AllGameVideosActivity for
 * that game.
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
import android.widget.GridView;
import android.widget.ProgressBar;

import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.garsatix.longmao.AllGameVideosActivity;
import com.garsatix.longmao.AppBase;
import com.garsatix.longmao.R;
import com.garsatix.longmao.model.ClassifyItem;
import com.garsatix.longmao.model.GameViewHolder;
import com.garsatix.longmao.net.HttpRequestTask;
import com.garsatix.longmao.util.AppConfig;
import com.garsatix.longmao.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GameListFragment extends Fragment implements AdapterView.OnItemClickListener {
    /**
     * Receives HttpRequestTask replies as messages with what 0; onDestroy removes any still queued so none
     * is parsed after that point.
     */
    Handler handler = new GameListHandler(this);
    /**
     * 游戏分类ID
     */
    private int categoryId;
    /**
     * 当前游戏列表
     */
    private List games;

    /**
     * Next page to request, starting at 1. It is raised only on a reply with status "1", so a
     * failed or null reply makes the next request ask for the same page again.
     */
    private int page = 1;

    private GridView gridView;
    private GameAdapter adapter;

    ProgressBar progressBar;
    PullToRefreshGridView refreshView;

    /**
     * The category id travels in the fragment arguments under "game_category_id", the same key onCreate
     * reads, so the value is kept when the framework recreates the fragment.
     */
    public static GameListFragment newInstance(int categoryId) {
        GameListFragment f = new GameListFragment();
        Bundle args = new Bundle();
        args.putInt("game_category_id", categoryId);
        f.setArguments(args);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        games = new ArrayList<>();
        categoryId = getArguments().getInt("game_category_id");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.pull_to_refresh_gridview_layout, null);
        progressBar = (ProgressBar) root.findViewById(R.id.progress_bar);

        refreshView = (PullToRefreshGridView) root.findViewById(R.id.pull_refresh_grid);
        // Each pull calls requestGames with the current page, so new results are appended to the
        // grid instead of replacing it.
        refreshView.setOnRefreshListener(new GameListRefreshListener(this));

        gridView = refreshView.getRefreshableView();
        gridView.setOnItemClickListener(this);
        adapter = new GameAdapter();
        gridView.setAdapter(adapter);
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Loads and shows the spinner only while the list is empty; coming back to a filled list
        // keeps its items and its page count.
        if (games.isEmpty()) {
            progressBar.setVisibility(View.VISIBLE);
            requestGames();
        }
    }

    public void requestGames() {
        HttpRequestTask task = new HttpRequestTask(getActivity(), handler, false);
        // Asks for ten items per page; for example, page 2 and category 7 give serverUrl followed by
        // GetGamelist/p/2/pnum/10/gameclassify_id/7.
        String url = AppConfig.serverUrl + String.format("GetGamelist/p/%d/pnum/10/gameclassify_id/%d", page, categoryId);
        task.setUrl(url);
        task.start();
    }

    /**
     * A null webContent means the request failed, and the only result is a network hint toast when
     * isAdded() returns true. With status "1", each data entry is parsed into a ClassifyItem and
     * appended; an empty array toasts the server's info instead. Any other status toasts info when
     * it is present.
     */
    public void parseGames(String webContent) {

        if (webContent != null) {
            try {
                JSONObject json = new JSONObject(webContent);
                if (json != null) {
                    String status = json.getString("status");
                    String info = json.getString("info");
                    if (status != null && status.equals("1")) {
                        // page moves forward even when data is empty, so the next pull asks for
                        // the page after that one.
                        page++;
                        JSONArray gameArray = json.getJSONArray("data");
                        int length = gameArray.length();
                        if (length == 0) {
                            ToastUtil.show(getActivity(), info);
                        } else {
                            for (int i = 0; i < length; i++) {
                                JSONObject item = (JSONObject) gameArray.opt(i);
                                ClassifyItem classifyItem = new ClassifyItem();
                                classifyItem.parse(item);
                                games.add(classifyItem);
                            }
                        }
                    } else {
                        if (info != null) {
                            ToastUtil.show(getActivity(), info);
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Runs after the catch, so items appended before a JSONException are still shown.
            adapter.notifyDataSetChanged();
        } else {
            //检查网络
            if (isAdded()) {
                ToastUtil.show(AppBase.getInstance().getBaseContext(), getString(R.string.check_net));
            }
        }
    }

    @Override
    public void onDestroy() {
        if (handler != null) {
            // Queued replies are dropped before the superclass call, so GameListHandler no longer
            // calls parseGames or touches the views for them.
            handler.removeMessages(0);
        }
        super.onDestroy();
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        // Grid positions match indices in games directly, with no offset for a header row.
        ClassifyItem classifyItem = (ClassifyItem) games.get(position);
        Intent intent = new Intent(getActivity(), AllGameVideosActivity.class);
        intent.putExtra("game_name", classifyItem.gameName);
        intent.putExtra("game_id", classifyItem.gameId);
        startActivity(intent);
        getActivity().overridePendingTransition(R.anim.right_in, android.R.anim.fade_out);
    }

    /**
     * Reads games live, so every change to that list must be followed by notifyDataSetChanged.
     */
    class GameAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return games.size();
        }

        @Override
        public Object getItem(int position) {
            return games.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            GameViewHolder holder;
            ClassifyItem data = (ClassifyItem) games.get(position);
            // A recycled cell keeps its GameViewHolder in its tag; only a new cell is inflated and
            // given a holder.
            if (convertView == null) {
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.grid_type_item, null);
                holder = new GameViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (GameViewHolder) convertView.getTag();
            }
            holder.bind(data);
            return convertView;
        }
    }
}
