/*
 * Shows the logged-in user's profile and lets the user edit it. onCreateView binds the views and
 * calls loadUserInfo, which fills them from AppBase's userSession and copies the editable fields
 * into editedUser. Dialogs for nickname, sex, birthday and avatar source pass the user's choices
 * to separate listener classes. saveChanges checks hasChanges against originalUser and posts to
 * "update", sending a signed parameter map and an image file when a new avatar is present. Replies
 * reach UserInfoHandler through handler.
 */
package com.garsatix.longmao.fragment;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.garsatix.longmao.AppBase;
import com.garsatix.longmao.HmacSigner;
import com.garsatix.longmao.R;
import com.garsatix.longmao.model.UserInfo;
import com.garsatix.longmao.net.HttpRequestTask;
import com.garsatix.longmao.util.AppConfig;
import com.garsatix.longmao.util.AppLog;
import com.garsatix.longmao.util.DialogUtil;
import com.garsatix.longmao.util.ToastUtil;
import com.garsatix.longmao.pay.RechargeActivity;
import com.garsatix.longmao.views.RemoteImageView;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

public class EditProfileFragment extends Fragment implements View.OnClickListener {
    private TextView usernameView;
    TextView nickname;
    private TextView idView;
    private TextView levelView;
    Button sexButton;
    Button birthdayButton;
    private Button moneyButton;
    private Button saveButton;

    private Bitmap avatarBitmap;
    RemoteImageView avatar;
    boolean saveRequested;
    /**
     * Created in loadUserInfo with setCancelable(false), so the back key cannot dismiss it while a
     * save is shown.
     */
    Dialog progressDialog;
    /**
     * Holds the session object itself, not a copy, so hasChanges compares edits against the
     * session's current values.
     */
    UserInfo originalUser;
    /**
     * Starts with the five editable fields copied from originalUser and collects the pending
     * edits.
     */
    UserInfo editedUser;

    private Handler handler = new UserInfoHandler(this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.account_detail, null);

        usernameView = (TextView) root.findViewById(R.id.detail_username);
        nickname = (TextView) root.findViewById(R.id.detail_nickname);
        nickname.setOnClickListener(this);
        idView = (TextView) root.findViewById(R.id.detail_id);
        levelView = (TextView) root.findViewById(R.id.detail_level);


        sexButton = (Button) root.findViewById(R.id.detail_sexy);
        sexButton.setOnClickListener(this);

        birthdayButton = (Button) root.findViewById(R.id.detail_birthday);
        birthdayButton.setOnClickListener(this);

        moneyButton = (Button) root.findViewById(R.id.detail_money);
        moneyButton.setOnClickListener(this);

        saveButton = (Button) root.findViewById(R.id.detail_save_changes);
        saveButton.setOnClickListener(this);

        avatar = (RemoteImageView) root.findViewById(R.id.detail_img);
        avatar.setOnClickListener(this);
        // loadUserInfo runs on every view creation, which rebuilds editedUser and so drops any
        // unsaved edits.
        loadUserInfo();

        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void loadUserInfo() {
        originalUser = AppBase.getInstance().userSession;
        // loginType 3 and 2 show fixed labels instead of a user name, and those accounts cannot
        // edit the nickname.
        if(originalUser.loginType == 3) {
            usernameView.setText("新浪微博用户");
        } else if(originalUser.loginType == 2) {
            usernameView.setText("QQ用户");
        } else {
            usernameView.setText(originalUser.userName);
        }
        if(originalUser.loginType == 3 || originalUser.loginType == 2) {
            nickname.setEnabled(false);
        } else {
            nickname.setEnabled(true);
        }
        nickname.setText(originalUser.nickname);
        idView.setText(originalUser.userId);
        levelView.setText(String.valueOf(originalUser.userLevel));
        sexButton.setText(originalUser.male ? "帅哥" : "美女");
        birthdayButton.setText(originalUser.birthday);
        moneyButton.setText(String.valueOf(originalUser.money));
        avatar.setDefaultImage(R.drawable.icon_profile_image);
        AppLog.log("mitongurl4", originalUser.avatarUrl);
        avatar.setAvatarUrl(originalUser.avatarUrl, false);

        progressDialog = DialogUtil.getInstance().createLoadingDialog(getActivity(), R.string.modify_profile);
        progressDialog.setCancelable(false);

        // Copies only userId, nickname, address, birthday and sex; hasChanges compares four of
        // these and also checks avatarBitmap.
        editedUser = new UserInfo();
        editedUser.userId = originalUser.userId;
        editedUser.nickname = originalUser.nickname;
        editedUser.address = originalUser.address;
        editedUser.birthday = originalUser.birthday;
        editedUser.male = originalUser.male;

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.detail_img:
                chooseAvatarSource();
                break;
            case R.id.detail_nickname:
                editNickname(nickname.getText().toString());
                break;
            case R.id.detail_sexy:
                chooseSex();
                break;
            case R.id.detail_birthday:
                pickBirthday(birthdayButton.getText().toString());
                break;

            case R.id.detail_money:
                openRecharge();
                break;

            case R.id.detail_save_changes:
                saveChanges();
                break;
            default:
                break;
        }
    }

    /**
     * Opens an input dialog with the current nickname and the cursor at its end. Cancel goes to
     * DismissClickListener and Save to ConfirmInputListener, which receives both the dialog and
     * the EditText.
     */
    private void editNickname(final String oldNickname) {
        final Dialog dialog = new Dialog(getActivity(), R.style.dialog);
        View root = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_input, null);
        final EditText editText = (EditText) root.findViewById(R.id.dialog_input_et);
        editText.setText(oldNickname);
        editText.setSelection(oldNickname.length());

        Button cancel = (Button) root.findViewById(R.id.dialog_cancel_btn);
        cancel.setOnClickListener(new DismissClickListener(this, dialog));

        Button save = (Button) root.findViewById(R.id.dialog_save_btn);
        save.setOnClickListener(new ConfirmInputListener(this, dialog, editText));

        dialog.setContentView(root);
        dialog.show();
    }


    private void chooseAvatarSource() {
        // Runs only when isAdded() returns true. The session is read again before loginType is checked,
        // and types 3 and 2 get a toast instead of the choice dialog.
        if (isAdded()) {
            // Index 0 is the camera option and index 1 the gallery option; AlertDialog passes the
            // tapped index to ChoiceClickListener.
            CharSequence[] items = new CharSequence[2];
            items[0] = getString(R.string.take_photo);
            items[1] = getString(R.string.pic_pic);
            originalUser = AppBase.getInstance().userSession;
            if (originalUser.loginType == 3 || originalUser.loginType == 2) {
                ToastUtil.show(getActivity(), "第三方账户登录不能修改头像");
            } else {
                AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());
                dialog.setItems(items, new ChoiceClickListener(this));
                dialog.create().show();
            }
        }

    }

    /**
     * Asks the camera app to write the picture to tempPhoto.jpg in the public DCIM directory. The
     * request is started through the activity with code 104, so the result goes to the activity's
     * onActivityResult, not to this fragment's.
     */
    final void takePhoto() {
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        File directory = Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_DCIM);
        File file = new File(directory, "tempPhoto.jpg");
        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));

        getActivity().startActivityForResult(cameraIntent, 104);
    }

    /**
     * Opens an image picker with request code 103, also started through the activity.
     */
    final void pickPhoto() {
        Intent photoPickerIntent = new Intent(Intent.ACTION_PICK);
        photoPickerIntent.setType("image/*");
        getActivity().startActivityForResult(photoPickerIntent, 103);
    }

    /**
     * Does nothing but show a toast when hasChanges is false. Otherwise it builds five parallel
     * key and value arrays, with sex sent as "1" for male and "0" otherwise, and chooses between
     * two request forms before posting to serverUrl + "update".
     */
    private void saveChanges() {
        if (hasChanges()) {
            // The check stops show from being called on a dialog that is already visible when save
            // is tapped twice.
            if (!progressDialog.isShowing()) {
                progressDialog.show();
            }
            String[] keys = new String[]{"user_id", "user_name", "user_birthday", "user_addr", "user_sex"};
            String[] values = new String[]{editedUser.userId, editedUser.nickname,
                    editedUser.birthday, editedUser.address, editedUser.male ? "1" : "0"};
            Map kv = new LinkedHashMap();
            // signature over all field values in key order
            String sign = "";
            // kv keeps insertion order, and sign joins the values in key order; for example, "42",
            // "neo", "1990-01-01", "Beijing" and "1" give "42neo1990-01-01Beijing1" before
            // signing.
            for (int i = 0; i < keys.length; i++) {
                kv.put(keys[i], values[i]);
                sign += values[i];
            }
            kv.put("crypted_string", HmacSigner.sign(sign));
            HttpRequestTask task;
            // The signed map and file are sent only when a new bitmap exists and rootDir +
            // "tempPhoto.png" is on disk. Otherwise the plain keys and values go without
            // crypted_string or an image, even though the avatar made hasChanges true.
            if (avatarBitmap != null) {
                final File file = new File(AppConfig.rootDir + "tempPhoto.png");
                if (file.exists()) {
                    task = new HttpRequestTask(getActivity(), handler, true);
                    task.setFile(file);
                    task.setParams(kv);
                } else {
                    task = new HttpRequestTask(getActivity(), handler, false);
                    task.setKeys(keys);
                    task.setValues(values);
                }
            } else {
                task = new HttpRequestTask(getActivity(), handler, false);
                task.setKeys(keys);
                task.setValues(values);
            }

            String url = AppConfig.serverUrl + "update";
            task.setUrl(url);
            task.start();
        } else {
            ToastUtil.show(getActivity(), "您还未做任何改动");
        }
    }

    private void openRecharge() {
        startActivity(new Intent(getActivity(), RechargeActivity.class));
        getActivity().overridePendingTransition(R.anim.right_in, android.R.anim.fade_out);
    }

    private void pickBirthday(String oldBirthday) {
        // The dialog opens on the old birthday, or on today's date when it has none, from a
        // Locale.CHINA calendar, and the picked date goes to DateSetListener.
        Calendar calendar = Calendar.getInstance(Locale.CHINA);
        calendar.setTime(new Date(System.currentTimeMillis()));
        try {
            calendar.setTime(new SimpleDateFormat("yyyy-M-d", Locale.CHINA).parse(oldBirthday));
        } catch (ParseException e) {
        }
        DatePickerDialog dialog = new DatePickerDialog(getActivity(), new DateSetListener(this), calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        dialog.show();
    }

    private void chooseSex() {
        // The item array is handed to OptionClickListener along with the dialog, so the tapped
        // index can be mapped back to its label.
        String[] items = getResources().getStringArray(R.array.sexy_array);
        AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());
        dialog.setItems(items, new OptionClickListener(this, items));
        dialog.create().show();
    }

    private boolean hasChanges() {
        // The booleans are compared with ^, which is true only when they differ; for example,
        // original male true and edited false give true. Any non-null avatarBitmap counts as a
        // change on its own.
        return !originalUser.nickname.equals(editedUser.nickname) || originalUser.male ^ editedUser.male ||
                !originalUser.birthday.equals(editedUser.birthday) || !originalUser.address.equals(editedUser.address) || avatarBitmap != null;
    }

    /**
     * Setting a bitmap makes hasChanges true and lets saveChanges take the file upload path; the
     * avatar view shows the bitmap at once.
     */
    public void setAvatarBitmap(Bitmap bitmap) {
        avatarBitmap = bitmap;
        avatar.setImageBitmap(avatarBitmap);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
