/*
 * Shows the user's feedback exchanges as a chat list and sends new feedback to the server.
 * onCreateView wires the send button and calls setupList, which starts the getFeedbacks request
 * for a logged-in user; handleFeedbacksResult turns such a reply into the shared messages list. A
 * send runs submitFeedback, sendFeedback, FeedbackHandler and handleSendResult, which appends the
 * server's answer and updates the session's money and level. After each list change a Runnable on
 * the UI thread refreshes the adapter and selects the newest row.
 */
package com.garsatix.longmao.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.garsatix.longmao.AppBase;
import com.garsatix.longmao.R;
import com.garsatix.longmao.model.ChatMessage;
import com.garsatix.longmao.net.HttpRequestTask;
import com.garsatix.longmao.util.AppConfig;
import com.garsatix.longmao.util.DialogUtil;
import com.garsatix.longmao.util.FeedbackAdapter;
import com.garsatix.longmao.util.FeedbackItem;
import com.garsatix.longmao.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Chat-style feedback screen. It loads earlier feedback exchanges and posts new feedback, and both
 * are gated on AppConfig.isLoggedIn.
 */
public class FeedbackFragment extends Fragment {

	private TextView titleView;

	/**
	 * Opened by submitFeedback before sending; FeedbackHandler dismisses it when the addFeedback
	 * reply arrives, so it must be set by then.
	 */
	Dialog progressDialog;
	private ListView listView;
	private FeedbackAdapter adapter;
	private EditText inputEdit;
	private Button sendButton;

	Handler addFeedbackHandler = new FeedbackHandler(this);

	/**
	 * Backing list given to FeedbackAdapter; the result methods change it and the scroll tasks
	 * then call notifyDataSetChanged.
	 */
	List<FeedbackItem> messages = new ArrayList<FeedbackItem>();

	Handler feedbacksHandler = new FeedbackListHandler(this);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	/**
	 * Only a logged-in user triggers the history request; a guest keeps an empty list under the
	 * adapter.
	 */
	private void setupList() {

		if (AppConfig.isLoggedIn) {
			loadFeedbacks();
		}

		adapter = new FeedbackAdapter(getActivity(), messages);
		listView.setAdapter(adapter);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.feedback_chat_layout, null);

		titleView = (TextView) view.findViewById(R.id.top_layout_title);
		// findViewById returns null when the layout has no such id, so the title is set only if
		// present.
		if (titleView != null) {
			titleView.setText(R.string.feedback);
		}

		listView = (ListView) view.findViewById(R.id.listview);
		sendButton = (Button) view.findViewById(R.id.btn_send);
		sendButton.setOnClickListener(new SendClickListener(this));

		inputEdit = (EditText) view.findViewById(R.id.et_sendmessage);

		setupList();

		return view;
	}

	@Override
	public void onResume() {
		super.onResume();

	}

	/**
	 * Login is checked before content, so a guest gets the unlogin hint even with text typed;
	 * empty text gets feedback_null, and any other text, even only spaces, opens the loading
	 * dialog and is sent.
	 */
	final void submitFeedback() {
		String content = inputEdit.getText().toString();
		if (!AppConfig.isLoggedIn) {
			ToastUtil.show(
					getActivity(),
					AppBase.getInstance().getResources()
							.getString(R.string.unlogin_hint));
		} else if (content.length() > 0) {
			progressDialog = DialogUtil.getInstance().showLoading(getActivity(), R.string.uploading_feedback);
			sendFeedback(content);
		} else {
			ToastUtil.show(
					getActivity(),
					AppBase.getInstance().getResources()
							.getString(R.string.feedback_null));
		}
	}

	/**
	 * Keys and values are parallel arrays, so user_id pairs with the session userId and content
	 * with the text; the reply goes to addFeedbackHandler.
	 */
	public void sendFeedback(String content) {
		HttpRequestTask task = new HttpRequestTask(getActivity(),
				addFeedbackHandler, false);
		String[] names = { "user_id", "content" };
		String uid = AppBase.getInstance().userSession.userId;
		String[] values = { uid, content };
		task.setUrl(com.garsatix.longmao.util.AppConfig.serverUrl + "addFeedback");
		task.setKeys(names);
		task.setValues(values);
		task.start();
	}

	public void loadFeedbacks() {
		HttpRequestTask task = new HttpRequestTask(getActivity(),
				feedbacksHandler, false);
		String[] names = { "user_id" };
		String uid = AppBase.getInstance().userSession.userId;
		String[] values = { uid };
		task.setUrl(com.garsatix.longmao.util.AppConfig.serverUrl + "getFeedbacks");
		task.setKeys(names);
		task.setValues(values);
		task.start();
	}

	/**
	 * A null reply means no response arrived; it only toasts check_net, and only while attached.
	 */
	public void handleSendResult(String json) {
		if (json != null) {
			JSONObject obj;
			try {
				obj = new JSONObject(json);
				// Returns without touching views or state when isAdded() is false.
				if (!isAdded() || obj == null)
					return;
				// getString throws when status or info is missing; the outer catch logs it and the
				// user sees nothing.
				String status = obj.getString("status");
				String info = obj.getString("info");
				if (status != null && status.equals("1")) {

					JSONObject dataObj = obj.getJSONObject("data");
					inputEdit.setText("");
					if (dataObj != null) {
						try {

							// The numbers arrive as strings, "5" giving 5; non-numeric text throws
							// NumberFormatException, skipping the row and dialog, though session
							// fields parsed earlier stay updated.
							int add_money = Integer.valueOf(dataObj
									.getString("addmoney"));
							AppBase.getInstance().userSession.money = Integer
									.valueOf(dataObj.getString("money"));
							AppBase.getInstance().userSession.userLevel = Integer
									.valueOf(dataObj.getString("user_level"));
							// With add_money 5 the text is thank_feedback plus reward_gold
							// formatted with 5; it stays empty if the fragment detached meanwhile.
							String reward = "";
							if (isAdded()) {
								if (AppConfig.isLoggedIn) {
									reward = getString(R.string.thank_feedback)
											+ String.format(
													getString(R.string.reward_gold),
													add_money);
								} else {
									reward = getString(R.string.thank_feedback)
											+ "建议登录以得到奖励";
								}
							}
							// back_time and back_content are read after the session update, so a
							// missing one leaves money and level changed but adds no row.
							FeedbackItem item = new FeedbackItem();
							item.setBackTime(dataObj.getString("back_time"));
							item.setAdmin(true);
							item.setContent(dataObj.getString("back_content"));
							messages.add(item);

							getActivity().runOnUiThread(
									new ScrollToLastTask(this));

							DialogUtil.getInstance().showMessageDialog(
									getActivity(), reward);
							AppConfig.chatMessages.add(new ChatMessage(reward));
						} catch (NumberFormatException e) {
							e.printStackTrace();
						} catch (JSONException e) {
							e.printStackTrace();
						}
					} else {
						DialogUtil.getInstance().showMessageDialog(getActivity(),
								getString(R.string.thank_feedback));
						AppConfig.chatMessages.add(new ChatMessage(
								getString(R.string.thank_feedback)));
					}

				} else {
					if (info != null) {
						ToastUtil.show(getActivity(), info);
					}
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}

		} else {
			if (isAdded())
				ToastUtil.show(
						AppBase.getInstance().getBaseContext(),
						getString(R.string.check_net));
		}
	}

	/**
	 * Takes an index, not a count: with 4 messages ScrollToLastTask passes 3. The adapter is
	 * refreshed before selecting so the new row exists.
	 */
	void scrollToLast(int size) {
		adapter.notifyDataSetChanged();
		listView.setSelection(size);
	}

	/**
	 * On status "1" the whole history is replaced; type 1 marks a reply from the admin side,
	 * anything else the user's own message. A null entry or one missing a field is still added,
	 * empty or partly filled, so rows match the array length.
	 */
	public void handleFeedbacksResult(String json) {
		if (json != null) {
			JSONObject obj;
			try {
				obj = new JSONObject(json);
				if (!isAdded() || obj == null)
					return;
				String status = obj.getString("status");
				String info = obj.getString("info");
				if (status != null && status.equals("1")) {

					JSONArray lists = obj.getJSONArray("data");
					if (lists != null) {
						messages.clear();
						int count = lists.length();
						for (int i = 0; i < count; i++) {
							JSONObject temp = (JSONObject) lists.opt(i);
							FeedbackItem item = new FeedbackItem();
							if (temp != null) {
								try {
									item.setBackTime(temp.getString("back_time"));
									item.setContent(temp
											.getString("back_content"));
									if (1 == temp.getInt("type")) {
										item.setAdmin(true);
									} else {
										item.setAdmin(false);
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
							messages.add(item);
						}
						getActivity().runOnUiThread(
								new ScrollToPositionTask(this, count));
					}

				} else {
					if (info != null) {
						ToastUtil.show(getActivity(), info);
					}
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}

		} else {
			if (isAdded())
				ToastUtil.show(
						AppBase.getInstance().getBaseContext(),
						getString(R.string.check_net));
		}
	}

	void scrollToPosition(int position) {
		adapter.notifyDataSetChanged();
		listView.setSelection(position);
	}

	@Override
	public void onDestroy() {
		// Drops queued what-0 results for addFeedbackHandler before super.onDestroy().
		if (addFeedbackHandler != null)
			addFeedbackHandler.removeMessages(0);
		super.onDestroy();
	}

}
