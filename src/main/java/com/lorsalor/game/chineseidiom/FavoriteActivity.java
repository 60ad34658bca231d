/*
 * Lists the stored favorite idioms newest first and lets the user open one or, in edit mode, check
 * rows and delete them. FavoriteAdapter wraps each FavoriteStore entry in a FavoriteItem and draws
 * it with a FavoriteItemView. While editing, that view's checkbox mirrors the ListView's own
 * checked positions. The activity's setEditMode switches the title bars and the list choice mode
 * together with the adapter's editing flag. Removal runs only from the positive button of a
 * confirmation sheet. currentId marks the row to highlight outside edit mode; it is set whenever
 * an idiom is clicked or opened.
 */
package com.lorsalor.game.chineseidiom;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.Checkable;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.ui.dialog.popup.ActionSheetDialog;

import game.idiom.core.queue.IdiomQueue;

import app.lib.dict.data.FavoriteStore;
import app.lib.dict.data.Idiom;
import app.lib.dict.data.IdiomDictionary;

import app.lib.dict.widget.AnswerListener;
import app.lib.dict.widget.ChoiceItem;
import app.lib.dict.widget.IdiomItemPlus;
import app.lib.dict.widget.ItemView;

import com.cydjs.cycda.R;
import com.prirerix.pudding.ComposeActivity;

import java.util.ArrayList;
import java.util.List;

public class FavoriteActivity extends BaseActivity
	implements AnswerListener, View.OnClickListener, AdapterView.OnItemClickListener
{
	View normalTitleLayout;
	View backView;
	View editView;
	View editTitleLayout;
	TextView removeView;
	TextView editTitleText;
	View finishView;
	
	ListView listView;	
	FavoriteAdapter adapter;
	/**
	 * Id of the idiom last clicked or opened. It is -1 from onCreate until then, and outside edit
	 * mode getView activates only the row whose id matches it.
	 */
	int currentId;

	@Override
	public void openIdiom(IdiomDictionary.Entry item)
	{
		if(item==null)
			return;

		// Queue every listed idiom so the compose screen can page through them
		IdiomQueue queue = IdiomQueue.getGlobal();
		queue.clear();
		for(FavoriteItem fi : adapter.items)
			queue.add(fi.entry.id);
		
		// An id that is not in the list gives -1, so paging then starts at the first queued idiom.
		int index = queue.indexOf(item.id);
		if(index<0)
			index = 0;
		queue.setPosition(index);
		
		// The inline assignment records the opened id in currentId before the compose screen
		// starts with request code 1034.
		ComposeActivity.start(this, 1034, currentId=item.id);
	}
	
	/**
	 * Row view that inflates its layout into itself. It implements Checkable by delegating to the
	 * checkbox, so in multiple choice mode the ListView can push each row's checked state straight
	 * onto the box.
	 */
	class FavoriteItemView extends RelativeLayout
		implements Checkable, View.OnClickListener
	{
		private View normalView;
		CheckBox checkBox;
		TextView idiomText;
		View cartoonView;
		View storyView;
		View infoView;
		IdiomItemPlus plusHelper;
		
		AnswerListener listener;
		
		FavoriteItem item;		

		public FavoriteItemView(Context context)
		{
			super(context);
		}
		
		public View asView() { return this; }
		
		/**
		 * Must run once before bindItem, because it looks up every child view and creates the
		 * IdiomItemPlus helper. getView calls it only for freshly built rows, not recycled ones.
		 */
		public void bind(Activity activity, AnswerListener answerListener)
		{
			this.listener = answerListener;
			View root = activity.getLayoutInflater().inflate(R.layout.layout_favorite_item, this);
			
			normalView = root.findViewById(R.id.item_normal);
			checkBox = root.findViewById(R.id.cb_check);			
			idiomText = root.findViewById(R.id.tv_chengyu);
			
			cartoonView = root.findViewById(R.id.iv_cartoon);
			cartoonView.setOnClickListener(this);
			
			storyView = root.findViewById(R.id.tv_story);
			storyView.setOnClickListener(this);
			
			infoView = root.findViewById(R.id.iv_info);
			infoView.setOnClickListener(this);

			ViewStub stub = (ViewStub)root.findViewById(R.id.stub_idiom_item_plus);
			plusHelper = new IdiomItemPlus(listener, stub);
			
			this.item = null;
		}
		
		public void bindItem(FavoriteItem item, String words, Boolean selected)
		{
			reset();

			this.item = item;
			
			int id = item.entry.id;

			// A null selected means normal mode: the info button shows and the checkbox is hidden
			// and unchecked. A non-null value means edit mode and is copied into the visible
			// checkbox.
			if(selected==null)
			{
				this.infoView.setVisibility(View.VISIBLE);
				this.checkBox.setVisibility(View.GONE);		
				this.checkBox.setChecked(false);
			}
			else
			{
				this.infoView.setVisibility(View.GONE);
				this.checkBox.setVisibility(View.VISIBLE);		
				this.checkBox.setChecked(selected);				
			}
			
			idiomText.setText(words);

			// The story link shows only when the id appears in the app's story list; the cartoon
			// view is hidden for every row.
			int storyIndex = App.getInstance().getStories().indexOf(id);
			storyView.setVisibility(storyIndex<0 ? GONE : VISIBLE);
			this.cartoonView.setVisibility(GONE);
			
			this.plusHelper.bind(item);
		}
		
		public void reset()
		{
			
		}
		
		/**
		 * Forwards only to the inner normal view, so the highlight is drawn on that part of the
		 * layout; the RelativeLayout's own activated state is left unchanged.
		 */
		@Override
		public void setActivated(boolean activated)
		{
			this.normalView.setActivated(activated);
		}			

		@Override
		public boolean isChecked()
		{
			return this.checkBox.isChecked();
		}

		@Override
		public void setChecked(boolean checked)
		{
			this.checkBox.setChecked(checked);
		}

		@Override
		public void toggle()
		{
			this.checkBox.setChecked(!this.checkBox.isChecked());
		}

		@Override
		public void onClick(View v)
		{
			// Passes this row's dictionary entry to the listener, which is openIdiom here; a null
			// entry makes openIdiom return without acting.
			if(v==this.infoView)
			{
				listener.openIdiom(item.getDetail());
			}
		}
	}

	/**
	 * Adapts a favorite store entry to ChoiceItem. Its selected flag drives single-row selection
	 * in normal mode and is separate from the ListView's checked positions used in edit mode.
	 */
	class FavoriteItem
		implements ChoiceItem
	{
		FavoriteStore.Entry entry;
		boolean selected;
		
		public FavoriteItem(FavoriteStore.Entry obj)
		{
			entry = obj;
			this.selected = false;
		}
		
		@Override
		public IdiomDictionary.Entry getDetail()
		{
			// Fetched from the dictionary by id on every call rather than kept on the item.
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
	
	class FavoriteAdapter extends BaseAdapter
	{
		ArrayList<FavoriteItem> items;
		boolean editing;
		
		FavoriteAdapter(FavoriteStore favorite)
		{
			// The store's entries are copied in reverse, so the last entry in the store becomes
			// row 0: entries A, B, C are listed as C, B, A.
			this.items = new ArrayList<FavoriteItem>(favorite.size()+1);
			List<FavoriteStore.Entry> src = favorite.getEntries();
			for(int i=src.size()-1; i>=0; i--)
			{
				FavoriteStore.Entry item = src.get(i);
				this.items.add(new FavoriteItem(item));
			}
			this.editing = false;
		}
		
		public void clearAll()
		{
	    	// Empties the persistent favorites as well as the in-memory rows, then redraws so the
	    	// ListView switches to its empty view.
	    	App.getInstance().getFavorites().clear();
			this.items.clear();
			notifyDataSetChanged();
		}
		
		/**
		 * Entering or leaving edit mode drops every checked position and every selected flag, so
		 * no check or selection carries across the switch.
		 */
		public void setEditMode(boolean value)
		{
			this.editing = value;
			listView.clearChoices();
			for(FavoriteItem i : items)
				i.setSelected(false);
			notifyDataSetChanged();
		}
		
		/**
		 * Returns the first item whose selected flag is set, or null; onItemClick uses it to clear
		 * the previous selection.
		 */
		ChoiceItem findChecked()
		{
			for(ChoiceItem i : items)
				if(i.isSelected())
					return i;
			return null;
		}
		
		public void removeChecked()
		{
	    	FavoriteStore favorite = App.getInstance().getFavorites();
			// Walks backwards because removing index i shifts later rows down. With rows 1 and 3
			// of five checked, row 3 goes first, so index 1 still names the right row.
			for(int i=items.size()-1; i>=0; i--)
			{
				FavoriteItem item = items.get(i);
				if(listView.isItemChecked(i))
				{
					favorite.remove(item.entry.id);
					items.remove(i);
				}
			}
			// The remaining checked positions refer to the old indices, so they are cleared once
			// the removal is done.
			listView.clearChoices();
			notifyDataSetChanged();
		}
		
		@Override
		public int getCount()
		{
			return this.items.size();
		}

		@Override
		public FavoriteItem getItem(int position)
		{
			return this.items.get(position);
		}

		@Override
		public long getItemId(int position)
		{
			// Ids are just positions, so they change whenever rows are removed.
			return position;
		}

		@Override
		public View getView(int index, View convertView, ViewGroup parent)
		{
			FavoriteItemView vi = null;
			// A recycled view is cast to FavoriteItemView because this adapter creates only that
			// type. A new view is bound to the activity, which also acts as its AnswerListener.
			if(convertView!=null)
				vi = (FavoriteItemView)convertView;
			if(vi==null)
			{
				vi = new FavoriteItemView(parent.getContext());
				vi.bind(FavoriteActivity.this, FavoriteActivity.this);
			}
			
			FavoriteItem item = getItem(index);
			int itemId = item.entry.id;
			IdiomDictionary.Entry detail = App.getInstance().getDictionary().getEntry(itemId);
			// Prefers the dictionary text and falls back to the words stored with the favorite
			// when the dictionary has no entry for the id.
			String words = detail==null ? item.entry.words : detail.text;

			// A null value tells bindItem to use the normal layout; in edit mode the checkbox
			// follows the ListView's checked state for this position.
			Boolean checked = editing ? listView.isItemChecked(index) : null;
			
			// No row is highlighted in edit mode. Outside it, the highlight follows currentId and
			// is applied after bindItem.
			if(editing)
			{
				vi.setActivated(false);
			}
			
			vi.bindItem(item, words, checked);
			
			if(!editing)
			{
				vi.setActivated(item.entry.id==currentId);
			}

			return vi.asView();
		}
	}
	
    /**
     * The choice mode is set before the adapter's setEditMode, which clears choices and redraws
     * under the new mode. Entering edit mode resets the remove button to its remove-all label;
     * leaving it enables the edit button only if rows remain.
     */
    void setEditMode(boolean edit)
    {
    	View bar1 = this.editTitleLayout;
    	if(edit)
    	{
			bar1.setVisibility(View.VISIBLE);
			this.normalTitleLayout.setVisibility(View.INVISIBLE);
			
			listView.setChoiceMode(AbsListView.CHOICE_MODE_MULTIPLE);

			this.removeView.setText(R.string.btn_remove_all);
			this.editTitleText.setText(R.string.title_favorite);
    	}
    	else
    	{
    		bar1.setVisibility(View.INVISIBLE);
			this.normalTitleLayout.setVisibility(View.VISIBLE);
			
			listView.setChoiceMode(AbsListView.CHOICE_MODE_NONE);
			
			this.editView.setEnabled(adapter.getCount()!=0);
    	}
    	adapter.setEditMode(edit);
    }
    
	void removeSelected()
	{
    	// With nothing checked, the confirmation offered to remove everything, so the whole store
    	// is cleared. Otherwise only the checked rows go and the edit labels return to their
    	// unselected text.
    	int count = listView.getCheckedItemCount();
    	if(count==0)
    	{
    		this.adapter.clearAll();
        	setEditMode(false);
    	}
    	else
    	{
			this.adapter.removeChecked();
	    	
			String removeText = getString(R.string.btn_remove_all);
			String titleText = getString(R.string.title_favorite);
			
			this.removeView.setText(removeText);
			this.editTitleText.setText(titleText);
	    	
	    	if(this.adapter.isEmpty())
	    		setEditMode(false);
    	}
    	// Edit mode is left after every removal, whether or not rows remain.
    	setEditMode(false);
    }

	void initList()
	{
		this.listView.setChoiceMode(AbsListView.CHOICE_MODE_NONE);

		adapter = new FavoriteAdapter(App.getInstance().getFavorites());
		this.listView.setAdapter(adapter);
		
		// Editing is enabled only when at least one favorite exists.
		this.editView.setEnabled(adapter.getCount()!=0);
	}
	    
	void confirmRemove()
	{
		// The prompt names the checked count, or warns that everything will be removed when
		// nothing is checked; removeSelected runs only for the positive button.
		int count = this.listView.getCheckedItemCount();
		String tipText;
		if(count==0)
		{
			tipText = getString(R.string.tip_remove_all);			
		}
		else
		{
			tipText = getString(R.string.tip_remove_num_fmt, count);
		}
		
		ActionSheetDialog dialog = ActionSheetDialog.create(this);
    	dialog.setDeleteAction(tipText, new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				if(which!=DialogInterface.BUTTON_POSITIVE)
					return;
				
        		removeSelected();
			}
		});
    	dialog.show();
	}

    @Override
    public void onClick(View v) 
    {
		// The edit and finish buttons end in setEditMode with true and false. Back and remove
		// return early with their own actions, and any other view is ignored.
		boolean edit;
    	
    	if(v==this.backView)
    	{
    		onBackPressed();
    		return;
    	}
    	else if(v==this.editView)
    	{
    		edit = true;
    	}
    	else if(v==this.removeView)
    	{
    		confirmRemove();
    		return;
    	}
    	else if(v==this.finishView)
    	{
    		edit = false;
    	}
    	else
    	{
    		return;
    	}
    	
		setEditMode(edit);
    }
    
	@Override
	public void onCreate(Bundle b)
	{
		super.onCreate(b);
		setContentView(R.layout.activity_favorite);				
		this.currentId = -1;
		
		this.normalTitleLayout = findViewById(R.id.layout_normal_title);
		
		backView = findViewById(R.id.tv_back);
		backView.setOnClickListener(this);
		
		editView = findViewById(R.id.tv_edit);
		editView.setOnClickListener(this);

		editTitleLayout = findViewById(R.id.layout_edit_title);
		removeView = (TextView)findViewById(R.id.tv_remove);
    	removeView.setOnClickListener(this);

    	editTitleText = (TextView)findViewById(R.id.tv_edit_title);
    	
		finishView = findViewById(R.id.tv_finish);
    	finishView.setOnClickListener(this);
    
    	this.listView = (ListView)findViewById(R.id.lv_list);
		// The ListView shows this view whenever the adapter has no rows, including after
		// clear-all.
		this.listView.setEmptyView(findViewById(R.id.tv_empty_list));
		this.listView.setOnItemClickListener(this);
		
		initList();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View itemView, int position, long id)
	{
		// In multiple choice mode the ListView toggles the row's checked state before calling this
		// listener, so the count already includes this click. For example, two checked rows show
		// the remove label and the select-count title formatted with 2.
		if(this.adapter.editing)
		{
	    	int count = listView.getCheckedItemCount();
	    	String removeText;
	    	String titleText;
	    	if(count==0)
	    	{
	    		removeText = getString(R.string.btn_remove_all);
	    		titleText = getString(R.string.title_favorite);
	    	}
	    	else
	    	{
	    		removeText = getString(R.string.btn_remove);
	    		titleText = getString(R.string.tip_select_num_fmt, count);
	    	}

			this.removeView.setText(removeText);
			this.editTitleText.setText(titleText);
		}
		else
		{
			// Normal mode keeps at most one item selected: clicking B while A is selected selects
			// B and clears A, and clicking B again clears B. currentId is set either way, so the
			// clicked row stays highlighted.
			ChoiceItem clicked = (ChoiceItem)parent.getItemAtPosition(position);
			if(clicked==null)
				return;

			ChoiceItem checkedItem = this.adapter.findChecked();
			
			clicked.setSelected(!clicked.isSelected());
			if(clicked.isSelected() && checkedItem!=null)
				checkedItem.setSelected(false);

			currentId = ((FavoriteItem) clicked).entry.id;
			this.adapter.notifyDataSetChanged();
			
			ItemView.ensureVisible(this.listView, position, null);
		}
	}
}
