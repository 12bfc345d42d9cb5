/*
 * A settings row built by inflating R.layout.settingsview into this RelativeLayout, with an icon,
 * a title, a state text and an arrow. Both constructors call init, which inflates the layout and
 * then looks up the child views. Most content setters also make their child view visible, so views
 * left hidden in the layout appear once given content. setItemHeight edits the inner row's
 * existing layout params, using the height that HeightManager supplies.
 */
package com.eldevan.common.widget.setting;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eldevan.common.R;
import com.eldevan.common.ui.HeightManager;

public class SettingView extends RelativeLayout {
	private ImageView mIcon;
	private TextView  mTitle;
	private TextView mSwitchState;
	private ImageView mArrow;
	private LayoutInflater mInflater;
	private RelativeLayout mWholeView;
	private RelativeLayout.LayoutParams params;
	public SettingView(Context context, AttributeSet attrs) {
		super(context , attrs);
		init(context);
	}
	public SettingView(Context context) {
			super(context);
			init(context);
	}
	
	public  void init(Context context){
		mInflater = LayoutInflater.from(context);
		// Inflating with this as root attaches the layout and returns this, not the inner row;
		// initViews then replaces mWholeView with the row found by id.
		mWholeView = (RelativeLayout)mInflater.inflate((R.layout.settingsview), this);
		initViews();
	}
	
	public void initViews(){
		mIcon = (ImageView)findViewById(R.id.settingsview_iconImg);
		mTitle = (TextView)findViewById(R.id.settingsview_titleTv);
		mSwitchState = (TextView)findViewById(R.id.settingsview_stateTv);
		mArrow=(ImageView)findViewById(R.id.settingsview_arrowImg);
		mWholeView = (RelativeLayout)findViewById(R.id.settingsview_Ry);	
		// Keeps the row's own params object, so setItemHeight changes it in place rather than
		// assigning new params.
		params = (RelativeLayout.LayoutParams)mWholeView.getLayoutParams();
	}
	
	public void setItemHeight(boolean changedBy5) {
		// changedBy5 is passed unchanged to HeightManager, which picks the height; the width
		// always becomes MATCH_PARENT.
		params.height = HeightManager.getInstance(getContext()).getListItemHeight(changedBy5);
		params.width = RelativeLayout.LayoutParams.MATCH_PARENT;
    }
	
	public void setBgRes(int resid){
		mWholeView.setBackgroundResource(resid);
	}
	
	public void setIcon(int res){
		// Does nothing if the inflated layout has no icon view.
		if(mIcon != null){
			mIcon.setImageResource(res);
			mIcon.setVisibility(View.VISIBLE);
		}
	}
	
	public void setEnableds(boolean checked){
		// Enables or disables the row, icon and title together; the state text and arrow are left
		// unchanged.
		this.setEnabled(checked);
		mIcon.setEnabled(checked);
		mTitle.setEnabled(checked);
	}

	public void setText(int text){
		mTitle.setVisibility(View.VISIBLE);
		mTitle.setText(text);
	}
	
	public void setTextColor(int color) {
		mTitle.setTextColor(color);
	}
	
	public void setStateText(int text){
		mSwitchState.setVisibility(View.VISIBLE);
		mSwitchState.setText(text);
	}

	public void setStateText(String title){
		mSwitchState.setVisibility(View.VISIBLE);
		mSwitchState.setText(title);
	}
	
	public void setStateTextColor(int color) {
		mSwitchState.setTextColor(color);
	}

	public void setStateTextFocusable (boolean focusable){
		mSwitchState.setFocusable(focusable);
		mSwitchState.setFocusableInTouchMode(focusable);
	}
	
	public void setTextSize(int size, int type) {
		// The arguments are size then unit, the reverse of TextView.setTextSize(unit, size); type
		// must be a TypedValue unit constant.
		mTitle.setTextSize(type, size);
	}
	
	public void setStateTextSize(int size) {
		mSwitchState.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
	}

	public void setArrowResources(int res){
		mArrow.setBackgroundResource(res);
		mArrow.setVisibility(View.VISIBLE);
	}
	
	public void setArrowVisiliable(int visible){
		// Takes a View visibility constant such as View.GONE.
		mArrow.setVisibility(visible);
	}
}
