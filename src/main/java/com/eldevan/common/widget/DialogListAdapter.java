/*
 * Adapts a list of DialogItemData to single TextView rows, inflated through the owning
 * CommonMenuDialog's inflater, and applies one pixel text size to every row. Replacing the list or
 * the size notifies observers, so an attached ListView redraws.
 */
package com.eldevan.common.widget;

import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.eldevan.common.R;

import java.util.ArrayList;

/**
 * The rows of a CommonMenuDialog, one text each.
 */
public class DialogListAdapter extends BaseAdapter {
	private CommonMenuDialog mDialog;
	private int mItemTextSize;
	private ArrayList<DialogItemData> mList = new ArrayList<DialogItemData>();

	/**
	 * @param itemTextSize in pixels
	 */
	public DialogListAdapter(CommonMenuDialog dialog, int itemTextSize) {
		mDialog = dialog;
		mItemTextSize = itemTextSize;
	}

	public void setArrayList(ArrayList<DialogItemData> list) {
		// The list passed in is kept as it is, not copied, so later changes to it by the caller
		// show up only after another notify.
		mList = list;
		notifyDataSetChanged();
	}

	public void setItemTextSize(int size) {
		mItemTextSize = size;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled view is reused as it is and only its text and size are reset, so both must be
		// set on every call.
		TextView item = (TextView) convertView;
		if (item == null) {
			item = (TextView) mDialog.getLayoutInflater().inflate(R.layout.dialog_list_item, parent, false);
		}
		item.setText(mList.get(position).text);
		item.setTextSize(TypedValue.COMPLEX_UNIT_PX, mItemTextSize);
		return item;
	}
}
