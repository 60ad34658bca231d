/*
 * Shows the idiom history newest first, lets the user open an entry in the compose screen, and
 * clears the whole history after confirmation. HistoryAdapter wraps each HistoryStore record in a
 * HistoryItem and draws it through a HistoryItemView holder kept in the row's tag. currentId links
 * these parts: openIdiom and row clicks set it, a compose result at request 1034 can move it, and
 * getView highlights the matching row. App.flush is called for the history each time the activity
 * stops.
 */
package com.lorsalor.game.chineseidiom;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import app.ui.dialog.popup.ActionSheetDialog;

import game.idiom.core.queue.IdiomQueue;

import app.lib.dict.data.HistoryStore;
import app.lib.dict.data.Idiom;
import app.lib.dict.data.IdiomDictionary;

import app.lib.dict.widget.AnswerListener;
import app.lib.dict.widget.ChoiceItem;
import app.lib.dict.widget.IdiomItemPlus;
import app.lib.dict.widget.ItemView;

import com.cydjs.cycda.R;
import com.prirerix.dict.HistoryIdiomActivity;
import com.prirerix.pudding.ComposeActivity;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("InflateParams")
public class HistoryActivity extends BaseActivity
	implements AnswerListener, View.OnClickListener, AdapterView.OnItemClickListener
{	
	View clearView;
	View backView;
	
	ListView listView;	
	HistoryAdapter adapter;
	int currentId;
	
	/**
	 * Launches HistoryIdiomActivity rather than this class.
	 */
	public static void start(Activity activity, int rc, int wordId)
	{
		HistoryIdiomActivity.start(activity);
	}

	@Override
	public void openIdiom(IdiomDictionary.Entry item)
	{
		if(item==null)
			return;

		// Queue every listed idiom so the compose screen can page through them
		IdiomQueue queue = IdiomQueue.getGlobal();
		queue.clear();
		for(HistoryItem fi : adapter.items)
		{
			queue.add(fi.entry.id);
		}
		
		// An id missing from the list gives -1, so paging then starts at the first entry.
		int index = queue.indexOf(item.id);
		if(index<0)
			index = 0;
		queue.setPosition(index);

		currentId = item.id;
		// 1034 is the request code that onActivityResult checks when the compose screen returns.
		ComposeActivity.start(this, 1034, currentId);
	}

	/**
	 * A holder rather than a view: it inflates the row layout without a parent and stores itself
	 * as the root's tag, so getView can recover it from a recycled row.
	 */
	class HistoryItemView
		implements View.OnClickListener
	{
		private View root;
		private View normalView;
		private TextView idiomText;
		private View cartoonView;
		private View storyView;
		private View infoView;
		IdiomItemPlus plusHelper;
		
		AnswerListener listener;
		
		HistoryItem item;		

		public HistoryItemView(Activity activity, AnswerListener answerListener)
		{
			this.listener = answerListener;
			this.root = activity.getLayoutInflater().inflate(R.layout.layout_history_item, null);
			this.root.setTag(this);
			
			this.normalView = this.root.findViewById(R.id.item_normal);
			idiomText = root.findViewById(R.id.tv_chengyu);
			
			this.cartoonView = root.findViewById(R.id.iv_cartoon);
			this.cartoonView.setOnClickListener(this);
			
			this.storyView = root.findViewById(R.id.tv_story);
			this.storyView.setOnClickListener(this);
			
			this.infoView = root.findViewById(R.id.iv_info);
			this.infoView.setOnClickListener(this);

			ViewStub stub = (ViewStub)root.findViewById(R.id.stub_idiom_item_plus);
			plusHelper = new IdiomItemPlus(listener, stub);
			
			this.item = null;
		}
		
		public View asView() { return this.root; }
		
		public void bind(HistoryItem item)
		{
			reset();

			this.item = item;			
			
			// Falls back to the words saved in the history record when the dictionary has no entry
			// for the id.
			IdiomDictionary.Entry detail = this.item.getDetail();
			String words = detail==null ? item.entry.words : detail.text;
			idiomText.setText(words);

			// The story link shows only for ids found in the story list; the cartoon view is
			// hidden on every row.
			int storyIndex = App.getInstance().getStories().indexOf(item.entry.id);
			storyView.setVisibility(storyIndex>=0 ? View.VISIBLE : View.GONE);
			this.cartoonView.setVisibility(View.GONE);
			
			this.plusHelper.bind(item);
		}
		
		public void setActivated(boolean active)
		{
			this.normalView.setActivated(active);
		}

		/**
		 * Drops the previous record before bind assigns the new one.
		 */
		public void reset()
		{
			this.item = null;
		}

		@Override
		public void onClick(View v)
		{
			if(v==this.infoView)
			{				
				// Sends this row's dictionary entry to openIdiom; a null entry makes it return
				// without acting.
				listener.openIdiom(item.getDetail());
			}
		}
	}

	/**
	 * Adapts a history record to ChoiceItem. selected marks the single chosen row and is unrelated
	 * to the ListView choice mode, which stays off.
	 */
	class HistoryItem
		implements ChoiceItem
	{
		HistoryStore.HistoryRecord entry;
		boolean selected;
		
		public HistoryItem(HistoryStore.HistoryRecord obj)
		{
			entry = obj;
			this.selected = false;
		}
		
		@Override
		public IdiomDictionary.Entry getDetail()
		{
			return App.getInstance().getDictionary().getEntry(entry.id);
		}

		@Override
		public void setSelected(boolean value)
		{
			this.selected = value;
		}

		@Override
		public Idiom getStory()
		{
			return App.getInstance().getDictionary().getIdiom(entry.id);
		}

		@Override
		public boolean isSelected()
		{
			return selected;
		}
	}
	
	class HistoryAdapter extends BaseAdapter
	{
		ArrayList<HistoryItem> items;
		
		HistoryAdapter(HistoryStore history)
		{
			// Records are copied last to first, so the last record in the store becomes row 0.
			this.items = new ArrayList<HistoryActivity.HistoryItem>(history.size()+1);
			List<HistoryStore.HistoryRecord> src = history.getEntries();
			for(int i=src.size()-1; i>=0; i--)
			{
				HistoryStore.HistoryRecord item = src.get(i);
				this.items.add(new HistoryItem(item));
			}
		}
		
		/**
		 * Linear scan that returns the row of the first record with the given id, or -1 when none
		 * matches.
		 */
		int indexOfId(int id)
		{
			int index = 0;
			for(HistoryItem cell : items)
			{
				if(cell.entry.id==id)
				{
					return index;
				}
				index++;
			}
			return -1;
		}
		
		public void clearAll()
		{
	    	// Clears the persistent history and the rows together.
	    	App.getInstance().getHistory().clear();
			this.items.clear();
			notifyDataSetChanged();
		}
		
		/**
		 * Checking a row first clears every selected flag, so at most one row stays selected;
		 * unchecking touches only the given row.
		 */
		void setChecked(int index, boolean checked)
		{
			if(checked)
			{
				for(ChoiceItem i : items)
					i.setSelected(false);
			}
			this.items.get(index).setSelected(checked);
		}
		
		ChoiceItem findChecked()
		{
			for(ChoiceItem i : items)
				if(i.isSelected())
					return i;
			return null;
		}
		
		@Override
		public int getCount()
		{
			return this.items.size();
		}

		@Override
		public HistoryItem getItem(int position)
		{
			return this.items.get(position);
		}

		@Override
		public long getItemId(int position)
		{
			// Ids are positions and shift whenever rows change.
			return position;
		}

		@Override
		public View getView(int index, View convertView, ViewGroup parent)
		{
			// Each row root built here carries its HistoryItemView as its tag from the
			// constructor. A convertView without one gets a fresh holder.
			HistoryItemView recycled = (convertView == null ? null : (HistoryItemView)convertView.getTag());
			if(recycled==null)
			{
				recycled = new HistoryItemView(HistoryActivity.this, HistoryActivity.this);
			}			
			HistoryItem item = getItem(index);
			recycled.bind(item);
			// The highlight follows currentId, not the selected flag.
			recycled.setActivated(item.entry.id==currentId);
			return recycled.asView();
		}
	}
	    
	/**
	 * The clear button is hidden because nothing remains to clear.
	 */
	void clearHistory()
	{
		this.adapter.clearAll();
    	clearView.setVisibility(View.INVISIBLE);
    }

	void initList()
	{
		this.listView.setChoiceMode(AbsListView.CHOICE_MODE_NONE);

		adapter = new HistoryAdapter(App.getInstance().getHistory());
		listView.setAdapter(adapter);
		
		// The clear button is enabled and visible only when the history has records.
		this.clearView.setEnabled(adapter.getCount()!=0);
		this.clearView.setVisibility(this.clearView.isEnabled() ? View.VISIBLE : View.INVISIBLE);
	}
	    
	void confirmClear()
	{
		// Only the positive button clears; any other button leaves the history intact.
		String tipText = getString(R.string.btn_clear_recent_search);
		ActionSheetDialog dialog = ActionSheetDialog.create(this);
    	dialog.setDeleteAction(tipText, new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				if(which!=DialogInterface.BUTTON_POSITIVE)
					return;
				clearHistory();
			}
		});
    	dialog.show();
	}
	
	@Override
	protected void onActivityResult(int rc, int rs, Intent data)
	{
		// Only RESULT_OK results with data at request 1034 are used. "last_id" defaults to -1, and
		// only positive ids are looked up.
		if(rc==1034 && rs==Activity.RESULT_OK && data!=null)
		{
			int id = data.getIntExtra("last_id", -1);			
			if(id>0)
			{			
				// An id no longer in the list is ignored. Otherwise that row becomes current, is
				// selected alone, and is passed to ItemView.ensureVisible.
				int index = adapter.indexOfId(id);
				if(index>=0)
				{
					currentId = id;
					adapter.setChecked(index, true);
					adapter.notifyDataSetChanged();
					ItemView.ensureVisible(this.listView, index, null);
				}
			}
		}
	}
	
	@Override
	public void onBackPressed()
	{
	    super.onBackPressed();
	    // Leaves with the standby and push-down-out animations.
	    overridePendingTransition(R.anim.activity_standby, R.anim.activity_push_down_out);
	}
	
    @Override
    public void onClick(View v) 
    {
    	if(v==this.clearView)
		{
    		confirmClear();
		}
    	else if(v==backView)
    	{
    		onBackPressed();
    	}
    }
    
	@Override
	public void onCreate(Bundle b)
	{
		super.onCreate(b);
		setContentView(R.layout.activity_history);				
		this.currentId = -1;
		
		this.clearView = findViewById(R.id.tv_clear);
		this.clearView.setOnClickListener(this);
		
		backView = findViewById(R.id.tv_finish);
		backView.setOnClickListener(this);
    
    	this.listView = (ListView)findViewById(R.id.lv_list);
		this.listView.setEmptyView(findViewById(R.id.tv_empty_list));
		this.listView.setOnItemClickListener(this);
		
		initList();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View itemView, int position, long id)
	{
		// Clicking B while A is selected selects B and clears A. Clicking B again clears its flag,
		// but currentId still names it, so its row stays highlighted.
		ChoiceItem clicked = (ChoiceItem)parent.getItemAtPosition(position);
		if(clicked==null)
			return;

		ChoiceItem checkedItem = this.adapter.findChecked();
		
		clicked.setSelected(!clicked.isSelected());
		if(clicked.isSelected() && checkedItem!=null)
			checkedItem.setSelected(false);

		currentId = ((HistoryItem) clicked).entry.id;
		this.adapter.notifyDataSetChanged();
		
		ItemView.ensureVisible(this.listView, position, null);		
	}
	
	@Override
	protected void onStop()
	{
	    super.onStop();
	    // The null argument is cast so that the HistoryStore overload of flush is the one called;
	    // it runs on every stop.
	    App.getInstance().flush((HistoryStore) null);
	}
}
