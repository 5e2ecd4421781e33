/*
 * Shows a grid of video entries fetched in one of three modes set by the arguments: by game, by
 * keyword search, or by anchor id. The factories pack the arguments, onCreate copies them into
 * fields, and onResume starts the matching request through loadIfEmpty. Each request has its own
 * Handler subclass, which passes the reply to the matching handle*Result method; that method
 * refills items, the list behind the adapter. A tap stores the chosen RoomState in AppBase and
 * opens DemandVideoDetail.
 */
package com.garsatix.longmao.fragment;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ProgressBar;

import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.garsatix.longmao.AppBase;
import com.garsatix.longmao.DemandVideoDetail;
import com.garsatix.longmao.R;
import com.garsatix.longmao.model.RoomState;
import com.garsatix.longmao.model.VideoGridAdapter;
import com.garsatix.longmao.net.HttpRequestTask;
import com.garsatix.longmao.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VideoListFragment extends Fragment implements AdapterView.OnItemClickListener {
	PullToRefreshGridView refreshView;
	/**
	 * Shown when a game or keyword request starts; every handle*Result method hides it at the end.
	 */
	ProgressBar progressBar;
	private int gameId;
	private GridView gridView;
	private String gameName;
	private VideoGridAdapter adapter;
	/**
	 * A filter of 1 makes game and search results skip the video array, so the grid stays empty.
	 */
	private int filter;
	/**
	 * Boxed but unboxed in loadIfEmpty and RefreshListener, so onCreate must set it before either
	 * runs.
	 */
	Boolean searchFlag;
	private Boolean searchAnchorFlag;
	private String searchKeywords;
	private String searchAnchorKeywords;
    
	/**
	 * Game mode with both search flags false; search_anchor_keywords is not put, so onCreate reads
	 * null for it.
	 */
	public static VideoListFragment newInstance(int gameId, String gameName, int filter) {
		VideoListFragment fragment = new VideoListFragment();
		Bundle bundle = new Bundle();
		bundle.putInt("game_id", gameId);
		bundle.putInt("filter", filter);
		bundle.putString("game_name", gameName);
		bundle.putBoolean("search_flag", false);
		bundle.putBoolean("search_anchor_flag", false);
		bundle.putString("search_keywords", "");
		fragment.setArguments(bundle);
		return fragment;
	}

	/**
	 * Keyword mode; filter 2 is not 1, so search results keep their video entries.
	 */
	public static VideoListFragment newSearchInstance(String searchKeywords) {
		VideoListFragment fragment = new VideoListFragment();
		Bundle bundle = new Bundle();
		bundle.putInt("game_id", -1);
		bundle.putInt("filter", 2);
		bundle.putString("game_name", "");
		bundle.putBoolean("search_flag", true);
		bundle.putBoolean("search_anchor_flag", false);
		bundle.putString("search_keywords", searchKeywords);
		bundle.putString("search_anchor_keywords", "");
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// State is read from the arguments, so a recreated fragment keeps its mode; an absent
		// boolean key reads false.
		this.gameId = getArguments().getInt("game_id");
		this.gameName = getArguments().getString("game_name");
		this.filter = getArguments().getInt("filter");
		this.searchFlag = getArguments().getBoolean("search_flag");
		this.searchAnchorFlag = getArguments().getBoolean("search_anchor_flag");
		this.searchKeywords = getArguments().getString("search_keywords");
		this.searchAnchorKeywords = getArguments().getString("search_anchor_keywords");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.pull_to_refresh_gridview_layout, null);
		progressBar = (ProgressBar) view.findViewById(R.id.progress_bar);
		refreshView = (PullToRefreshGridView) view.findViewById(R.id.pull_refresh_grid);
		refreshView.setMode(Mode.DISABLED);
		refreshView.setOnRefreshListener(new RefreshListener(this));
		gridView = refreshView.getRefreshableView();
		gridView.setOnItemClickListener(this);
		// The adapter wraps items, which the result methods clear and refill before
		// notifyDataSetChanged.
		adapter = new VideoGridAdapter(getActivity(), items);
		gridView.setAdapter(adapter);

		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Loads only when items is empty, so returning to a filled grid sends no new request.
		loadIfEmpty();
	}

	/**
	 * The anchor flag takes precedence over the search flag; game videos are the fallback.
	 */
	public void loadIfEmpty() {
		if (items.isEmpty()) {
			if(searchAnchorFlag){
				loadAnchorVideos();
			}else if (searchFlag) {
				searchVideos();
			} else {
				loadGameVideos();
			}
		}
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	Handler anchorVideosHandler = new AnchorVideosHandler(this);

	Handler gameVideosHandler = new GameVideosHandler(this);

	public void loadGameVideos() {
			// With gameId 12 the request path is serverUrl followed by
			// GetGameLiveAndVideo/game_id/12.
			progressBar.setVisibility(View.VISIBLE);
			HttpRequestTask task = new HttpRequestTask(getActivity(), gameVideosHandler, false);
			task.setUrl(com.garsatix.longmao.util.AppConfig.serverUrl
					+ String.format("GetGameLiveAndVideo/game_id/%d", gameId));
			task.start();
	}

	/**
	 * 搜索视频或主播，服务器返回的数据格式不一样
	 */
	Handler searchResultHandler = new SearchResultHandler(this);

	public void searchVideos() {
		progressBar.setVisibility(View.VISIBLE);
		HttpRequestTask task = new HttpRequestTask(getActivity(), searchResultHandler, false);
		// Uri.encode keeps the keywords inside one path segment, e.g. "a b" becomes a%20b.
		task.setUrl(com.garsatix.longmao.util.AppConfig.serverUrl + "VideoSearch/content/" + Uri.encode(searchKeywords));
		task.start();
	}

	/**
	 * 根据主播名搜索视频
	 */
	public void loadAnchorVideos() {
		// This load shows no progress bar; the anchor id is placed in the path unencoded, next to
		// fixed p and pnum values.
		HttpRequestTask task = new HttpRequestTask(getActivity(), anchorVideosHandler, false);
		String url = com.garsatix.longmao.util.AppConfig.serverUrl
				+ String.format("getVideosByConditions/p/1/pnum/2/anchor_id/%s", searchAnchorKeywords);

		task.setUrl(com.garsatix.longmao.util.AppConfig.serverUrl
				+ String.format("getVideosByConditions/p/1/pnum/2/anchor_id/%s", searchAnchorKeywords));
		task.start();
	}

	/**
	 * Instance initializers run at construction, so this list exists before onCreateView builds
	 * the adapter.
	 */
	private List<RoomState> items = new ArrayList<RoomState>();

	/**
	 * Status "1" replaces items with one RoomState per data element, another status toasts info, a
	 * null reply toasts check_net; a JSONException from a missing key is only logged.
	 */
	public void handleAnchorResult(String json) {
		if (json != null) {
			JSONObject obj;
			try {
				obj = new JSONObject(json);
				if(obj!=null){
					String status = obj.getString("status");
					String info = obj.getString("info");
					if (status != null && status.equals("1")) {
						items.clear();
						JSONArray lists = obj.getJSONArray("data");
						if(lists!=null){
							int count = lists != null ? lists.length() : 0;
							if(count != 0){
								JSONObject temp = null;
								for (int i = 0; i < count; i++) {
									temp = (JSONObject) lists.opt(i);
									RoomState room = new RoomState();
									room.parse(temp);
									items.add(room);
								}
							}
							adapter.notifyDataSetChanged();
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

		} else {
			ToastUtil.show(getActivity(), getString(R.string.check_net));
		}
		// Reached after success, error status, parse error or null reply alike.
		progressBar.setVisibility(View.GONE);
	}

	public void handleSearchResult(String json) {
		if (json != null) {
			JSONObject obj;
			try {
				obj = new JSONObject(json);
				if(obj!=null){
					String status = obj.getString("status");
					String info = obj.getString("info");
					if (status != null && status.equals("1")) {
						items.clear();
						// Search data is an object holding live and video arrays; getJSONArray
						// throws if either key is absent.
						JSONObject listObj = obj.getJSONObject("data");
						if(listObj!=null){
							JSONArray livesObj = listObj.getJSONArray("live");
							JSONArray videoObj = listObj.getJSONArray("video");
							int countL = livesObj != null ? livesObj.length() : 0;
							int countV = videoObj != null ? videoObj.length() : 0;
							// Only videos become rows; live entries only count toward the empty
							// check below.
							if(countV != 0 && filter != 1){
								JSONObject temp = null;
								for (int i = 0; i < countV; i++) {
									temp = (JSONObject) videoObj.opt(i);
									RoomState room = new RoomState();
									room.parse(temp);
									items.add(room);
								}
							}
							adapter.notifyDataSetChanged();
							// The toast needs both arrays empty: 0 videos and 3 lives gives an
							// empty grid and no toast.
							if (countV == 0 && countL == 0) {
								ToastUtil.show(getActivity(), "暂时没有搜到，请更换关键字搜索");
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
		} else {
			ToastUtil.show(getActivity(), getString(R.string.check_net));
		}
		progressBar.setVisibility(View.GONE);
	}

	/**
	 * Same data shape and filter rule as handleSearchResult, but an empty result shows no toast.
	 */
	public void handleGameResult(String json) {
		if (json != null) {
			JSONObject obj;
			try {
				obj = new JSONObject(json);
				if(obj!=null){
					String status = obj.getString("status");
					String info = obj.getString("info");
					if (status != null && status.equals("1")) {
						items.clear();
						JSONObject listObj = obj.getJSONObject("data");
						if(listObj!=null){
							JSONArray livesObj = listObj.getJSONArray("live");
							JSONArray videoObj = listObj.getJSONArray("video");
							int countL = livesObj != null ? livesObj.length() : 0;
							int countV = videoObj != null ? videoObj.length() : 0;
							if(countV != 0 && filter != 1){
								JSONObject temp = null;
								for (int i = 0; i < countV; i++) {
									temp = (JSONObject) videoObj.opt(i);
									RoomState room = new RoomState();
									room.parse(temp);
									items.add(room);
								}
							}
							adapter.notifyDataSetChanged();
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

		} else {
			ToastUtil.show(getActivity(), getString(R.string.check_net));
		}
		progressBar.setVisibility(View.GONE);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		RoomState room = items.get(position);
		if (room != null) {
			// The tapped room is handed over through the AppBase singleton rather than Intent
			// extras.
			AppBase.getInstance().roomState = room;
			startActivity(new Intent(getActivity(), DemandVideoDetail.class));
			// Called right after startActivity so right_in and fade_out apply to this launch.
			getActivity().overridePendingTransition(R.anim.right_in, android.R.anim.fade_out);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
}
