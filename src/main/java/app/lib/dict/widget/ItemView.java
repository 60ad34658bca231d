/*
 * Inflates one answer row, hides its story text and cartoon, and stores itself as the root's tag,
 * so an adapter can get the holder back from a reused view. bind sets the label and the selected
 * look and passes the item on to IdiomItemPlus for the details panel. The info icon and the
 * panel's open button both call the AnswerListener with the bound item's entry.
 */
package app.lib.dict.widget;

import android.app.Activity;
import android.view.View;
import android.view.ViewStub;
import android.widget.ListView;
import android.widget.TextView;

import com.cydjs.cycda.R;

/**
 * The holder of an answer row (layout_history_item), kept as its root's tag: the row's text, its
 * details when picked, and an "open" action.
 */
public class ItemView implements View.OnClickListener {

    private final View root;
    private final View normalView;
    private final TextView textView;
    private final IdiomItemPlus plus;
    private final AnswerListener listener;
    private ChoiceItem item;

    public ItemView(Activity activity, AnswerListener listener) {
        this.listener = listener;
        root = activity.getLayoutInflater().inflate(R.layout.layout_history_item, null);
        root.setTag(this);
        normalView = root.findViewById(R.id.item_normal);
        textView = root.findViewById(R.id.tv_chengyu);
        root.findViewById(R.id.tv_story).setVisibility(View.GONE);
        root.findViewById(R.id.iv_cartoon).setVisibility(View.GONE);
        // A click calls item.getDetail(), so bind must have run before the row can be tapped.
        root.findViewById(R.id.iv_info).setOnClickListener(this);
        plus = new IdiomItemPlus(listener, (ViewStub) root.findViewById(R.id.stub_idiom_item_plus));
    }

    public void bind(ChoiceItem item, CharSequence label, boolean checked) {
        this.item = item;
        textView.setText(label);
        normalView.setSelected(checked);
        plus.bind(item);
    }

    public void setHighlighted(boolean highlighted) {
        normalView.setActivated(highlighted);
    }

    public View getRoot() {
        return root;
    }

    @Override
    public void onClick(View v) {
        listener.openIdiom(item.getDetail());
    }

    /** Scrolls the list so that the row at position shows whole, below the pinned header if any. */
    public static void ensureVisible(final ListView list, final int position, final View pinnedHeader) {
        // Posting waits until the list has laid out its rows, so their positions can be read.
        list.post(new Runnable() {
            @Override
            public void run() {
                int top = pinnedHeader == null ? 0 : pinnedHeader.getHeight();
                // Children are indexed from the first visible row, so a row that is off screen
                // gives null and is scrolled to directly.
                View row = list.getChildAt(position - list.getFirstVisiblePosition());
                // With a header 40 px high and the row's top at 20, the row goes to 40. With the
                // row's bottom below an 800 px list and a row height of 100, its top goes to 700.
                if (row == null || row.getTop() < top)
                    list.setSelectionFromTop(position, top);
                else if (row.getBottom() > list.getHeight())
                    list.setSelectionFromTop(position, list.getHeight() - row.getHeight());
            }
        });
    }
}
