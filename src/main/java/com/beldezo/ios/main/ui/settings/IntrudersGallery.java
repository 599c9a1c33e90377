package com.beldezo.ios.main.ui.settings;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.beldezo.ios.main.ui.view.LeftPanelView;
import com.squareup.picasso.Picasso;
import com.veara.lock.screen.ios11.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Shows the intruder photos that LeftPanelView saved in Pictures/Intruders, newest first.
 */
public class IntrudersGallery extends AppCompatActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_intruders_gallery);

		List<File> photos = new ArrayList<>();
		// listFiles gives null when the directory is missing or unreadable. Then the list stays
		// empty and the empty view shows.
		File[] files = LeftPanelView.getPicturesDirectory().listFiles();
		if (files != null)
			photos.addAll(Arrays.asList(files));
		// Names are IMG_yyyyMMdd_HHmmss.jpg, so reverse name order is newest first.
		Collections.sort(photos, Collections.<File>reverseOrder());

		GridView grid = findViewById(R.id.intruders_gallery_grid);
		grid.setEmptyView(findViewById(R.id.intruders_gallery_empty));
		grid.setAdapter(new PhotoAdapter(this, photos));
	}

	private static class PhotoAdapter extends ArrayAdapter<File> {
		private final int photoHeight;

		PhotoAdapter(Context context, List<File> photos) {
			super(context, 0, photos);
			// 160 dp in pixels; for example, 320 px at density 2.
			photoHeight = (int) (160 * context.getResources().getDisplayMetrics().density);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Recycled views keep their layout params and scale type, so only new ones are set up.
			ImageView imageView = (ImageView) convertView;
			if (imageView == null) {
				imageView = new ImageView(getContext());
				imageView.setLayoutParams(new GridView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, photoHeight));
				imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			}
			// Loading into a recycled view cancels its earlier load, so fast scrolling does not
			// put an older photo in a reused cell.
			Picasso.with(getContext())
					.load(getItem(position))
					.fit()
					.centerCrop()
					.into(imageView);
			return imageView;
		}
	}
}
