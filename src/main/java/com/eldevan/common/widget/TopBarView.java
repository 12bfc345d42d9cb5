/*
 * Inflates its layout into itself as a horizontal, vertically centred row, keeps the title and
 * option views, and wires the cancel view to an optional listener. The setters change the title
 * text, set the title size from a dimen, and show or hide the option area.
 */
package com.eldevan.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eldevan.common.R;

/**
 * A title bar: a cancel button, a title and an option area.
 */
public class TopBarView extends LinearLayout {
	private TextView mTitle;
	private View mOptionLayout;
	private OnCancelClickListener mOnCancelListener;

	public interface OnCancelClickListener {
		void onCancelClickListener();
	}

	public TopBarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);
		LayoutInflater.from(context).inflate(R.layout.top_bar_view, this);
		mTitle = (TextView) findViewById(R.id.topbar_title);
		mOptionLayout = findViewById(R.id.topbar_option);
		findViewById(R.id.topbar_cancel).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The listener is optional; until setOnCancelListener is called, clicking cancel
				// does nothing.
				if (mOnCancelListener != null) {
					mOnCancelListener.onCancelClickListener();
				}
			}
		});
	}

	public void setTitleSize() {
		mTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.topbar_title_size));
	}

	public void setOptionLayoutVisible(boolean visible) {
		// GONE rather than INVISIBLE, so a hidden option area also gives up its width.
		mOptionLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	public void setTitle(String title) {
		mTitle.setText(title);
	}

	public void setOnCancelListener(OnCancelClickListener listener) {
		mOnCancelListener = listener;
	}
}
