/*
 * Wraps an AlertDialog in a bottom-anchored menu sheet with a title, a cancel button, an optional
 * message and a list. The constructor shows the dialog right away, puts the custom layout in its
 * window, looks up the child views, then stretches the window to the display width and applies
 * text sizes from FontManagerImpl. Callers then fill the list through setArrayList or setAdapter
 * and attach listeners, so the dialog is already visible while it is being configured. The context
 * must be an Activity, because the window sizing and the inflater and window accessors cast to it.
 */
package com.eldevan.common.widget;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.eldevan.common.R;
import com.eldevan.common.ui.FontManagerImpl;

import java.util.ArrayList;

public class CommonMenuDialog {
    private AlertDialog mDialog;
    private Context mContext;
    private TextView mTitle;
    private ImageButton mCancleButton;
    private ListView mListView;
    private DialogListAdapter mAdapter;
    private TextView mMessage;
    private FontManagerImpl mFontManager;
    public CommonMenuDialog(Context context) {
        mContext = context;
        mFontManager = FontManagerImpl.getInstance(mContext);
        mDialog = new AlertDialog.Builder(context).create();
        // The dialog is shown before setContentView because AlertDialog installs its own content
        // when first shown; setting the layout afterwards keeps the custom layout in place.
        mDialog.show();
        Window window = mDialog.getWindow();
        window.setContentView(R.layout.common_menu_dialog);
        mTitle = (TextView) window.findViewById(R.id.commondialog_title);
        mCancleButton = (ImageButton) window.findViewById(R.id.commondialog_cancel);
        mListView = (ListView) window.findViewById(R.id.commondialog_list);
        mMessage = (TextView) window.findViewById(R.id.commondialog_message);
        // The internal adapter starts with the general dialog text size; setItemTextSize changes
        // it later.
        mAdapter = new DialogListAdapter(CommonMenuDialog.this,mFontManager.getDialogGeneralSize());
        // The window argument is the host activity's window, but setWindowForDialog sizes the
        // dialog's own window.
        setWindowForDialog(mContext , getWindow());
        setTextSize();
    }

    private void setTextSize() {
        mTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, mFontManager.getDialogTitleSize());
        mMessage.setTextSize(TypedValue.COMPLEX_UNIT_PX, mFontManager.getDialogGeneralSize());
    }

    /**
     * 让Dialog自适应屏幕最大宽度
     * @param context
     * @param window
     */
    private void setWindowForDialog(Context context, Window  window) {
        Window dialogWindow = mDialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // Width equals the full display width in pixels and gravity is bottom, so the dialog spans
        // the screen along its lower edge; this fails with ClassCastException if the context is
        // not an Activity.
        lp.width = ((Activity) context).getWindowManager().getDefaultDisplay().getWidth();
        dialogWindow.setAttributes(lp);
        dialogWindow.setGravity(Gravity.BOTTOM);
    }

    //设置ArrayList数据
    public void setArrayList(ArrayList<DialogItemData> aList) {
        mAdapter.setArrayList(aList);
        // The internal adapter is set on the list again on each call, so the list shows the new
        // data.
        mListView.setAdapter(mAdapter);
    }

    public void setAdapter(DialogListAdapter adapter) {
        // Replaces the list's adapter; setItemTextSize and setArrayList still act only on the
        // internal adapter.
        mListView.setAdapter(adapter);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener onItemClickListener) {
        mListView.setOnItemClickListener(onItemClickListener);
    }

    //标题
    public void setTitle(int resId) {
        mTitle.setText(resId);
    }
    
    //标题字体大小
    public void setTitleSize(int size) {
    	// The size is in raw pixels, the same unit setTextSize uses for the font manager sizes.
    	mTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
    }

    //设置取消按钮点击监听事件
    public void setOnCancelClickListener(View.OnClickListener listener) {
        mCancleButton.setOnClickListener(listener);
    }

    public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
        mDialog.setOnDismissListener(listener);
    }
    
    public void setBackground(int resId) {
    	mCancleButton.setBackgroundResource(resId);
    }

    public void dismiss() {
        mDialog.dismiss();
    }
    
    //显示并设置消息
    public void setMessage(int message) {
    	mMessage.setVisibility(View.VISIBLE);
        mMessage.setText(message);
    }
    
    //显示并设置消息
    public void setMessage(String message) {
        mMessage.setVisibility(View.VISIBLE);
        mMessage.setText(message);
    }
    
    public void setMessageSize(int size) {
    	mMessage.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
    }
    
    //设置itemTextSize大小
    public void setItemTextSize(int size) {
    	mAdapter.setItemTextSize(size);
    }
    
    public LayoutInflater getLayoutInflater() {
        // Returns the host activity's inflater, not one from the dialog.
        return ((Activity)mContext).getLayoutInflater();
    }
    
    public Window getWindow() {
        // Returns the host activity's window, not the dialog's window.
        return ((Activity)mContext).getWindow();
    }
    
    public boolean isShowing() {
        // Reports false when there is no dialog; otherwise returns the AlertDialog's own state.
        return (mDialog == null ? false : mDialog.isShowing());
    }
    
    public void setCancelable(boolean cancel) {
        mDialog.setCancelable(cancel);
    }
    
    public void setCanceledOnTouchOutside(boolean cancel) {
        mDialog.setCanceledOnTouchOutside(cancel);
    }
}
