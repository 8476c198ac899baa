package com.daldevik.soundtoy;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.daldevik.soundtoy.views.SingleScrollGallery;

/**
 * The picture reader: one picture per fling, "n/N" below, and a tapped picture shown large in
 * closeButton until it is tapped again.
 */
public class ReadingActivity extends Activity implements View.OnClickListener {
	/**
	 * Reading order. Four entries give the "n/4" indicator.
	 */
	int[] pages = new int[] { R.drawable.reading_page_1, R.drawable.reading_page_2,
			R.drawable.reading_page_3, R.drawable.reading_page_4 };

	/**
	 * 101 refreshes pageIndicator, 102 shows the page in arg1 in closeButton.
	 */
	ReadingHandler handler = new ReadingHandler(this);
	SingleScrollGallery gallery;
	TextView pageIndicator;
	ImageView closeButton;
	int currentPage;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.closeButton:
			// Only the large picture is hidden. The gallery keeps its page.
			closeButton.setVisibility(View.GONE);
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.reading);

		pageIndicator = (TextView) findViewById(R.id.pageIndicator);
		closeButton = (ImageView) findViewById(R.id.closeButton);
		closeButton.setOnClickListener(this);

		gallery = (SingleScrollGallery) findViewById(R.id.gallery);
		gallery.setAdapter(new ReadingAdapter(this, this));
		gallery.setOnTouchListener(new ReadingTouchListener(this));
	}
}
