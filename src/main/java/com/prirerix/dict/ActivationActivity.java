/*
 * Lets the user paste an activation code and, if it decrypts for this device, shows the result and
 * stores the code. Input is checked silently on every text change and with message dialogs when
 * the activate button is pressed; both go through checkInput and activate. The "permanent" extra
 * set by startForResult limits acceptance to permanent codes unless DeviceUtils allows temporary
 * ones. Every exit through onBackPressed, including the result dialogs' button, returns RESULT_OK.
 */
package com.prirerix.dict;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import base.app.util.ActivationCrypto;
import base.app.util.Codec;
import base.app.util.Dialogs;
import base.app.util.KeyboardUtils;

import com.cydjs.cycda.R;
import com.prirerix.dict.activation.ActivationCode;
import com.prirerix.dict.device.DeviceUtils;
import com.prirerix.pudding.device.DeviceId;
import com.prirerix.pudding.setting.Setting;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ActivationActivity extends AppCompatActivity implements View.OnClickListener {
    
    /**
     * The "permanent" flag passed here is read back in onCreate and decides which result dialog
     * activate uses.
     */
    public static final void startForResult(Fragment fragment, int requestCode, boolean permanent) {
        FragmentActivity activity = fragment.getActivity();
        Intent intent = new Intent(activity, ActivationActivity.class);
        intent.putExtra("permanent", permanent);
        fragment.startActivityForResult(intent, requestCode);
    }

    Toolbar toolbar;
    EditText codeInput;
    View activateButton;
    boolean permanent;
    
    TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void afterTextChanged(Editable s) {
            // tips is false here, so bad input while typing raises no message; a valid code still
            // opens the result dialog and is saved.
            checkInput(s, false);
        }
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }
    };
    
    @Override
    public void onClick(View v) {
        if (v == activateButton) {
            checkInput(codeInput.getText(), true);
        }
    }
    
    /**
     * Takes the text between the first begin marker and the last end marker, preferring forms that
     * include the adjacent newline. For "x---BEGIN---\nABC\n---END---" the start is just after the
     * newline and the end is at the newline before the end marker, giving "ABC". It returns null
     * when a marker is missing or the end does not come after the start.
     */
    String extractCode(String input) {
        String start1 = "---BEGIN---\n";
        String start2 = "---BEGIN---";
        String end1 = "\n---END---";
        String end2 = "---END---";
        
        int startPos = -1, endPos = -1;
        for (String pattern : new String[] {start1, start2}) {
            int pos = input.indexOf(pattern);
            if (pos >= 0) {
                startPos = pos + pattern.length();
                break;
            }
        }
        for (String pattern : new String[] {end1, end2}) {
            int pos = input.lastIndexOf(pattern);
            if (pos >= 0) {
                endPos = pos;
                break;
            }
        }
        if (startPos < 0 || endPos < 0 || startPos >= endPos) {
            return null;
        }
        return input.substring(startPos, endPos).trim();
    }
    
    void checkInput(Editable s, boolean tips) {
        if (s == null || s.length() == 0)
            return;
        
        String code = s.toString().trim();
        if (code.length() == 0) {
            return;
        }
        
        activate(code, tips);
    }
    
    void activate(String input, boolean tips) {
        
        String code = extractCode(input);
        if (TextUtils.isEmpty(code)) {
            if (tips) {
                Dialogs.message(this, "没有找到激活码，请重新输入！");
            }
            return;
        }
        
        ActivationCode act = null;
        try {
            // The text between the markers is decoded by Codec and decrypted with this device's
            // id, so a code only parses on the device it was made for; any exception along the way
            // leaves act null.
            byte[] data = ActivationCrypto.decrypt(Codec.decode(code), DeviceId.get(this));
            act = ActivationCode.create(new String(data, "utf-8"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (act == null) {
            if (tips) {
                Dialogs.message(this, "无效的激活码，请重新输入！");
            }
            return;
        }

        KeyboardUtils.hide(this);
        
        boolean saved;
        // In permanent mode a temporary code is reported as invalid and not saved, unless the
        // device allows temporary codes.
        if (permanent && !DeviceUtils.allowsTemporaryCode(this))
            saved = showPermanentDialog(act);
        else 
            saved = showResultDialog(act);
        
        if (saved) {
            Setting setting = Setting.instance();
            setting.setActivateTime(System.currentTimeMillis());
            // The extracted code is saved, not the raw pasted text with its markers.
            setting.setActivateCode(code);
            setting.save();
        }
    }

    boolean showResultDialog(ActivationCode act) {

        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                onBackPressed();
            }
        };

        String title = "激活成功！";
        // Permanent is checked before expiry, so a permanent code is always reported as
        // successful.
        if (act.isPermanent()) {
            title = "激活成功！\n" + "永久去除所有广告！";
        } 
        else if (act.isExpire()) {
            title = "激活码已过期！\n请获取新的激活码！";
        } 
        else {
            long day = act.getDay();
            // The end date is counted from now: a code with 30 days gives now plus 30 × 86,400,000
            // ms, computed in long because day is a long.
            long time = System.currentTimeMillis() + day * 24 * 3600 * 1000;
            DateFormat df = new SimpleDateFormat("yyyy年MM月dd日");
            title += "\n有效期到" + df.format(new Date(time)) + "。";
        }

        Dialog dialog = Dialogs.alert(this, title, listener);
        if (dialog != null) {
            // The dialog cannot be cancelled, so its button, which goes through onBackPressed, is
            // the only way out.
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);
        }
        
        // 激活码有效时，保存数据
        return act.isPermanent() || !act.isExpire();
    }
    
    boolean showPermanentDialog(ActivationCode act) {

        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                onBackPressed();
            }
        };

        String title = act.isPermanent() ? "激活成功！\n" + "永久去除所有广告！" : "激活码无效！\n请获取永久激活码！";
        Dialog dialog = Dialogs.alert(this, title, listener);
        if (dialog != null) {
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);
        }
        // Saved only for permanent codes, matching the message shown.
        return act.isPermanent();
    }
    
    @Override
    public void onBackPressed() {
        // Set before the activity finishes, so the caller receives RESULT_OK whether or not a code
        // was accepted.
        setResult(Activity.RESULT_OK);
        super.onBackPressed();
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_activation);

        this.permanent = getIntent().getBooleanExtra("permanent", false);
        
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        codeInput = (EditText) findViewById(R.id.edit_code);
        codeInput.addTextChangedListener(textWatcher);
        
        activateButton = findViewById(R.id.btn_activate);
        activateButton.setOnClickListener(this);
    }
}
