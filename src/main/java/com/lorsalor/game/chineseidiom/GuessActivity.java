/*
 * Hosts the guessing game by creating a GuessPlayManager in onCreate and starting it. Activity
 * results, back presses and the pause, resume and destroy lifecycle are all forwarded to that
 * manager.
 */
package com.lorsalor.game.chineseidiom;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.gardetec.dict.guessplay.GuessPlayManager;
import com.cydjs.cycda.R;

public class GuessActivity extends BaseActivity
{
    GuessPlayManager game;
    
    public static void start(Activity activity)
    {
		// Opens with the push-down-in animation while the calling activity plays its standby
		// animation.
		startWithTransition(activity, R.anim.guess_push_down_in, R.anim.activity_standby);
    }
    
    static void startWithTransition(Activity activity, int inId, int outId)
    {
    	activity.startActivity(new Intent(activity, GuessActivity.class));
    	activity.overridePendingTransition(inId, outId);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        game.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() 
    {    	
    	if(game!=null)
    		game.onAction();
    	else
    		super.onBackPressed();
    }
    
    @Override
	protected void onCreate(Bundle b)
    {
		super.onCreate(b);
		setContentView(R.layout.activity_guess);
		
		game = new GuessPlayManager(this);
		game.startGame(1);
    }
	    
	@Override
    protected void onDestroy()
    {
		if(game!=null)
			game.onDestroy();
	    super.onDestroy();
    }
    
	@Override
	protected void onPause()
	{
	    super.onPause();
	    if(game!=null)
	    	game.onPause();
	}
	
	@Override
    protected void onResume()
    {
        super.onResume();
        if(game!=null)
        	game.onResume();
    }
}
