/*
 * Lets the user pick the app language from three rows. On save, the choice is stored and the app
 * returns to the lobby when the resolved locale differs from the current one. The list has one
 * header and one footer, so positions are offset by the header count both when the checked row is
 * set and when it is read.
 */
package com.lorsalor.game.chineseidiom;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import lib.app.idiom.util.AppSettings;

import com.cydjs.cycda.R;
import com.prirerix.dict.LobbyActivity;

import java.util.Locale;

public class LanguageActivity extends BaseActivity
	implements View.OnClickListener
{
	View backView;
	View saveView;
	
	ListView listView;
	
	public static void start(Activity activity)
	{
		startWithTransition(activity, R.anim.activity_slide_right_in, R.anim.activity_slide_left_out);
	}

	public static void startWithTransition(Activity activity, int inId, int outId)
	{
		Intent intent = new Intent(activity, LanguageActivity.class);
		activity.startActivity(intent);
		activity.overridePendingTransition(inId, outId);
	}
	
	/**
	 * With CLEAR_TOP, a lobby already in the task has the activities above it closed. The extra
	 * "activity" carries "setting".
	 */
	void openLobby()
	{
		Intent intent = new Intent(this, LobbyActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("activity", "setting");
		startActivity(intent); 
	}
 	
	void applyLanguage()
	{
    	Resources resources = getResources();
		Configuration conf = resources.getConfiguration();
		
		Locale old = conf.locale;
		
    	// Subtracting the header gives row values 0 to 2: checked position 2 with one header gives
    	// 1. With no row checked the ListView reports -1, giving -2, which is neither saved nor
    	// matched below.
    	int value = this.listView.getCheckedItemPosition() - this.listView.getHeaderViewsCount();
    	if(value>=0 && value<=2)
    		AppSettings.setLanguage(this, value);

		// 0 picks the device default locale, 1 Locale.CHINA and 2 Locale.TAIWAN; any other value
		// keeps Locale.CHINA.
		Locale locale = Locale.CHINA;
		if(value==0)
			locale = Locale.getDefault();
		if(value==1)
			locale = Locale.CHINA;
		if(value==2)
		    locale = Locale.TAIWAN;
	    
	    // If the locale is the same as before, the screen just closes. Otherwise the lobby is
	    // reopened, App.reset runs, and a garbage collection is requested.
	    if(old.equals(locale))
	    {
	    	onBackPressed();
	    }
	    else
	    {
	    	openLobby();
	    	App.getInstance().reset();
	    	System.gc();
	    }		
	}

	@Override
	public void onBackPressed() 
	{
		super.onBackPressed();
		overridePendingTransition(R.anim.activity_slide_left_in, R.anim.activity_slide_right_out);
	}
    
    @Override
    public void onClick(View v) 
    {    	
        if(v == backView)
        	onBackPressed();
        else if(v == saveView)
        	applyLanguage();
    }
    
	@Override
	public void onCreate(Bundle b)
	{
		super.onCreate(b);
		
		setContentView(R.layout.activity_list_choice);
		backView = findViewById(R.id.tv_back);
        backView.setOnClickListener(this);
        
        saveView = findViewById(R.id.tv_save);
        saveView.setOnClickListener(this);
	
		listView = (ListView)findViewById(R.id.lv_list);
		listView.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
    	listView.addHeaderView(getLayoutInflater().inflate(R.layout.layout_list_header, null));
    	listView.addFooterView(getLayoutInflater().inflate(R.layout.layout_list_header, null));
		
    	ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.layout_lang_item);
		
		adapter.add(getString(R.string.lang_0));
		adapter.add(getString(R.string.lang_1));
		adapter.add(getString(R.string.lang_2));
		
		listView.setAdapter(adapter);
		// The stored language value plus the header count selects the matching row, the reverse of
		// the offset in applyLanguage.
		int index = AppSettings.getLanguage(this) + listView.getHeaderViewsCount();
		listView.setItemChecked(index, true);
	}
}
