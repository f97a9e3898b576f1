/*
 * A compound view for one answer option. It inflates option_button into itself and exposes the
 * title text view. Each of the three state methods sets the mark icon, background drawable and
 * text color together, for the default, wrong and right looks. Every constructor calls init, so
 * the child views exist whether the button is built in code or from XML.
 */
package com.prinotia.newscryptocurrency;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veldedex.wenda.R;

public class OptionButton extends RelativeLayout{
	private TextView optionTextView;
	private ImageView markIcon;

	public OptionButton(Context context) {
		super(context);
		init();
	}
	
	public OptionButton(Context context, AttributeSet attrs){
		super(context, attrs);
		init();
	}
	
	public OptionButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}
	
	/**
	 * The layout is inflated into this view, so findViewById finds its children here.
	 */
	private void init(){
		inflate(getContext(), R.layout.option_button, this);
		optionTextView = findViewById(R.id.option_title);
		markIcon = findViewById(R.id.option_mark);
	}
	
	public TextView getTextView(){
		return optionTextView;
	}
	
	public void stateDefault(){
		// Resource id 0 clears the mark icon.
		markIcon.setImageResource(0);
		setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.btn_default_bg));
		optionTextView.setTextColor(Color.parseColor("#00e2ff"));
	}
	
	public void stateWrong(){
		markIcon.setImageResource(R.drawable.answer_icon_error);
		setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.btn_wrong_bg));	
		optionTextView.setTextColor(Color.parseColor("#fefefe"));
	}
	
	public void stateRight(){
		markIcon.setImageResource(R.drawable.answer_icon_true);
		setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.btn_right_bg));
		optionTextView.setTextColor(Color.parseColor("#ffffff"));
	}

	
}
