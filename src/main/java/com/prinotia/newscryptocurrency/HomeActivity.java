/*
 * Home screen showing the user's name, avatar and coin total against the thresholds for the second
 * and third levels. onCreate binds the views, loads the background images through GlideUtil and
 * reads the screen width. onResume redraws the progress bars and the user data from DataManager
 * each time the screen comes back. The level tap handlers open TestActivity with level 1, 2 or 3;
 * the upper two open only once the coin count reaches their threshold, and otherwise a message is
 * printed.
 */
package com.prinotia.newscryptocurrency;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtavex.base.BaseActivity;
import com.prinotia.util.GlideUtil;
import com.prinotia.util.custom.DataManager;
import com.veldedex.wenda.R;

public class HomeActivity extends BaseActivity {
	/**
	 * Used for gating, progress bars and the coin labels.
	 */
	private final static int MIN_SECOND_LEVEL_COIN = 2000;
	private final static int MIN_THIRD_LEVEL_COIN = 5000;
	
	/**
	 * The "second" views are the moon ones and the "third" views are the sun ones.
	 */
	private TextView coin_second;
	private TextView coin_third;
	
	/**
	 * Read in onCreate, which runs before onResume, so refreshUI always sees it set.
	 */
	private int screenWidth;
	private RelativeLayout shadow_second;
	private RelativeLayout shadow_third;
	private View tint_second;
	private View tint_third;
	
	private TextView userName;
	private ImageView userAvatar;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before findView looks views up.
        setContentView(R.layout.home_acitivty);
        
        TypeUtils typeUtil = new TypeUtils();
        typeUtil.refreshLocalArray(this);
        findView();
        setRadius();
        initScreenWidth();
        refreshUser();
    }
    
    private void findView(){
    	shadow_second = findViewById(R.id.moon_shadow);
    	shadow_third = findViewById(R.id.sun_shadow);
    	coin_second = findViewById(R.id.moon_cointext);
    	coin_third = findViewById(R.id.sun_cointext);
    	tint_second = findViewById(R.id.moon_tint);
    	tint_third = findViewById(R.id.sun_tint);
    	userName = findViewById(R.id.home_user_name);
    	userAvatar = findViewById(R.id.home_avatar);
    }
    
    private void setRadius(){
        ImageView starView = findViewById(R.id.bg_star);
        ImageView moonView = findViewById(R.id.bg_moon);
        ImageView sunView = findViewById(R.id.bg_sun);
    	GlideUtil.loadImageShape(this, R.drawable.bg_primary, starView, 1, 5);
    	GlideUtil.loadImageShape(this, R.drawable.bg_intermediate, moonView, 1, 5);
    	GlideUtil.loadImageShape(this, R.drawable.bg_highlevel, sunView, 1, 5);
    	
    	// refreshUser, called right after in onCreate, sets the plain bitmap on the same view.
    	Bitmap bitmap = DataManager.getUserAvatar(YBApplication.getContext());
    	GlideUtil.loadImageShape(this, bitmap, userAvatar, 1, 5);
    }
    
    private void initScreenWidth() {  
        WindowManager wm = (WindowManager) this  
                .getSystemService(Context.WINDOW_SERVICE);  
        screenWidth = wm.getDefaultDisplay().getWidth();
    } 
    
    @Override
    protected void onResume() {
    	super.onResume();
    	refreshUI();
    	refreshUser();
    	userName.setText(DataManager.getUserName(this));
    	userAvatar.setImageBitmap(DataManager.getUserAvatar(this));
    }
    
    private void refreshUI(){
    	int nowCoin = DataManager.getUserCoin(this);
    	// Screen width minus 80 pixels. Example: 1080 gives 1000.
    	int progressWidth =  screenWidth - 20 - 40 - 20;
    	
    	String moonString = nowCoin + "/" + MIN_SECOND_LEVEL_COIN + "金币";
    	coin_second.setText(moonString);
    	if(nowCoin < MIN_SECOND_LEVEL_COIN){
    		shadow_second.setVisibility(View.VISIBLE);
    		// The tint width is the coin share of the bar. Example: 500 coins give 500/2000 =
    		// 0.25, so 250 of 1000 pixels.
    		float scale = nowCoin / ((float)MIN_SECOND_LEVEL_COIN);
    		tint_second.getLayoutParams().width = (int) (progressWidth * scale);
    	}else{
    		// Once the threshold is reached, the shadow is hidden and the tint keeps its last
    		// width.
    		shadow_second.setVisibility(View.INVISIBLE);
    	}
    	
    	String sunString = nowCoin + "/" + MIN_THIRD_LEVEL_COIN + "金币";
    	coin_third.setText(sunString);
    	if(nowCoin < MIN_THIRD_LEVEL_COIN){
    		shadow_third.setVisibility(View.VISIBLE);
    		// Same rule with 5000: 500 coins give 0.1, so 100 of 1000 pixels.
    		float scale = nowCoin / ((float)MIN_THIRD_LEVEL_COIN);
    		tint_third.getLayoutParams().width = (int) (progressWidth * scale);
    	}else{
    		shadow_third.setVisibility(View.INVISIBLE);
    	}
    }

    private void refreshUser(){
    	userName.setText(DataManager.getUserName(this));
    	userAvatar.setImageBitmap(DataManager.getUserAvatar(this));
    }
       
    /**
     * Level 1 has no coin requirement.
     */
    public void firstLevelTouched(View view){
    	TestActivity.launch(view.getContext(), 1);
    }
    
    public void secondLevelTouched(View view){
    	// Coins are read fresh from DataManager on each tap, not taken from what refreshUI last
    	// showed.
    	if(DataManager.getUserCoin(this) < MIN_SECOND_LEVEL_COIN){
    		System.out.println("金币不够，不能进入中级场");
    	}else{
    		TestActivity.launch(view.getContext(), 2);
    	}
    }
    
    public void thirdLevelTouched(View view){
    	if(DataManager.getUserCoin(this) < MIN_THIRD_LEVEL_COIN){
    		System.out.println("金币不够，不能进入高级场");
    	}else{
    		TestActivity.launch(view.getContext(), 3);
    	}
    }
    
    public void userIconTouched(View view){
    		// Opens the user screen, then prints a line to standard output.
    		UserActivity.launch(this);
    		System.out.println("点击用户头像");
    }
    

}
