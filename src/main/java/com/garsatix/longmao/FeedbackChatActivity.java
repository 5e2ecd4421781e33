/*
 * Shows the signed-in user's feedback thread and lets them send new feedback. fetchFeedbacks posts
 * user_id to getFeedbacks, and submitFeedback posts user_id and content to addFeedback. Each
 * request runs on an HttpRequestTask with its own handler. handleFeedbackList and handleSendResult
 * parse JSON replies carrying status, info and data. Both of them change the messages list that
 * the FeedbackAdapter shows, then refresh the list on the UI thread and scroll to the last entry.
 * A successful send also stores money and level in the shared user session and records a
 * ChatMessage in AppConfig.chatMessages.
 */
package com.garsatix.longmao;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.garsatix.longmao.model.ChatMessage;
import com.garsatix.longmao.net.HttpRequestTask;
import com.garsatix.longmao.util.AppConfig;
import com.garsatix.longmao.util.FeedbackItem;
import com.garsatix.longmao.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FeedbackChatActivity extends BaseActivity implements
		View.OnClickListener {
	private TextView titleView;
	private Button sendButton;
	private EditText messageInput;
	private ListView chatList;
	private com.garsatix.longmao.util.FeedbackAdapter chatAdapter;

	Dialog progressDialog;
	/**
	 * There are separate handlers so that send replies and list replies go to different tasks.
	 */
	Handler sendHandler = new FeedbackMessageHandler(this);
	Handler loadHandler = new FeedbackLoadHandler(this);
	/**
	 * This list is shared by both reply parsers and the adapter, and it holds FeedbackItem
	 * objects.
	 */
	List<Object> messages = new ArrayList<Object>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.feedback_chat_layout);
		
		initViews();
		initData();
	}
	
	private void initViews(){
		titleView = (TextView) findViewById(R.id.top_layout_title);
		if (titleView != null) {
			titleView.setText(R.string.feedback);
		}

		chatList = (ListView) findViewById(R.id.listview);
		if (chatList != null) {
			// The list is disabled, so its rows take no clicks.
			chatList.setEnabled(false);
		}
		sendButton = (Button) findViewById(R.id.btn_send);
		sendButton.setOnClickListener(this);
		messageInput = (EditText) findViewById(R.id.et_sendmessage);
	}
	
	public void backAction(View view){
		onBackPressed();
		overridePendingTransition(android.R.anim.fade_in, R.anim.right_out); 
	}
	
	private void initData(){
		// Without a login no fetch starts and the thread stays empty; the adapter is attached
		// either way.
		if(AppConfig.isLoggedIn){
			fetchFeedbacks();
		}
		
		chatAdapter = new com.garsatix.longmao.util.FeedbackAdapter(this, messages);
		chatList.setAdapter(chatAdapter);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_send:
			sendFeedback();
			break;
		}
	}

	private void sendFeedback() {
		String text = messageInput.getText().toString();
		// Login is checked before the text, so a signed-out user with empty input sees the login
		// hint, not feedback_null.
		if(!AppConfig.isLoggedIn){
			ToastUtil.show(this, getBaseContext().getString(R.string.unlogin_hint));
		}else if (text.length() > 0) {
			progressDialog = com.garsatix.longmao.util.DialogUtil.getInstance().createLoadingDialog(this, R.string.uploading_feedback);
			submitFeedback(text);
		} else {
			ToastUtil.show(this, getString(R.string.feedback_null));
		}
	}

	/*
	 * 提交反馈信息
	 */
	public void submitFeedback(String text) {
		HttpRequestTask t = new HttpRequestTask(this, sendHandler, false);
		String[] params = { "user_id", "content" };
		String[] pValues = { AppBase.getInstance().userSession.userId, text };
		// The endpoint is serverUrl with "addFeedback" appended and no separator added, so
		// serverUrl must already end with one.
		t.setUrl(AppConfig.serverUrl + "addFeedback");
		// Keys and values pair up by index: user_id goes with the session user id, and content
		// goes with the text.
		t.setKeys(params);
		t.setValues(pValues);
		t.start();
	}
	
	/*
	 * 获取反馈信息列表
	 */
	public void fetchFeedbacks(){
		HttpRequestTask t = new HttpRequestTask(this, loadHandler, false);
		String[] params = { "user_id" };
		String[] pValues = { AppBase.getInstance().userSession.userId };
		t.setUrl(AppConfig.serverUrl + "getFeedbacks");
		t.setKeys(params);
		t.setValues(pValues);
		t.start();
	}
	
	
	public void handleSendResult(String result){
		if(result != null){
			try {
				JSONObject obj = new JSONObject(result);
				if(obj != null){
					// getString throws JSONException if status or info is absent, which drops to
					// the outer catch without telling the user.
					String status = obj.getString("status");
					String info = obj.getString("info");
					if(status != null && status.equals("1")){
						
						JSONObject data = obj.getJSONObject("data");
						// The input is cleared only once status is "1", so a failed send keeps the
						// typed text.
						messageInput.setText("");
						if (data != null) {
							String tip =  null;
							try {
								// addmoney, money and user_level arrive as strings. If one is not
								// a decimal integer, the NumberFormatException is caught below,
								// and no reply item, dialog or ChatMessage is added. The input is
								// already cleared by then, and any fields parsed earlier are
								// already stored.
								int addColds = Integer.valueOf(data.getString("addmoney"));
								AppBase.getInstance().userSession.money = Integer.valueOf(data.getString("money"));
								AppBase.getInstance().userSession.userLevel = Integer.valueOf(data.getString("user_level"));
								
								// tip is the thank-you text followed by reward_gold formatted with
								// the reward amount.
								if(AppConfig.isLoggedIn)
									tip = getString(R.string.thank_feedback)+String.format(getString(R.string.reward_gold), addColds);
								else 
									tip = getString(R.string.thank_feedback)+"建议登录以得到奖励";
								// The server's answer to this feedback is appended as an admin
								// entry.
								FeedbackItem item = new FeedbackItem();
								item.setBackTime(data.getString("back_time"));
								item.setAdmin(true);
								item.setContent(data.getString("back_content"));
								messages.add(item);
								
								// runOnUiThread lets this work from whichever thread delivers the
								// reply. messages.size() - 1 is the item just added.
								this.runOnUiThread(new Runnable(){

									@Override
									public void run() {
										refreshAndScroll(messages.size() - 1);
										
									}});
								
								com.garsatix.longmao.util.DialogUtil.getInstance().showMessageDialog(this, tip);
								AppConfig.chatMessages.add(new ChatMessage(tip));
							} catch (NumberFormatException e) {
								e.printStackTrace();
							}  catch (JSONException e) {
								e.printStackTrace();
							}
						} else {
							com.garsatix.longmao.util.DialogUtil.getInstance().showMessageDialog(this, getString(R.string.thank_feedback));
							AppConfig.chatMessages.add(new ChatMessage(getString(R.string.thank_feedback)));
						}
					}else{
						if(info != null)
							ToastUtil.show(this, info);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}else{
			ToastUtil.show(this, getString(R.string.check_net));
		}
	}
	
	void refreshAndScroll(int position){
		chatAdapter.notifyDataSetChanged();
		chatList.setSelection(position);
	}
	
	public void handleFeedbackList(String jsonfeedback){
		if(jsonfeedback != null){
			try {
				JSONObject obj = new JSONObject(jsonfeedback);
				if(obj != null){
					String status = obj.getString("status");
					String info = obj.getString("info");
					if(status != null && status.equals("1")){
						JSONArray data = obj.getJSONArray("data");
						if (data != null) {
							int lenght = data.length();
							// The list is cleared only after data is read, so a reply without data
							// leaves the old thread on screen.
							messages.clear();
							for (int i = 0; i < lenght; i++) {
								// opt gives null for a non-object entry. An empty FeedbackItem is
								// still added, so the list keeps the array's length. A missing
								// field stops filling that item, and its later fields stay unset.
								JSONObject o = (JSONObject) data.opt(i);
								FeedbackItem item = new FeedbackItem();
								if (o != null) {
									try {
										item.setBackTime(o.getString("back_time"));
										item.setContent(o.getString("back_content"));
										// type 1 marks an admin reply; any other value is the
										// user's own message.
										if (1 == o.getInt("type")) {
											item.setAdmin(true);
										}else{
											item.setAdmin(false);
										}
									} catch (JSONException e) {
										e.printStackTrace();
									}
								}
								messages.add(item);
								
							}
							// setN captures the entry count so that run scrolls to lenght - 1, the
							// last entry. With an empty array that position is -1.
							FeedbackChatActivity.this.runOnUiThread(new Runnable(){
								private int n;
								@Override
								public void run() {
									refreshAndScrollPosition(n- 1);
									
								}
								private Runnable setN(int nn){
									n = nn;
									return this;
								}
							}.setN(lenght));
						}
					}else{
						if(info != null)
							ToastUtil.show(this, info);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}else{
			ToastUtil.show(this, getString(R.string.check_net));
		}
	}

	void refreshAndScrollPosition(int position) {
			chatAdapter.notifyDataSetChanged();
			chatList.setSelection(position);
	}

	/**
	 * Back leaves the screen and is consumed; other keys keep their normal job.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode != KeyEvent.KEYCODE_BACK)
			return super.onKeyDown(keyCode, event);
		goBack();
		return true;
	}

	private void goBack() {
		onBackPressed();
		overridePendingTransition(android.R.anim.fade_in,R.anim.right_out);
	}
}
