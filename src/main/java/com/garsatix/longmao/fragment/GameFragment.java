/*
 * Shows game categories in a pull-to-refresh list. requestClassifies starts an HttpRequestTask
 * bound to a GameClassifyHandler, whose message hands the response text to parseClassifies.
 * parseClassifies rebuilds the classifies list and notifies ClassifyAdapter. The progress bar is
 * shown when a request starts and hidden at the end of every parse, whatever the outcome. A pull
 * on the list runs the same request, while onResume() fetches only when nothing is held yet; onDestroy() drops
 * pending handler messages before the base onDestroy() runs.
 */
package com.garsatix.longmao.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ProgressBar;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.garsatix.longmao.AllGameVideosActivity;
import com.garsatix.longmao.AppBase;
import com.garsatix.longmao.GameListActivity;
import com.garsatix.longmao.R;
import com.garsatix.longmao.RoomsGridActivity;
import com.garsatix.longmao.model.Classify;
import com.garsatix.longmao.model.ClassifyItem;
import com.garsatix.longmao.model.ClassifyViewHolder;
import com.garsatix.longmao.net.HttpRequestTask;
import com.garsatix.longmao.util.AppConfig;
import com.garsatix.longmao.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GameFragment extends BaseFragment {
	
    PullToRefreshListView listView;
    /**
     * Built at construction, so every request shares this one handler and onDestroy() can clear its what-0
     * messages.
     */
    Handler handler = new GameClassifyHandler(this);
    private ClassifyAdapter adapter;
    /**
     * Holds the Classify entries that ClassifyAdapter reads directly; parseClassifies clears and
     * refills this same list rather than replacing it.
     */
    private List classifies = new ArrayList();
    private ProgressBar progressBar;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.pull_to_refresh_listview_layout, null);
		progressBar = (ProgressBar)view.findViewById(R.id.progress_bar);
		listView = (PullToRefreshListView)view.findViewById(R.id.pull_to_refresh_listView);		
		// A pull reruns requestClassifies, which replaces the current categories once a successful
		// response is parsed.
		listView.setOnRefreshListener(new ClassifyRefreshListener(this));
		adapter = new ClassifyAdapter();
        listView.setAdapter(adapter);
        return view;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		loadIfEmpty();
	}
	
	public void loadIfEmpty() {
		// The list is empty both when nothing has loaded yet and when the last successful response
		// had no data, so either case triggers a fetch.
		if (classifies.isEmpty())
			requestClassifies();
	}

	@Override
	public void onPause() {
		super.onPause();
	}	

	public void requestClassifies() {
		// Hidden again at the end of parseClassifies on every path, including a null response or
		// unreadable JSON.
		progressBar.setVisibility(View.VISIBLE);
		HttpRequestTask task = new HttpRequestTask(getActivity(), handler, false);
		task.setUrl(AppConfig.serverUrl + "GameClassifyPage");
		task.start();
	}
	
	public void parseClassifies(String json) {
		if (json != null) {
        	try {
				JSONObject jsonRoot = new JSONObject(json);
				if (jsonRoot != null) {
					String status = jsonRoot.getString("status");
					String info = jsonRoot.getString("info");
					// Only status "1" counts as success; getString throws if status or info is
					// absent, which lands in the outer catch and still hides the progress bar.
					if (status != null && status.equals("1")) {
						classifies.clear();
						JSONArray datas = jsonRoot.getJSONArray("data");
						if (datas != null) {
							int len = datas.length();
							if (len != 0) {
		            			for (int i=0; i<len; i++){
		            				JSONObject objs = (JSONObject)datas.opt(i);
		            				Classify classify = null;
									// If classify_id isn't numeric or a key is missing, classify
									// stays null and this category's items are parsed but not
									// kept. Example: classify_id "3" with two content entries
									// gives a Classify with id 3 holding two items.
									try {
										classify = new Classify(Integer.valueOf(objs.getString("classify_id")), objs.getString("classify_name"));
									} catch (NumberFormatException e) {
										e.printStackTrace();
									} catch (JSONException e) {
										e.printStackTrace();
									}
		            				
		            				JSONArray array = objs.getJSONArray("content");
		            				int length = array.length();
		            	        	if (length != 0){
		            	        		for (int j=0; j<length; j++){
		            	        			JSONObject o = (JSONObject)array.opt(j);
		            	        			ClassifyItem item = new ClassifyItem();
		            	        			item.parse(o);
		            	        			if (classify != null)
		            	        				classify.items.add(item);
		            	        		}   	        		
		            	        	}
		            	        	classifies.add(classify);
		            			}
							} else if (info != null) {
	            				ToastUtil.show(getActivity(), info);
							}
						}
					}
					else {
						ToastUtil.show(getActivity(), info);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// After any clear, even one an empty array or a later parse error follows.
			adapter.notifyDataSetChanged();
        } else {
        	// A null response means the request produced no text; the network toast is shown only
        	// when isAdded() returns true.
        	if (isAdded())
        		ToastUtil.show(AppBase.getInstance().getBaseContext(), getString(R.string.check_net));
        }
		progressBar.setVisibility(View.GONE);
	}
	
	@Override
	public void onCategoryClick(Object... args) {
		super.onCategoryClick(args);
	
		// A category opens its paged game grid.
		Classify classify = (Classify) args[0];
		startActivity(new Intent(getActivity(), GameListActivity.class).putExtra("title", classify.name).putExtra("game_category_id", classify.id));
	}

	@Override
	public void onVideoClick(Object... args) {
		super.onVideoClick(args);
		// A game with live rooms opens them (RoomsGridActivity), any other its videos.
		ClassifyItem item = (ClassifyItem) args[0];
		startActivity(new Intent(getActivity(), item.liveCount > 0 ? RoomsGridActivity.class : AllGameVideosActivity.class)
				.putExtra("title", item.gameName).putExtra("game_name", item.gameName).putExtra("game_id", item.gameId).putExtra("is_live", 1));
	}

	@Override
	public void onDestroy() {
		// Removing queued what-0 messages keeps parseClassifies from running after onDestroy().
		if (handler != null)
			handler.removeMessages(0);
		super.onDestroy();
	}

	public class ClassifyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return classifies.size();
        }

        @Override
        public Object getItem(int position) {
            return classifies.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {   
        	// One row per Classify; a recycled row reuses the ClassifyViewHolder stored in its
        	// tag, so only new rows inflate and look up their views.
        	Classify classify = (Classify) classifies.get(position);
        	ClassifyViewHolder holder = null;
        	if (convertView == null) {
        		holder = new ClassifyViewHolder(GameFragment.this);
        		convertView = LayoutInflater.from(getActivity()).inflate(R.layout.categroy_item_4_son, null);
        		holder.initViews(convertView);
        		convertView.setTag(holder);
        	} else {
        		holder = (ClassifyViewHolder) convertView.getTag();
        	}
        	holder.bind(classify);
			return convertView;
        }
    }
}
