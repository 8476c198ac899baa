/*
 * Feeds ReadingActivity's pages array to a list view, one image per row, and ties each row to
 * ReadingHandler: building a row posts message 101 to refresh the page indicator, and clicking a
 * row posts 102 with that row's position.
 */
package com.daldevik.soundtoy;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

class ReadingAdapter extends BaseAdapter {
	final ReadingActivity activity;
	private Context context;
	
	public ReadingAdapter(ReadingActivity activity, Context context) {
		super();
		this.activity = activity;
		this.context = context;
	}
	
	public String getLabel(int position) {
	  return(null);
	}
	
	@Override
	public int getCount() {
		return activity.pages.length;
	}

	@Override
	public Object getItem(int position) {
		return getLabel(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		activity.handler.obtainMessage(101).sendToTarget();
		View result;
		ImageView image;

		// The ImageView is kept as the row's tag, so recycled rows skip findViewById.
		if (convertView == null) {
			result = activity.getLayoutInflater().inflate(R.layout.reading_item, null);
			image = (ImageView) result.findViewById(R.id.packageImage);
			result.setTag(image);
		} else {
			result = convertView;
			image = (ImageView) result.getTag();
		}

		image.setImageResource(activity.pages[position]);
		// A fresh listener on each bind keeps the click tied to the current position.
		result.setOnClickListener(new ReadingItemClickListener(this, position));
		return (result);
	}
}
