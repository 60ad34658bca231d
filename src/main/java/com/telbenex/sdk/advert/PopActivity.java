/*
 * Shows a full-screen privacy-consent popup built entirely in code. A transparent root frame holds
 * a white card inset by 50 dp, which contains a title, a read-only text area and a row with reject
 * and agree buttons. The text area joins a fixed notice, the app name from resources and, when it
 * is non-empty, the text of agreement.txt from assets. The two buttons pass this activity to
 * PopRejectListener and PopAgreeListener.
 */
package com.telbenex.sdk.advert;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cydjs.cycda.R;

import java.io.BufferedReader;
import java.io.InputStreamReader;

public class PopActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
        FrameLayout bgLayout = new FrameLayout(this);
        ViewGroup.LayoutParams bgParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        bgLayout.setLayoutParams(bgParams);
        //设置背景色和透明度
        bgLayout.setBackgroundColor(Color.parseColor("#00000000"));
        setContentView(bgLayout);
        WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        // The screen size in pixels sets the text area height and the button widths below.
        wm.getDefaultDisplay().getMetrics(dm);
        int height = dm.heightPixels;//屏幕高度
        int width = dm.widthPixels;//屏幕宽度
        //------------------------弹窗------------
        LinearLayout layout = new LinearLayout(this);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        // A 50 dp margin on every side; the button widths below take these two horizontal margins,
        // 100 dp in all, off the screen width.
        layoutParams.bottomMargin = dpToPx(50);
        layoutParams.topMargin = dpToPx(50);
        layoutParams.leftMargin = dpToPx(50);
        layoutParams.rightMargin = dpToPx(50);
        layout.setLayoutParams(layoutParams);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setBackgroundColor(Color.WHITE);
        bgLayout.addView(layout);

        TextView title = new TextView(this);
        LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                dpToPx(50));
        title.setLayoutParams(titleParams);
        title.setText("用户隐私保护");
        title.setGravity(Gravity.CENTER);
        title.setTextSize(15);
        title.setTextColor(Color.parseColor("#000000"));
        layout.addView(title);
        //edittext
        String agreement = "";
        // If agreement.txt is missing or unreadable, agreement stays empty and only the fixed
        // notice is shown. Lines are joined without separators, so the file's line breaks are
        // lost.
        // The readers close the asset stream when the block ends, whether or not the read succeeds.
        //打开文本文件
        try (InputStreamReader inputReader = new InputStreamReader(getResources().getAssets().open("agreement.txt"));
             BufferedReader bufReader = new BufferedReader(inputReader)) {
            String line="";
            String result="";
            while((line = bufReader.readLine()) != null) {
                result += line;
            }
            agreement = result;
        }catch (Exception e){
            e.printStackTrace();
        }

        EditText editText = new EditText(this);
        // The screen height minus 190 dp leaves room for the card's top and bottom margins, the
        // title and the button row: 50 + 50 + 50 + 40 = 190.
        LinearLayout.LayoutParams editTextParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                height-dpToPx(190));
        editText.setLayoutParams(editTextParams);
        editText.setTextSize(15);
        // Not focusable in touch mode, so tapping the text does not bring up the keyboard for
        // editing.
        editText.setFocusableInTouchMode(false);
        editText.setTextColor(Color.parseColor("#cc000000"));
        editText.setPadding(dpToPx(15),0,dpToPx(15),0);
        editText.setBackgroundColor(Color.parseColor("#00000000"));
        // The file's text is added only when non-empty, and it is indented with tabs like the
        // fixed paragraphs.
        editText.setText("\t\t感谢您对（"+ this.getResources().getString(R.string.app_name)+"）的信任，我们将按法律法规要求，采取严格的安全保护措施，保护您的个人隐私信息。在此，我们郑重的提醒您:\n" +
                " \t\t1.在您使用我方提供的服务时，建议您详细阅读本《用户隐私政策》，详细了解我方收集、存储、使用、披露和保护您的个人信息的举措，进而帮助您更好地保护您的隐私。\n" +
                "\t\t2.根据相关法律法规要求，网络产品、服务具有收集用户信息功能的，其提供者应当向用户明示并取得同意。我方特通过本隐私权政策明确向您告知，并请您知晓我方如何使用用户的必要信息，进而为您提供更好的服务。\n" +
                "\t\t3.在使用我方各项产品或服务前，请您务必仔细阅读并透彻理解改用户隐私政策，如果您不同意本隐私政策的任何提供的任一服务时，即表示您已同意我们按照本隐私权政策来合法收集、使用和保护您的个人信息。如对本政策内容有任何疑问、意见或建议，您可以及时通过客服邮箱: support@mail.example与 我们取得联系。\n"+
                (TextUtils.isEmpty(agreement)?"":"\t\t"+agreement));
        layout.addView(editText);

        //2个按钮
        LinearLayout bottomLayout = new LinearLayout(this);
        bottomLayout.setOrientation(LinearLayout.HORIZONTAL);
        layout.addView(bottomLayout);
        TextView noTv = new TextView(this);
        // For example, at density 3 on a 1080 px wide screen, 100 dp is 300 px, so each button is
        // (1080 - 300) / 2 = 390 px wide and the pair fills the card's width.
        LinearLayout.LayoutParams noTvParams = new LinearLayout.LayoutParams((width-dpToPx(100))/2,
                dpToPx(40));
        noTv.setLayoutParams(noTvParams);
        noTv.setText("拒绝");
        noTv.setTextColor(Color.parseColor("#cc000000"));
        noTv.setGravity(Gravity.CENTER);
        noTv.setTextSize(15);
        //设置背景色和透明度
        noTv.setBackgroundColor(Color.parseColor("#44cccccc"));
        // The reject and agree handlers each receive this activity.
        noTv.setOnClickListener(new PopRejectListener(this));
        bottomLayout.addView(noTv);

        TextView okTv = new TextView(this);
        LinearLayout.LayoutParams okTvParams = new LinearLayout.LayoutParams((width-dpToPx(100))/2,
                dpToPx(40));
        okTv.setLayoutParams(okTvParams);
        okTv.setText("同意");
        okTv.setTextColor(Color.parseColor("#ffffff"));
        okTv.setGravity(Gravity.CENTER);
        okTv.setTextSize(15);
        //设置背景色和透明度
        okTv.setBackgroundColor(Color.parseColor("#ffb200"));
        okTv.setOnClickListener(new PopAgreeListener(this));
        bottomLayout.addView(okTv);
    }

    /**
     * Adding 0.5 before the int cast rounds to the nearest pixel: 50 dp at density 2.625 gives
     * 131.25 + 0.5 = 131.75, which truncates to 131.
     */
    private int dpToPx(float dpValue) {
        float scale = getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
}
