/*
 * Shows the user's personal messages in a pull-to-refresh list. loadMessages posts the user id to
 * the getMessages endpoint, and the inner handler passes the reply to parseMessages and ends the
 * refresh animation. parseMessages rebuilds two parallel lists: messages holds a RoomState per
 * entry and items the MessageItem that MessageAdapter draws, so index i matches in both. Tapping
 * an entry's check button marks it read, reports a statistic through StatisticIntentService and
 * opens the video detail screen when the entry has a play URL.
 */
package com.garsatix.longmao.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.garsatix.longmao.AppBase;
import com.garsatix.longmao.DemandVideoDetail;
import com.garsatix.longmao.R;
import com.garsatix.longmao.model.RoomState;
import com.garsatix.longmao.net.HttpRequestTask;
import com.garsatix.longmao.notification.StatisticIntentService;
import com.garsatix.longmao.util.AppConfig;
import com.garsatix.longmao.util.AppLog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MessageListFragment extends Fragment implements AdapterView.OnItemClickListener {
	private ProgressBar progressBar;
	private PullToRefreshListView listView;
	
	/**
	 * Holds MessageItem objects, kept index-aligned with the RoomState objects in messages by
	 * parseMessages.
	 */
	private List items;
	public List messages;
	
	private MessageAdapter adapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		items = new ArrayList();
		messages = new ArrayList();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.pull_to_refresh_listview_layout, null);
		progressBar = (ProgressBar) view.findViewById(R.id.progress_bar);

		listView = (PullToRefreshListView) view.findViewById(R.id.pull_to_refresh_listView);
		listView.setOnItemClickListener(this);

		// Only pulling down reloads the list; the pull-up callback is left empty.
		listView.setOnRefreshListener(new OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				loadMessages();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			}
		});

		adapter = new MessageAdapter();
		listView.setAdapter(adapter);
		
		// The first load starts as soon as the view is built, and the list stays empty until the
		// reply is parsed.
		loadMessages();
		return view;
	}
	
	@Override
	public void onResume() {
		// Rebinding on resume redraws the envelope icons, so an entry marked read by
		// CheckClickListener shows as opened after returning from the detail screen.
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
		super.onResume();
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	public void loadMessages() {
		String[] keys = new String[] {"user_id"};
		// Sends an empty user_id when not logged in, so the request is still made.
		String[] values = new String[] {AppConfig.isLoggedIn ? AppBase.getInstance().userSession.userId : ""};
		HttpRequestTask requestTask = new HttpRequestTask(getActivity(), handler, false);
		requestTask.setUrl(AppConfig.serverUrl + "getMessages");
		requestTask.setKeys(keys);
		requestTask.setValues(values);
		requestTask.start();
	}
	
	protected void parseMessages(String data) {
		// Expects status, info and data.personalmessage, an array of objects each holding
		// videoinfo. Only status "1" replaces the lists; any other status leaves the previous
		// entries shown.
		try {
			final JSONObject jsonObject = new JSONObject(data);
			
			if (jsonObject != null) {
				String status = jsonObject.getString("status");
				String info = jsonObject.getString("info");
				
				if (status != null && status.equals("1")) {
					JSONArray array = jsonObject.getJSONObject("data")
							.getJSONArray("personalmessage");
					if (array != null) {
						int count = array.length();
						int i = 0;
						// Both lists are cleared together and filled in the same loop, so position
						// i names the same entry in each.
						messages.clear();
						items.clear();
						for (i=0; i < count; i++) {
							JSONObject obj = (JSONObject) array.opt(i);
							JSONObject object = obj.getJSONObject("videoinfo");
							RoomState roomState = new RoomState();
							roomState.parse(object);
							messages.add(roomState);
							
							// The row text is the video_name from videoinfo, the same object that
							// fills the RoomState.
							String name = object.getString("video_name");
							MessageItem messageItem = new MessageItem(name);
							items.add(messageItem);
						}
						
						adapter.notifyDataSetChanged();
					}
				}
			}
		} catch (JSONException e) {
			// The lists may have been cleared or half filled before the error.
			adapter.notifyDataSetChanged();
		}
	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			if (msg.what == 0) {
				Bundle data = msg.getData();
				if (data != null) {
					String result = (String)data.get("webContent");
					
					if (result != null) {
						parseMessages(result);
					} 
				}
			}
			// Runs for every message, whatever its code or content, so a failed or empty reply
			// still ends the pull-to-refresh spinner.
			listView.onRefreshComplete();
		}
	};
	
	/**
	 * read starts false and is lost on every reload, because parseMessages creates fresh items.
	 */
	public class MessageItem {
		public String text;
		public boolean read;
		
		public MessageItem(String text) {
			this.text = text;
			this.read = false;
		}
	}
	
	private class MessageAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Ids are just positions; entries carry no stable id across reloads.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			MessageItem item = (MessageItem) items.get(position);
			ViewHolder vh;
			AppLog.log("mitongbtnclick", "getView=" + position);
			if (convertView == null) {
				vh = new ViewHolder();
				convertView = LayoutInflater.from(getActivity()).inflate(
						R.layout.personal_message_item, null);
				vh.findViews(convertView);
				convertView.setTag(vh);
			} else {
				vh = (ViewHolder) convertView.getTag();
			}
			
			// A new listener is attached on each bind because convertView is reused, and the
			// position must be the one now shown, not the one the view was first built for.
			vh.checkButton.setOnClickListener(new CheckClickListener(position));

			vh.bind(item);
			return convertView;
		}

	}
	
	private class CheckClickListener implements View.OnClickListener {

		private int position;
		
		public CheckClickListener(int position) {
			this.position = position;
			AppLog.log("mitongbtnclick", "onCheckBtnClickListener="+position);
		}
		
		@Override
		public void onClick(View v) {
			AppLog.log("mitongbtnclick", "position="+position);
			// position indexes both parallel lists, so it relies on them being unchanged since
			// this row was bound.
			RoomState curState = (RoomState) messages.get(position);
			MessageItem item = (MessageItem) items.get(position);
			// Only the model changes here; the icon updates on the next bind, such as the
			// notifyDataSetChanged in onResume.
			item.read = true;
			
			String userId = AppConfig.isLoggedIn ? AppBase.getInstance().userSession.userId : "";
			
			String [] keys = {"user_id", "type", "target_id"};
			// Statistic code 2 with type "0" and the video's id as target; the user id is empty
			// when logged out.
			String [] values = {userId, "0", curState.id};
			intent = new Intent(getActivity(), StatisticIntentService.class);
			intent.putExtra("statistic_code", 2);
			intent.putExtra("keys", keys);
			intent.putExtra("values", values);
			getActivity().startService(intent);

			// The detail screen is started without extras, so the chosen entry reaches it only
			// through this app-wide field, which is set even when no screen opens.
			AppBase.getInstance().roomState = curState;
		    if (curState != null && curState.playUrl != null) {
		    	Intent intent = new Intent(getActivity(), DemandVideoDetail.class);
				startActivity(intent);
				getActivity().overridePendingTransition(R.anim.right_in, android.R.anim.fade_out);
		    }
		}
		
	}
	
	private Intent intent;
	
	class ViewHolder {
		ImageView stateIcon;
		TextView contentView;
		Button checkButton;

		void findViews(View parent) {
			stateIcon = (ImageView) parent.findViewById(R.id.personal_msg_state_img);
			contentView = (TextView) parent.findViewById(R.id.personal_message_content_txt);
			checkButton = (Button) parent.findViewById(R.id.check_msg_btn);
		}

		void bind(MessageItem item) {
			// Both branches set a background, so a recycled row never keeps the previous row's
			// envelope icon.
			if (item.read) {
				stateIcon.setBackgroundResource(R.drawable.envelope_opened);
			} else {
				stateIcon.setBackgroundResource(R.drawable.envelope_closed);
			}
			contentView.setText(item.text);
		}

	}
	
}
