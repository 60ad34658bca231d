/*
 * A menu dialog that lists caller-supplied MenuItem rows above a cancel button and reports the
 * outcome through MenuActionListener. setItems stores the listener and rebuilds the item container
 * through populateItems, which picks each row's layout by its position so the rows read as one
 * grouped block. Every click goes through onClick: the root view and the cancel button report
 * onCancel, an item row reports the MenuItem read back from its view tag, and the dialog closes in
 * each case.
 */
package app.ui.dialog.popup;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cydjs.cycda.R;

import java.util.List;

public class PopupMenuDialog extends Dialog implements View.OnClickListener {

    private MenuActionListener listener;

    private TextView cancelButton;
    private View rootView;
    private LinearLayout itemContainer;

    protected PopupMenuDialog(Context context, boolean cancelable) {
        super(context, R.style.popupmenu_dialog);

        LayoutInflater inflater = LayoutInflater.from(context);
        rootView = inflater.inflate(R.layout.dialog_menu, null);
        super.setContentView(rootView);

        rootView.setOnClickListener(PopupMenuDialog.this);

        itemContainer = (LinearLayout) rootView.findViewById(R.id.ll_layout_holder);

        cancelButton = (TextView) rootView.findViewById(R.id.btn_cancel);
        cancelButton.setOnClickListener(this);
    }

    public static PopupMenuDialog create(Context context) {
        return new PopupMenuDialog(context, false);
    }

    /**
     * A null or empty list returns before removeAllViews, so rows from an earlier call stay in
     * place. A disabled header row is added when the title or the hint has text, and each of its
     * two text views is hidden when its own text is empty.
     */
    void populateItems(LinearLayout holder, CharSequence title, String hint, List<MenuItem> items) {
        if (null == items || 0 == items.size())
            return;

        final LayoutInflater inflater = getLayoutInflater();
        holder.removeAllViews();

        boolean hasTitle = false;
        if ((!TextUtils.isEmpty(title)) || !TextUtils.isEmpty(hint)) {
            hasTitle = true;

            View titleView = inflater.inflate(R.layout.popup_menu_item_title, holder, false);
            titleView.setEnabled(false);

            TextView tv = (TextView) titleView.findViewById(R.id.tv_title);
            tv.setText(title);
            tv.setVisibility((TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE));

            tv = (TextView) titleView.findViewById(R.id.tv_hint);
            tv.setText(hint);
            tv.setVisibility((TextUtils.isEmpty(hint) ? View.GONE : View.VISIBLE));

            holder.addView(titleView);
        }

        final int size = items.size();
        // A lone item uses the bottom layout under a header and the single layout without one.
        if (size == 1) {
            TextView btn = (TextView) inflater.inflate(
                    (hasTitle ? R.layout.popup_menu_item_bottom : R.layout.popup_menu_item_single),
                    holder, false);
            btn.setOnClickListener(this);
            // The tag carries the MenuItem, so onClick can tell which item was picked.
            btn.setTag(items.get(0));
            btn.setText(items.get(0).label);
            btn.setGravity(Gravity.CENTER);
            btn.setCompoundDrawables(null, null, null, null);
            holder.addView(btn);
        } else {
            for (int i = 0; i < size; i++) {
                int resId;
                // Three items with no header get top, middle and bottom. With a header, the first
                // item becomes middle, and the header serves as the top.
                if (i == 0) {
                    resId = (hasTitle ? R.layout.popup_menu_item_middle : R.layout.popup_menu_item_top);
                } else if (i == size - 1) {
                    resId = R.layout.popup_menu_item_bottom;
                } else {
                    resId = R.layout.popup_menu_item_middle;
                }

                TextView btn = (TextView) inflater.inflate(resId, holder, false);
                btn.setOnClickListener(this);
                btn.setTag(items.get(i));
                btn.setText(items.get(i).label);
                btn.setGravity(Gravity.CENTER);
                btn.setCompoundDrawables(null, null, null, null);
                holder.addView(btn);
            }
        }

    }

    public void setCancelText(CharSequence hint) {
        cancelButton.setText(hint);
    }

    /**
     * Set the listener here before showing. Clicks with a null listener still close the dialog but
     * report nothing.
     */
    public void setItems(CharSequence title, String subTitle, List<MenuItem> items, MenuActionListener listener) {
        this.listener = listener;
        populateItems(itemContainer, title, subTitle, items);
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    public void onClick(View v) {
        if (v == rootView || v == cancelButton) {
            if (listener != null) {
                listener.onCancel();
            }
        } else {
            // A view with no tag yields null, and nothing is reported.
            MenuItem info = (MenuItem) v.getTag();
            if (info != null && listener != null)
                listener.onItemSelected(info);
        }

        // Runs after the listener on every click, so a listener never has to close the menu
        // itself.
        dismiss();
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        try {
            dismiss();
            return true;
        } catch (Exception e) {
            return super.onPrepareOptionsMenu(menu);
        }

    }

    @Override
    public void show() {
        super.show();
    }

    public interface MenuActionListener {
        void onItemSelected(MenuItem item);

        void onCancel();
    }

    /**
     * id lets the caller tell items apart in onItemSelected, and label is the row text.
     */
    public static class MenuItem {
        public int id;
        public String label;

        public MenuItem(int id, String label) {
            this.id = id;
            this.label = label;
        }
    }

}
