package app.lib.dict.widget;

import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;

import com.cydjs.cycda.R;

import app.lib.dict.data.Idiom;

/**
 * The details under the picked row of a list: pinyin and explanation, with a button that opens
 * the idiom. The panel is inflated the first time a picked row shows it.
 */
public class IdiomItemPlus implements View.OnClickListener {

    private final AnswerListener listener;
    private final ViewStub stub;
    private View panel;
    private ChoiceItem item;

    public IdiomItemPlus(AnswerListener listener, ViewStub stub) {
        this.listener = listener;
        this.stub = stub;
    }

    public void bind(ChoiceItem item) {
        this.item = item;
        if (!item.isSelected()) {
            if (panel != null)
                panel.setVisibility(View.GONE);
            return;
        }
        if (panel == null) {
            panel = stub.inflate();
            panel.findViewById(R.id.tv_open).setOnClickListener(this);
        }
        panel.setVisibility(View.VISIBLE);
        Idiom idiom = item.getStory();
        ((TextView) panel.findViewById(R.id.tv_pinyin)).setText(idiom == null ? "" : idiom.pinyin);
        ((TextView) panel.findViewById(R.id.tv_explain)).setText(idiom == null ? "" : idiom.explain);
    }

    @Override
    public void onClick(View v) {
        listener.openIdiom(item.getDetail());
    }
}
