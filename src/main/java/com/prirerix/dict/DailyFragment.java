/*
 * Shows today's idiom in the current theme, together with a preview of the next idiom that is
 * blurred according to the time of day. onResume loads both entries from DailySetting, renders
 * today's idiom and queues a one-shot pre-draw hook. That hook runs updateBlur once the views are
 * laid out; updateBlur captures the next-idiom text and blurs it more strongly earlier in the day.
 * lastAlpha caches the last blur level, so the bitmap is rebuilt only when the level or the idiom
 * changes. Two buttons open the compose and edit screens for today's idiom.
 */
package com.prirerix.dict;

import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.Spannable;
import android.text.Spanned;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.ImageView;
import android.widget.TextView;

import app.lib.dict.data.IdiomDictionary;
import app.lib.dict.data.Idiom;

import com.lorsalor.game.chineseidiom.App;
import com.cydjs.cycda.R;
import com.prirerix.dict.model.daily.DailySetting;
import com.prirerix.pudding.ComposeActivity;
import com.prirerix.pudding.bitmap.ViewCapture;
import com.prirerix.pudding.utils.BlurUtils;
import com.prirerix.pudding.compose.theme.Theme;
import com.prirerix.pudding.compose.theme.ThemeManager;
import com.prirerix.pudding.typeface.data.FontManager;
import com.prirerix.pudding.render.TextRenderer;
import com.prirerix.pudding.text.SpanClickListener;
import com.prirerix.pudding.helper.SpanHelper;
import com.prirerix.pudding.render.IdiomCharSpan;
import com.prirerix.pudding.widget.PreviewLayout;

import java.util.Calendar;

public class DailyFragment extends Fragment implements View.OnClickListener {

    PreviewLayout previewLayout;
    TextView idiomView;
    TextView nextView;
    TextView nextIdiomView;
    ImageView blurView;
    View viewButton;
    View composeButton;

    IdiomDictionary.Entry idiom;
    IdiomDictionary.Entry nextIdiom;

    /**
     * -1 means no blur has been built yet, and it forces updateBlur to capture and blur again.
     */
    int lastAlpha = -1;

    /**
     * Maps the local hour to a visibility level from 0 to 100: 100 before 08:00, then falling
     * linearly in integer steps from 100 at 08:00, and 0 from 20:00 on. For example, hour 14 gives
     * 100 - 600/12 = 50, and hour 19 gives 100 - 1100/12 = 100 - 91 = 9. Minutes are ignored.
     */
    int alphaForTime(long millisecond) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(millisecond);

        int alpha;
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        if (hour >= 8 && hour < 20) {
            alpha = 100 - 100 * (hour - 8) / 12;

        } else if (hour >= 20) {
            alpha = 0;

        } else {
            // 0 ~ 7.99
            alpha = 100;
        }

        return alpha;
    }

    TextRenderer createRenderer(boolean appreciable) {
        return TextRenderer.create(getActivity(), appreciable);
    }

    /**
     * Removes itself first so the capture and blur run once per onResume rather than on every
     * frame. Waiting for pre-draw means nextIdiomView has been measured before it is captured.
     */
    ViewTreeObserver.OnPreDrawListener preDrawListener = new ViewTreeObserver.OnPreDrawListener() {
        @Override
        public boolean onPreDraw() {
            ViewTreeObserver vto = blurView.getViewTreeObserver();
            vto.removeOnPreDrawListener(this);

            updateBlur();

            return true;
        }
    };

    void updateBlur() {
        int alpha = alphaForTime(System.currentTimeMillis());
        // At level 0 the next idiom is shown as plain text; at any other level only its blurred
        // image is shown.
        if (alpha == 0) {
            nextIdiomView.setVisibility(View.VISIBLE);
            blurView.setVisibility(View.INVISIBLE);

        } else {
            nextIdiomView.setVisibility(View.INVISIBLE);
            blurView.setVisibility(View.VISIBLE);
        }

        if (lastAlpha < 0 || lastAlpha != alpha) {
            lastAlpha = alpha;

            if (alpha != 0) {
                Interpolator interpolator = new DecelerateInterpolator();
                // DecelerateInterpolator maps t to 1-(1-t)^2, so the radius rises quickly as alpha
                // rises. For example, alpha 50 gives 25 * 0.75 = 18.75, and alpha 100 gives 25.
                float radius = 25f * interpolator.getInterpolation(1.0f * alpha / 100);

                // The source is the plain next-idiom text, so the blurred image matches what level
                // 0 shows unblurred.
                Bitmap source = ViewCapture.capture(nextIdiomView);
                Bitmap dest = BlurUtils.blur(getActivity(), source, radius, true);
                blurView.setImageBitmap(dest);
            }
        }
    }

    void applyStyle(TextView textView, Theme theme) {
        String name = theme.getFontFamily();
        Typeface typeface = FontManager.getInstance().getTypeface(name);

        textView.setTypeface(typeface);
        textView.setTextColor(theme.getTextColor());
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Looks up the full Idiom for today's entry and renders it with the theme. A SpanClickListener
     * is laid over the whole text and every IdiomCharSpan is switched off, so the characters are
     * styled but disabled. applyPreview runs before the text is set and applyFormat runs after it.
     */
    void renderIdiom() {
        Idiom item = App.getInstance().getDictionary().getIdiom(idiom.id);
        FragmentActivity activity = getActivity();
        Theme theme = ThemeManager.getInstance().getTheme();

        SpanHelper.applyPreview(activity, theme, previewLayout, idiomView, true);

        TextRenderer renderer = createRenderer(true);
        CharSequence s = renderer.render(item);
        if (s instanceof Spannable) {
            Spannable spannable = (Spannable) s;

            SpanClickListener listener = new SpanClickListener(idiomView);
            // The listener covers the whole rendered text, inclusive at both ends.
            spannable.setSpan(listener, 0, s.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);

            IdiomCharSpan[] spans = spannable.getSpans(0, s.length(), IdiomCharSpan.class);
            if (spans != null && spans.length > 0) {
                // 全部关闭
                for (IdiomCharSpan span : spans) {
                    span.setEnabled(false);
                }
            }
        }

        idiomView.setText(s);

        SpanHelper.applyFormat(activity, theme, idiomView);
    }

    @Override
    public void onClick(View v) {
        if (v == viewButton) {
            // 1003 and 1004 are request codes. The compose screen receives today's id both as the
            // current id and as a one-element array.
            ComposeActivity.startFromFragment(this, 1003, idiom.id, new int[]{idiom.id});

        } else if (v == composeButton) {
            EditActivity.start(this, 1004, idiom.id);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_daily, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.w("DailyFragment", "onResume");

        Theme theme = ThemeManager.getInstance().getTheme();
        applyStyle(nextView, theme);
        applyStyle(nextIdiomView, theme);

        DailySetting setting = DailySetting.getInstance();
        int id = setting.getTodayId();
        int nextId = setting.getNextId();

        // Entries are reloaded only on the first resume or when today's id has changed; the next
        // id is not checked on its own. Resetting lastAlpha makes the new next idiom get its own
        // blur.
        if (idiom == null || idiom.id != id) {
            idiom = App.getInstance().getDictionary().getEntry(id);
            nextIdiom = App.getInstance().getDictionary().getEntry(nextId);

            // 重新生成模糊背景
            lastAlpha = -1;
        }

        nextIdiomView.setText(nextIdiom.text);
        renderIdiom();

        ViewTreeObserver vto = blurView.getViewTreeObserver();
        // Registered again on each resume; the listener removes itself after one run.
        vto.addOnPreDrawListener(preDrawListener);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        previewLayout = view.findViewById(R.id.layout_preview);

        idiomView = view.findViewById(R.id.tv_idiom);
        nextView = view.findViewById(R.id.tv_next);
        nextIdiomView = view.findViewById(R.id.tv_next_idiom);
        blurView = view.findViewById(R.id.iv_blur);

        viewButton = view.findViewById(R.id.btn_view);
        viewButton.setOnClickListener(this);

        composeButton = view.findViewById(R.id.btn_compose);
        composeButton.setOnClickListener(this);
    }
}
