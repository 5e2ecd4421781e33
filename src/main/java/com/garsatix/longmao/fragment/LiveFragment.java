/*
 * Shows a live-room list topped by a broadcast schedule, loaded by two requests that run side by
 * side. Room results are parsed by parseLiveRooms through LiveHandler, and the schedule request is
 * bound to broadcastHandler, whose JSON parseBroadcasts reads. Both parsers rebuild their list,
 * append a sentinel entry and notify LiveAdapter. The adapter lays out four fixed rows (two
 * section titles around two schedule rows), followed by rows that each show two rooms. The lists
 * are created in onCreate(), and getCount and the parsers rely on them; onResume() and a pull both reset paging
 * and reload both lists.
 */
package com.garsatix.longmao.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.garsatix.longmao.AppBase;
import com.garsatix.longmao.R;
import com.garsatix.longmao.RoomDetailActivity;
import com.garsatix.longmao.model.AppSettings;
import com.garsatix.longmao.model.LiveViewHolder;
import com.garsatix.longmao.net.HttpRequestTask;
import com.garsatix.longmao.util.AppConfig;
import com.garsatix.longmao.util.AppLog;
import com.garsatix.longmao.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LiveFragment extends Fragment implements AdapterView.OnItemClickListener {
	ProgressBar progressBar;
	PullToRefreshListView listView;

    private LiveAdapter adapter;
    private int isLive;
    private int categoryId;
    private int gameId;
    /**
     * Number of rows before the first room pair (title, two schedule rows, title); getCount adds
     * it and getView subtracts it to map a row to room indexes.
     */
    private final int fixedCount = 4;   
    /**
     * Filled by parseLiveRooms with AppSettings entries and, after a successful parse, ending with
     * a sentinel whose type is -1; LiveAdapter renders rooms only when that sentinel is last.
     */
    private List liveRooms;
    /**
     * Broadcast entries: at most broadcastLimit real ones, plus a trailing sentinel whose state is
     * -1.
     */
    private List broadcasts;

    
    Handler broadcastHandler = new BroadcastHandler(this);
	Handler liveRoomHandler = new LiveHandler(this);
	
    /**
     * Page number sent in the room request; it starts at 1, grows by one for each non-empty
     * response, and is reset to 1 by resetAndLoad and by a pull.
     */
    int page = 1;
    /**
     * Caps the schedule at two entries, matching the two schedule rows at positions 1 and 2.
     */
    private int broadcastLimit = 2;
    private int broadcastCount = 0;
    private Boolean enabled = true; 
    
    
    private Boolean broadcastsLoaded;
    /**
     * Packs the three ids into the arguments bundle that onCreate() reads back; game_id is later sent as
     * the room_type segment of the room URL.
     */
    public static LiveFragment newInstance(int gameId, int isLive, int categoryId) {		
    	LiveFragment fragment = new LiveFragment();
        Bundle args = new Bundle();
        args.putInt("is_live", isLive);
        args.putInt("game_id", gameId);
        args.putInt("anchor_category_id", categoryId);
        fragment.setArguments(args);
        return fragment;
    }
    
    @Override
	public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
		// The lists are created before the schedule request because parseBroadcasts clears and
		// fills broadcasts, and getCount reads liveRooms.
		liveRooms = new ArrayList();
		broadcasts = new ArrayList();
		isLive = getArguments().getInt("is_live");
		categoryId = getArguments().getInt("anchor_category_id");
		gameId = getArguments().getInt("game_id");
		requestBroadcasts();
		broadcastsLoaded = false;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.live_pull_to_refresh_listview_layout, null);
		progressBar = (ProgressBar)view.findViewById(R.id.progress_bar);
		listView = (PullToRefreshListView)view.findViewById(R.id.pull_to_refresh_listView);		
		listView.setOnRefreshListener(new LiveRefreshListener(this));
		adapter = new LiveAdapter();
        listView.setAdapter(adapter);
		return view;
	}
	
	@Override
	public void onResume() {
		// Each onResume() clears both lists, returns to page 1 and fires both requests before the base
		// onResume() runs.
		resetAndLoad(); 
		broadcastsLoaded = false;
		super.onResume();
	}
	
	public void resetAndLoad(){
		page = 1;
		// The null checks cover a call made before onCreate() has created the lists.
		if (liveRooms != null)
			liveRooms.clear();
		if (broadcasts != null)
			broadcasts.clear();
		// The list must hear of the cleared rows before its next layout.
		if (adapter != null)
			adapter.notifyDataSetChanged();
		requestLiveRooms();
		requestBroadcasts();
	}
	
	public void requestLiveRooms() {	
		HttpRequestTask task = new HttpRequestTask(getActivity(), liveRoomHandler, false);
		// Example: page 2, isLive 1, categoryId 5 and gameId 7 give
		// livePage/p/2/pnum/10/is_live/1/anchorclassify_id/5/room_type/7 appended to AppConfig.serverUrl.
		task.setUrl(AppConfig.serverUrl + String.format("livePage/p/%d/pnum/10/is_live/%d/anchorclassify_id/%d/room_type/%d", page, isLive, categoryId, gameId));
		task.start();
	}
	
	public void requestBroadcasts() {
		HttpRequestTask task = new HttpRequestTask(getActivity(), broadcastHandler, false);
		task.setUrl(AppConfig.serverUrl + AppConfig.BROADCAST_PATH);
		task.start();
	}
	
	/**
	 * Same request as requestBroadcasts, but join() makes the caller wait until the task's thread
	 * ends; an interruption is printed and the wait simply stops.
	 */
	public void requestBroadcastsSync() {
		HttpRequestTask task = new HttpRequestTask(getActivity(), broadcastHandler, false);
		task.setUrl(AppConfig.serverUrl + AppConfig.BROADCAST_PATH);
		task.start();
		try {
			task.join();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Both parse methods lock the fragment, so a schedule parse and a room parse never interleave
	 * their list updates.
	 */
	public synchronized void parseBroadcasts(String json) {
		if (json != null) {
        	try {
				JSONObject jsonRoot = new JSONObject(json);
				if (jsonRoot != null) {
					String status = jsonRoot.getString("status");
					String info = jsonRoot.getString("info");
					if (status != null && status.equals("1")) {
						broadcasts.clear();
						JSONArray datas = jsonRoot.getJSONArray("data");
           				
           				int length = datas.length();
           				// Example: five entries in data give broadcastCount 2 and a list of three
           				// including the sentinel; an empty data array leaves only the sentinel.
           				if (length > broadcastLimit)
           					broadcastCount = broadcastLimit;
           				else
           					broadcastCount = length;
           				
           				for (int i=0; i<broadcastCount; i++){
           					JSONObject objs = (JSONObject)datas.opt(i);
           					Broadcast broadcast = new Broadcast();
           					// A null element or a missing key leaves that Broadcast's fields null
           					// but still adds it, so the list keeps broadcastCount real entries.
           					if (objs != null) {
           						try {
           							broadcast.nickname = objs.getString("anchor_nickname");
           							broadcast.playTime = objs.getString("start-endplaytime");
           						} catch (JSONException e) {
           							e.printStackTrace();
           						}
           					}
           					broadcasts.add(broadcast);
           				}
           				// sentinel entry marking the end of the list
           				Broadcast broadcast = new Broadcast();
       					broadcast.nickname = "end";
       					broadcast.playTime = "end";
       					broadcast.state = -1;
           				broadcasts.add(broadcast);
						broadcastsLoaded = true;
					}
					else {
						if (info != null)
							ToastUtil.show(getActivity(), info);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// Notification happens for any non-null response, even a failed status or bad JSON, so
			// the rows redraw from whatever the lists now hold.
			adapter.notifyDataSetChanged();
        } else {
        	if (isAdded())
        		ToastUtil.show(AppBase.getInstance().getBaseContext(), getString(R.string.check_net));
        }
	}
	
	public synchronized void parseLiveRooms(String json) {
		if (json != null) {
        	try {
				JSONObject jsonRoot = new JSONObject(json);
				if (jsonRoot != null) {
					String status = jsonRoot.getString("status");
					String info = jsonRoot.getString("info");
					if (status != null && status.equals("1")) {
						// A successful response replaces the list rather than appending to it, so
						// only the latest page's rooms are held.
						liveRooms.clear();
						JSONArray datas = jsonRoot.getJSONArray("data");
						int length = datas.length();
	        			// page advances only when rooms came back, so an empty page is requested
	        			// again next time.
	        			if (length != 0){
	        				page += 1;
	        				for (int i=0; i<length; i++){
		        				JSONObject objs = (JSONObject)datas.opt(i);
		        				AppSettings appSetting = new AppSettings();
		        				if (objs != null) {
		        					appSetting.parse(objs);
		        				}
		        				
		        				liveRooms.add(appSetting);
		        			}
	        			}
	        			// sentinel entry marking the end of the list
	        			AppSettings appSetting = new AppSettings();
	        			// The sentinel is appended even when data is empty, which tells getView
	        			// that loading finished with no rooms.
	        			appSetting.type = -1;
	        			liveRooms.add(appSetting);				    			
	        			
					}
					else {
						if (info != null)
							ToastUtil.show(getActivity(), info);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}	
			adapter.notifyDataSetChanged();
        } else {
        	if (isAdded())
        		ToastUtil.show(AppBase.getInstance().getBaseContext(), getString(R.string.check_net));
        }
	}
	
	class Broadcast {
		/**
		 * Stays 0 for real entries; only the sentinel sets -1.
		 */
		int state;
		String nickname;
		String playTime;
	}

	@Override
	public void onDestroy() {
		// Queued what-0 room messages are removed before the base onDestroy(), so parseLiveRooms isn't
		// called afterwards.
		if (liveRoomHandler != null)
			liveRoomHandler.removeMessages(0);
		super.onDestroy();
	}

	public class LiveAdapter extends BaseAdapter {
		private LayoutInflater inflater;  
		public LiveAdapter()  
	    {  
	        inflater = (LayoutInflater)getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);  
	    }  
		// 0: section title, 1: broadcast notice, 2: pair of live rooms
		@Override
		public int getItemViewType(int position) {
			// Positions 0 and 3 are titles, 1 and 2 are schedule rows, and 4 onward are room
			// pairs; getViewTypeCount must stay 3 to match.
			if (position == 0 || position == 3)
				return 0;
			else if (position == 1 || position == 2)
				return 1;
			else
				return 2;
		}
		@Override
		public int getViewTypeCount() {
			return 3; 
		}
		
        @Override
        public int getCount() {
            // Each row holds two rooms and the sentinel takes a slot. Example: five rooms plus the
            // sentinel is 6, giving 6/2 + 4 = 7 rows, with rows 4 to 6 showing rooms 0-1, 2-3 and
            // 4.
            int nCount = liveRooms.size()/2 + fixedCount;
            AppLog.log("getView =", " nCount = " + String.valueOf(nCount));
        	return nCount; 
        }  
  
        @Override  
        public Object getItem(int position) {    
            return null;  
        }  
  
        @Override  
        public long getItemId(int position) {  
            return position;  
        }  
  
        @Override  
        public View getView(final int position, View convertView, ViewGroup parent) {
        	int viewType = getItemViewType(position);
        	AppLog.log("getView", "getView " + position + " " + convertView + " type = " + viewType);
        	LiveViewHolder holder = null;
        	// ListView recycles views only within one view type, so the layout inflated here
        	// matches the type and the tag always holds a LiveViewHolder, even for title rows.
        	if (convertView == null)  
            {    
        		holder = new LiveViewHolder(LiveFragment.this);
                switch(viewType)
                {  
                    case 0:  
                        convertView = inflater.inflate(R.layout.title_section, null);
                        break;  
                    case 1: 
                    	convertView = inflater.inflate(R.layout.live_broadcast_item, null); 
                        break;  
                    case 2:  
                        convertView = inflater.inflate(R.layout.live_categroy_item_2_son, null);
                        break;  
                }  
                if (holder != null)
                	holder.initViews(convertView);
                convertView.setTag(holder);              
            }  
            else  
            {  
                holder = (LiveViewHolder)convertView.getTag();  
            }
             
            switch(viewType)  
            {  
                case 0:   
                	TextView section = (TextView)convertView.findViewById(R.id.section_name);
                	View lineView = convertView.findViewById(R.id.divider_line);
                	// Row 0 gets the schedule heading without a divider; row 3 gets the live
                	// heading with the divider, restoring the visibility that a recycled row may
                	// have lost.
                	if (position == 0) {
                		section.setText("直播预告");
                		if (lineView != null)
                			lineView.setVisibility(View.INVISIBLE);
                	} else {
                		section.setText("正在直播");
                		lineView.setVisibility(View.VISIBLE);
                	}
                	break;  
                case 1:
                	TextView tv_roomName = (TextView)convertView.findViewById(R.id.roomname);
                	TextView tv_start_endplaytime = (TextView)convertView.findViewById(R.id.start_endplaytime);
                	if (tv_start_endplaytime != null)
                		tv_start_endplaytime.setVisibility(View.VISIBLE);
                	// Visibility is reset first because a recycled row may have been hidden on an
                	// earlier call.
                	convertView.setVisibility(View.VISIBLE);
                	if (broadcasts != null && broadcasts.size() >= 1) {
                		// Only a list ending in the sentinel counts as loaded. With size 1 there
                		// is no schedule: row 1 shows a no-plan message without a time and row 2
                		// is hidden. Size 2 fills row 1 and hides row 2, and size 3 fills both
                		// rows.
                		if (-1 == ((Broadcast)broadcasts.get(broadcasts.size()-1)).state) {
                			if (broadcasts.size() == 1){
                				if (position == 1) {
                					if (tv_roomName != null)
                						tv_roomName.setText(" 暂时没有直播计划");
                					if (tv_start_endplaytime != null)
                						tv_start_endplaytime.setVisibility(View.INVISIBLE);
                				} else
                					convertView.setVisibility(View.INVISIBLE);
                			} else if (broadcasts.size() == 2) {
                				if (position == 1) {
                					Broadcast broadcast = (Broadcast)broadcasts.get(0);
                					if (broadcast != null) {
                						if (tv_roomName != null){
                							tv_roomName.setText("主播" + broadcast.nickname);
                							tv_roomName.setSelected(true);
                						}
                						if (tv_start_endplaytime != null){
                							tv_start_endplaytime.setText(broadcast.playTime);
                							tv_start_endplaytime.setSelected(true);
                						}
                					}
                				} else
                					convertView.setVisibility(View.INVISIBLE);
                			}else if (broadcasts.size() == 3) {
                				if (position == 1) {
                					Broadcast broadcast = (Broadcast)broadcasts.get(0);
                					if (broadcast != null) {
                						if (tv_roomName != null){
                							tv_roomName.setText("主播" + broadcast.nickname);
                							tv_roomName.setSelected(true);
                						}
                						if (tv_start_endplaytime != null){
                							tv_start_endplaytime.setText(broadcast.playTime);
                							tv_start_endplaytime.setSelected(true);
                						}
                					}
                				} else if (position == 2) {
                					Broadcast broadcast = (Broadcast)broadcasts.get(1);
                					if (broadcast != null) {
                						if (tv_roomName != null){
                							tv_roomName.setText("主播" + broadcast.nickname);
                							tv_roomName.setSelected(true);
                						}
                						if (tv_start_endplaytime != null){
                							tv_start_endplaytime.setText(broadcast.playTime);
                							tv_start_endplaytime.setSelected(true);
                						}
                					}
                				}
                			}
                	
                		} else
                			convertView.setVisibility(View.INVISIBLE);
                	} else {
                		convertView.setVisibility(View.INVISIBLE);
                	}
                    break;  
                case 2:
                	// A room row is hidden when only the sentinel is present or, in the else
                	// branch below, when the last entry isn't the sentinel.
                	convertView.setVisibility(View.VISIBLE);
                	AppLog.log("getView2", "liveRoom.Size()=" + liveRooms.size());
                	if (liveRooms == null || liveRooms.size() <= 1) {
                		convertView.setVisibility(View.INVISIBLE);
                		break;
                	}
                	int lastNum = ((AppSettings)liveRooms.get(liveRooms.size()-1)).type;
                	if (-1 == lastNum) {
            			// The row position maps to two room indexes after skipping the fixed rows,
            			// so row 5 reads indexes 2 and 3. An index at the sentinel slot (size-1)
            			// yields null, and a null second room hides the right-hand area.
            			int index1 = (position - fixedCount)*2;
            			int index2 = (position - fixedCount)*2 + 1;
            			AppSettings current = null;
            			AppSettings next = null;
            			if (index1 < liveRooms.size()-1) {
            				AppLog.log("getView3", "index1=" + index1);
            				current = (AppSettings)liveRooms.get(index1);                				
            			}
            			if (index2 < liveRooms.size()-1) {
            				AppLog.log("getView3", "index2=" + index2);
            				next = (AppSettings)liveRooms.get(index2);                				
            			}
            			View root_view2 = convertView.findViewById(R.id.category_area2);
            			if (root_view2 != null) {
            				if (next == null)
            					root_view2.setVisibility(View.INVISIBLE);
            				else 
            					root_view2.setVisibility(View.VISIBLE);
            			}
            			AppLog.log("getView3", "setValues");
            			if (current != null)
            				AppLog.log("getView3", "current!=null");
            			if (next != null)
            				AppLog.log("getView3", "next!=null");
            			
            			holder.bind(current, next);

                	} else {
                		convertView.setVisibility(View.INVISIBLE);
                	}
                	break;
            }  
            return convertView;
        }  
    }

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		ToastUtil.show(getActivity(), "onItemClick");
		// Uses the clicked position directly as a liveRooms index, then follows the same steps as
		// openRoomDetail.
		AppSettings appSetting = (AppSettings)liveRooms.get(position);
		if (appSetting != null) {
			AppBase.getInstance().appSettings = appSetting;
			startActivity(new Intent(getActivity(), RoomDetailActivity.class));
			getActivity().overridePendingTransition(R.anim.right_in, android.R.anim.fade_out);
		}
	}
	
	public void openRoomDetail(AppSettings appSetting) {
		// The room is handed over through AppBase's shared appSettings field rather than the
		// Intent; a null room starts nothing.
		if (appSetting != null) {
			AppBase.getInstance().appSettings = appSetting;
			startActivity(new Intent(getActivity(), RoomDetailActivity.class));
			getActivity().overridePendingTransition(R.anim.right_in, android.R.anim.fade_out);
		}
	}
	
}
