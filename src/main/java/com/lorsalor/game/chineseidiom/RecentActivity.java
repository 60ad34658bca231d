/*
 * Shows the viewing history as a list grouped by local day, covering today and the 27 days before
 * it, with a pinned header giving each day's title and idiom count. buildAdapterData sorts history
 * records into day buckets and drops repeats within a day. It then flattens the buckets into
 * header rows (idiom id -1), each followed by that day's idiom rows, and RecentAdapter serves
 * these rows to the SegmentListView. A row's info icon goes through RecentItemHolder to openIdiom,
 * which loads every row id into the global IdiomQueue and starts ComposeActivity. onActivityResult
 * reads the queue position back to reselect that row and scroll to it.
 */
package com.lorsalor.game.chineseidiom;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.TextView;

import app.ui.dialog.popup.ActionSheetDialog;

import app.lib.dict.data.HistoryStore;
import app.lib.dict.data.HistoryStore.HistoryRecord;
import app.lib.dict.data.Idiom;
import app.lib.dict.data.IdiomDictionary;
import game.idiom.core.queue.IdiomQueue;
import app.lib.dict.widget.AnswerListener;
import app.lib.dict.widget.ChoiceItem;
import app.lib.dict.widget.ItemView;
import app.lib.dict.widget.IdiomItemPlus;

import com.gardetec.widget.segmentlist.SegmentListAdapter;
import com.gardetec.widget.segmentlist.SegmentListView;
import com.cydjs.cycda.R;
import com.prirerix.pudding.ComposeActivity;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

@SuppressLint("InflateParams")
public class RecentActivity extends BaseActivity implements AnswerListener,
		View.OnClickListener, AdapterView.OnItemClickListener {
	SegmentListView listView;
	TextView infoText;
	View backButton;
	View clearButton;
	RecentAdapter adapter;
	/**
	 * Adapter position of the highlighted row, or -1 when none. bindItem highlights only the row
	 * at this index, and openIdiom, onItemClick and onActivityResult each set it.
	 */
	int selectedPosition;

	/**
	 * Opens this screen sliding in from the right.
	 */
	public static void start(Activity act) {
		startWithAnimation(act, R.anim.activity_slide_right_in,
				R.anim.activity_slide_left_out);
	}

	public static void startWithAnimation(Activity act, int enterAnim,
			int exitAnim) {
		Intent it = new Intent(act, RecentActivity.class);
		act.startActivity(it);
		act.overridePendingTransition(enterAnim, exitAnim);
	}

	/**
	 * Called from a row's info icon. The queue is rebuilt from adapter rows, so the adapter must
	 * already exist; a null entry does nothing.
	 */
	@Override
	public void openIdiom(IdiomDictionary.Entry entry) {
		if (entry == null) {
			return;
		}
		final IdiomQueue queue = IdiomQueue.getGlobal();
		queue.clear();
		int i = 0;
		int savedPostion = -1;
		// Every row's id goes into the queue, including header rows, which carry -1, so queue
		// order matches adapter positions. The saved position is the first idiom row matching both
		// id and group, or 0 if none matches.
		for (RecentItem item : adapter.items) {
			queue.add(item.idiomId);
			if (item.idiomId > 0 && savedPostion < 0) {
				if (item.idiomId == entry.id && item.groupIndex == entry.group) {
					savedPostion = i;
				}
			}
			++i;
		}
		if (savedPostion < 0) {
			savedPostion = 0;
		}

		// The queue position and selectedPosition hold the same adapter index, which
		// onActivityResult relies on when it reads the position back.
		queue.setPosition(savedPostion);
		selectedPosition = savedPostion;
		// 1034 is the request code that onActivityResult checks for.
		ComposeActivity.start(this, 1034, entry.id);
	}

	/**
	 * Returns rows for day indexes 0 to 27. Records whose day index falls outside that range, such
	 * as days after today, get no row.
	 */
	RecentAdapter buildAdapterData() {
		final int DAY_COUNT = 28;
		// today is cut to local midnight so that day differences come out as whole days.
		Calendar today = Calendar.getInstance(TimeZone.getDefault());
		today.set(Calendar.HOUR_OF_DAY, 0);
		today.set(Calendar.MINUTE, 0);
		today.set(Calendar.SECOND, 0);
		today.set(Calendar.MILLISECOND, 0);
		Calendar c = Calendar.getInstance(TimeZone.getDefault());

		DayBucket[] buckets = new DayBucket[DAY_COUNT];
		HistoryStore his = App.getInstance().getHistory();
		List<HistoryRecord> list = his.getEntries();
		// build buckets
		for (int i = list.size() - 1; i >= 0; --i) {
			// Walking the list backward lets list.remove(i) below drop a record without shifting
			// the indexes still to be visited.
			HistoryRecord record = list.get(i);
			// record.time is treated as seconds and scaled to milliseconds.
			c.setTimeInMillis(record.time * 1000L);
			c.set(Calendar.HOUR_OF_DAY, 0);
			c.set(Calendar.MINUTE, 0);
			c.set(Calendar.SECOND, 0);
			c.set(Calendar.MILLISECOND, 0);
			// Distance in whole days between two local midnights. For example, a record from
			// yesterday at 15:00 gives 86400000 / 86400000 = 1. It is rounded, so a day shortened
			// or lengthened by a clock change still counts as one.
			int buckt_index = (int) Math.round((today.getTime().getTime() - c.getTime()
					.getTime()) / 86400000.0);
			if (buckt_index >= 0 && buckt_index < buckets.length) {
				if (buckets[buckt_index] == null) {
					buckets[buckt_index] = new DayBucket();
				}
				// A repeated idiom on the same day is dropped from the list returned by
				// getEntries.
				if (!buckets[buckt_index].addRecord(record)) {
					list.remove(i);
				}
			}
		}

		// Once the store holds more than 1000 records, it is trimmed through trimTo, called with
		// the same 28 used for the day window.
		if (his.size() > 1000) {
			his.trimTo(DAY_COUNT);
		}

		ArrayList<RecentItem> items = new ArrayList<RecentItem>();

		// group_index is the bucket index plus one, so 1 is today and 2 is yesterday. A day's
		// header and idiom rows share it, and openIdiom and positionOfGroup match on it.
		int group_index = 0;
		for (DayBucket bucket : buckets) {
			++group_index;
			if (bucket == null || bucket.records.size() == 0) {
				continue;
			}

			String title;
			if (group_index == 1) {
				title = getString(R.string.recent_today);
			} else if (group_index == 2) {
				title = getString(R.string.recent_yesterday);
			} else {
				// Older days are titled from their first record's date. Calendar.MONTH counts from
				// 0, hence the +1, and the year appears only when it differs from today's.
				c.setTimeInMillis(bucket.records.get(0).time * 1000L);
				if (today.get(Calendar.YEAR) == c.get(Calendar.YEAR)) {
					title = getString(R.string.recent_month_day_fmt,
							c.get(Calendar.MONTH) + 1,
							c.get(Calendar.DAY_OF_MONTH));
				} else {
					title = getString(R.string.recent_year_month_day_fmt,
							c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1,
							c.get(Calendar.DAY_OF_MONTH));
				}
			}
			// Each non-empty day emits a header row with its title and record count, then one row
			// per idiom id.
			items.add(new RecentItem(group_index, title, bucket.records.size()));
			for (HistoryRecord record : bucket.records) {
				items.add(new RecentItem(group_index, record.id));
			}
		}
		return new RecentAdapter(items);
	}

	/**
	 * Empties the stored history and the rows, then hides the clear button.
	 */
	void clearRecent() {
		adapter.clearItems();
		clearButton.setVisibility(View.INVISIBLE);
	}

	void confirmClear() {
		String titleText = getString(R.string.btn_clear_recent_idiom);
		ActionSheetDialog dialog = ActionSheetDialog.create(this);
		dialog.setDeleteAction(titleText, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dlg, int which) {
				if (which == DialogInterface.BUTTON_POSITIVE) {
					clearRecent();
				}
			}
		});
		dialog.show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Returning from the compose screen started in openIdiom; selection is restored only when
		// it reports a positive last_id.
		if (requestCode == 1034) {
			if (resultCode == RESULT_OK && data != null) {
				int last_id = data.getIntExtra("last_id", -1);
				if (last_id > 0) {
					IdiomQueue queue = IdiomQueue.getGlobal();
					int savedPosition = queue.getPosition();
					if (savedPosition >= 0) {
						selectedPosition = savedPosition;
						// setSelectedAt clears every other selection first, so only the restored
						// row stays selected.
						adapter.setSelectedAt(savedPosition, true);
						adapter.notifyDataSetChanged();
						ItemView.ensureVisible(listView, savedPosition, null);
					}
				}
			}
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Plays the reverse of the opening slide.
		overridePendingTransition(R.anim.activity_slide_left_in,
				R.anim.activity_slide_right_out);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View v) {
		if (v == backButton) {
			onBackPressed();
		} else if (v == clearButton) {
			confirmClear();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_recent);
		// No row is highlighted until one is tapped or restored from the compose screen.
		selectedPosition = -1;
		backButton = findViewById(R.id.tv_back);
		backButton.setOnClickListener(this);
		clearButton = findViewById(R.id.tv_clear);
		clearButton.setOnClickListener(this);
		listView = (SegmentListView) findViewById(R.id.lv_list);
		// The pinned header uses the same layout as in-list header rows, so bindHeader can fill
		// either one.
		listView.setPinnedHeaderView(getLayoutInflater().inflate(
				R.layout.layout_segment_recent, listView, false));
		listView.setOnItemClickListener(this);
		listView.setEmptyView(findViewById(R.id.tv_empty_list));
		adapter = buildAdapterData();
		listView.setAdapter(adapter);
		infoText = (TextView) findViewById(R.id.tv_info);
		int viewedCount = App.getInstance().getHistory().getCount();
		int totalCount = App.getInstance().getDictionary().size();
		// Percentage of the dictionary viewed, for example 3 viewed of 50000 gives 0.006. It is
		// raised to 0.01 so any viewing never reads as zero. An empty dictionary shows 100.
		float bili = totalCount == 0 ? 100.0f : viewedCount * 100.0f / totalCount;
		if (viewedCount > 0 && bili < 0.01f) {
			bili = 0.01f;
		}
		infoText.setText(getString(R.string.tip_recent_info_fmt, viewedCount, bili));
		// Row 0 is always a header when rows exist, because buildAdapterData emits a header before
		// each day's idioms, so the pinned header can be filled from it up front.
		if (adapter.getCount() > 0) {
			RecentItem item = adapter.getItem(0);
			adapter.bindHeader(listView.getPinnedHeaderView(), item);
		}
		// With no rows, the clear button is disabled and hidden.
		clearButton.setEnabled(adapter.getCount() != 0);
		clearButton.setVisibility(clearButton.isEnabled() ? View.VISIBLE
				: View.INVISIBLE);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.widget.AdapterView.OnItemClickListener#onItemClick(android.widget
	 * .AdapterView, android.view.View, int, long)
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Object obj = parent.getItemAtPosition(position);
		if (obj == null) {
			return;
		}
		ChoiceItem newItem = (ChoiceItem) obj;
		ChoiceItem oldItem = adapter.findSelectedItem();
		// Tapping toggles the row, and turning it on deselects the previously selected row, so at
		// most one row stays selected. For example, with row 5 selected, tapping row 8 turns 8 on
		// and 5 off.
		newItem.setSelected(!newItem.isSelected());
		if (newItem.isSelected() && oldItem != null) {
			oldItem.setSelected(false);
		}
		selectedPosition = position;
		adapter.notifyDataSetChanged();
		ItemView.ensureVisible(listView, position, listView.getPinnedHeaderView());
	}

	/**
	 * Holds one day's records in insertion order, with no idiom id repeated.
	 */
	class DayBucket {
		public ArrayList<HistoryRecord> records;

		public DayBucket() {
			records = new ArrayList<HistoryRecord>(101);
		}

		HistoryRecord findRecord(int idiomId) {
			for (HistoryRecord r : records) {
				if (r.id == idiomId) {
					return r;
				}
			}
			return null;
		}

		/**
		 * Returns false for an id already present in this day, which buildAdapterData uses to drop
		 * the repeat. The check is a linear scan.
		 */
		public boolean addRecord(HistoryRecord record) {
			if (findRecord(record.id) != null) {
				return false;
			}
			records.add(record);
			return true;
		}
	}

	/**
	 * One list row: either a day header (title, count and idiomId -1) or an idiom row (idiomId
	 * only). checked holds the ChoiceItem selection.
	 */
	class RecentItem implements ChoiceItem {
		int groupIndex;
		String title;
		int count;
		int idiomId;
		IdiomDictionary.Entry idiom;
		boolean checked;

		public RecentItem(int groupIndex, int idiomId) {
			this.groupIndex = groupIndex;
			title = null;
			count = 0;
			this.idiomId = idiomId;
			idiom = null;
			checked = false;
		}

		public RecentItem(int groupIndex, String title, int count) {
			this.groupIndex = groupIndex;
			this.title = title;
			this.count = count;
			this.idiomId = -1;
			this.idiom = null;
			checked = false;
		}

		/**
		 * Header rows and non-positive ids yield null, which isEnabled treats as a disabled row. A
		 * found entry is cached in idiom, so later calls skip the lookup.
		 */
		@Override
		public IdiomDictionary.Entry getDetail() {
			if (this.idiomId <= 0) {
				return null;
			}
			if (this.idiom == null) {
				this.idiom = App.getInstance().getDictionary().getEntry(idiomId);
			}
			return this.idiom;
		}

		@Override
		public void setSelected(boolean flag) {
			checked = flag;
		}

		@Override
		public Idiom getStory() {
			return App.getInstance().getDictionary().getIdiom(idiomId);
		}

		@Override
		public boolean isSelected() {
			return checked;
		}

	}

	/**
	 * View holder for idiom rows. It is stored as the root view's tag so that bindItem can recover
	 * it from a recycled view.
	 */
	class RecentItemHolder implements View.OnClickListener {
		private View root;
		private TextView tvChengyu;
		private View ivCartoon;
		private View tvStory;
		private View ivInfo;

		AnswerListener callback;
		IdiomItemPlus plusPanel;
		RecentItem item;
		private View normalView;

		public RecentItemHolder(Activity ctx, AnswerListener callback) {
			this.callback = callback;
			root = ctx.getLayoutInflater().inflate(
					R.layout.layout_history_item, null);
			root.setTag(this);
			normalView = root.findViewById(R.id.item_normal);
			tvChengyu = (TextView) root.findViewById(R.id.tv_chengyu);
			ivCartoon = root.findViewById(R.id.iv_cartoon);
			ivCartoon.setOnClickListener(this);
			tvStory = root.findViewById(R.id.tv_story);
			tvStory.setOnClickListener(this);
			ivInfo = root.findViewById(R.id.iv_info);
			ivInfo.setOnClickListener(this);
			ViewStub stub = (ViewStub) root
					.findViewById(R.id.stub_idiom_item_plus);
			plusPanel = new IdiomItemPlus(callback, stub);
			item = null;
		}

		public View getRoot() {
			return root;
		}

		public void bind(RecentItem item) {
			unbind();
			this.item = item;
			IdiomDictionary.Entry entry = App.getInstance().getDictionary()
					.getEntry(item.idiomId);
			// getDetail is the fallback when the direct dictionary lookup yields null.
			if (entry == null) {
				entry = item.getDetail();
			}
			String chengyu = entry.text;
			tvChengyu.setText(chengyu);
			// The story link shows only when the idiom has a story; the cartoon icon is always
			// hidden here.
			int storyIndex = App.getInstance().getStories().indexOf(item.idiomId);
			tvStory.setVisibility(storyIndex >= 0 ? View.VISIBLE : View.GONE);
			ivCartoon.setVisibility(View.GONE);
			plusPanel.bind(item);
		}

		public void setHighlighted(boolean flag) {
			normalView.setActivated(flag);
		}

		public void unbind() {
			item = null;
		}

		/*
		 * (non-Javadoc)
		 * 
		 * @see android.view.View.OnClickListener#onClick(android.view.View)
		 */
		@Override
		public void onClick(View v) {
			// Only the info icon acts here. The group is stamped on the entry so openIdiom can
			// match the exact row, because the same idiom can appear under several days.
			if (v == ivInfo) {
				IdiomDictionary.Entry entry = item.getDetail();
				entry.group = item.groupIndex;
				callback.openIdiom(entry);
			}

		}

	}

	/**
	 * The rows are copied into a new list, so clearItems never touches the caller's list.
	 */
	class RecentAdapter extends SegmentListAdapter {
		ArrayList<RecentItem> items;

		public RecentAdapter(List<RecentItem> items) {
			this.items = new ArrayList<RecentItem>(items);
		}

		private void bindHeader(View itemView, RecentItem item) {
			TextView tvName = (TextView) itemView.findViewById(R.id.tv_name);
			TextView tvNum = (TextView) itemView.findViewById(R.id.tv_num);
			tvName.setText(item.title);
			tvNum.setText(String.valueOf(item.count));
		}

		private void bindItem(View itemView, RecentItem item, int position) {
			RecentItemHolder holder = (RecentItemHolder) itemView.getTag();
			holder.bind(item);
			holder.setHighlighted(position == selectedPosition);
		}

		public void clearItems() {
			App.getInstance().getHistory().clear();
			items.clear();
			notifyDataSetChanged();
		}

		/**
		 * When setting, every row is cleared first. Header rows never take the flag, since their
		 * idiomId is -1.
		 */
		void setSelectedAt(int index, boolean flag) {
			if (flag) {
				for (ChoiceItem item : items) {
					item.setSelected(false);
				}
			}
			if (items.get(index).idiomId > 0) {
				items.get(index).setSelected(flag);
			}
		}

		// binds the pinned header to the group of the given position
		@Override
		public void bindHeaderView(View convertView, int prevpos, int postpos) {
			// The header shows the first row of prevpos's group, which is that day's header row.
			RecentItem item = getItem(prevpos);
			bindHeader(convertView, getItem(positionOfGroup(item.groupIndex)));
		}

		/*
		 * (non-Javadoc)
		 * 
		 * @see android.widget.Adapter#areAllItemsEnabled()
		 */
		@Override
		public boolean areAllItemsEnabled() {
			return false;
		}

		@Override
		public int positionOfGroup(int group) {
			// Returns the first row with that group, which buildAdapterData makes the header row.
			// An unknown group falls back to 0.
			int x = items.size();
			for (int i = 0; i < x; ++i) {
				if (items.get(i).groupIndex == group) {
					return i;
				}
			}
			return 0;
		}

		ChoiceItem findSelectedItem() {
			for (ChoiceItem item : items) {
				if (item.isSelected()) {
					return item;
				}
			}
			return null;
		}

		@Override
		public int groupOfPosition(int position) {
			return items.get(position).groupIndex;
		}

		/*
		 * (non-Javadoc)
		 * 
		 * @see android.widget.Adapter#getCount()
		 */
		@Override
		public int getCount() {
			return items.size();
		}

		/*
		 * (non-Javadoc)
		 * 
		 * @see android.widget.Adapter#getItem(int)
		 */
		@Override
		public RecentItem getItem(int position) {
			return items.get(position);
		}

		/*
		 * (non-Javadoc)
		 * 
		 * @see android.widget.Adapter#getItemId(int)
		 */
		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public int getItemViewType(int position) {
			// Type 0 is a header (idiomId <= 0) and type 1 an idiom row, matching the two types
			// getViewTypeCount reports.
			RecentItem item = getItem(position);
			if (item == null) {
				return 1;
			} else {
				return item.idiomId <= 0 ? 0 : 1;
			}
		}

		/*
		 * (non-Javadoc)
		 * 
		 * @see android.widget.Adapter#getView(int, android.view.View,
		 * android.view.ViewGroup)
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			int type = getItemViewType(position);
			// A recycled view is reused as it is. ListView only hands back a view of the same
			// type, so header layouts and holder roots never get mixed.
			View itemView = convertView;
			if (itemView == null) {
				Context ctx = parent.getContext();
				if (type == 0) {
					itemView = View.inflate(ctx,
							R.layout.layout_segment_recent, null);
				} else {
					RecentItemHolder holder = null;
					if (itemView != null) {
						holder = (RecentItemHolder) itemView.getTag();
					}
					if (holder == null) {
						holder = new RecentItemHolder(RecentActivity.this, RecentActivity.this);
					}
					itemView = holder.getRoot();
				}
			}
			if (type == 0) {
				bindHeader(itemView, getItem(position));
			} else {
				bindItem(itemView, getItem(position), position);
			}
			return itemView;
		}

		@Override
		public int getViewTypeCount() {
			return 2;
		}

		/*
		 * (non-Javadoc)
		 * 
		 * @see android.widget.Adapter#isEnabled(int)
		 */
		@Override
		public boolean isEnabled(int position) {
			// Header rows, and idiom rows whose entry cannot be found, are disabled, so clicks on
			// them never reach onItemClick.
			return (getItem(position).getDetail() != null);
		}
	}

}
