/*
 * Queries MediaStore when the view is created and fills mList, which the inner grid adapter reads
 * by position. Each cell's thumbnail comes from a ThumbTask started in getView. The ImageView's
 * tag records which video the cell currently shows, so a late result for a recycled cell is
 * dropped. The click listener checks the size limit before it hands the path and duration back
 * through the hosting activity's result.
 */
package com.rallavel.dating.fragment;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.rallavel.bean.VideoEntity;
import com.rallavel.dating.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The grid ImageGridActivity hosts: the device's videos (MediaStore), newest first, each with a
 * thumbnail and its length. A tap on a video of at most 10 MB ends the activity with RESULT_OK and
 * the extras "path" (file path) and "dur" (length in ms).
 */
public class ImageGridFragment extends Fragment {
	/**
	 * 10 × 1024 × 1024 = 10,485,760 bytes; any video larger than this is refused with a toast.
	 */
	private static final int MAX_SIZE = 10 * 1024 * 1024;
	private List<VideoEntity> mList = new ArrayList<VideoEntity>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.image_grid_fragment, container, false);
		GridView grid = (GridView) view.findViewById(R.id.image_grid);
		// Runs on the UI thread before the adapter is set, so the list is complete when the grid
		// first asks for rows.
		loadVideos();
		grid.setAdapter(new GridAdapter());
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				VideoEntity video = mList.get(position);
				if (video.size > MAX_SIZE) {
					Toast.makeText(getActivity(), R.string.The_file_is_not_greater_than_10_m, Toast.LENGTH_SHORT).show();
					return;
				}
				Intent data = new Intent();
				data.putExtra("path", video.filePath);
				data.putExtra("dur", video.duration);
				getActivity().setResult(Activity.RESULT_OK, data);
				getActivity().finish();
			}
		});
		return view;
	}

	private void loadVideos() {
		Cursor cursor = getActivity().getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Video.Media._ID, MediaStore.Video.Media.TITLE, MediaStore.Video.Media.DURATION,
						MediaStore.Video.Media.SIZE, MediaStore.Video.Media.DATA },
				null, null, MediaStore.Video.Media.DATE_ADDED + " DESC");
		// ContentResolver.query can return null; the grid then has no rows.
		if (cursor == null) {
			return;
		}
		while (cursor.moveToNext()) {
			VideoEntity entity = new VideoEntity();
			// Columns are read by index, in projection order: _ID, TITLE, DURATION, SIZE, DATA.
			entity.ID = cursor.getInt(0);
			entity.title = cursor.getString(1);
			entity.duration = cursor.getInt(2);
			// The size is clamped to Integer.MAX_VALUE before the int cast, so a file over 2 GB
			// still compares above MAX_SIZE instead of wrapping to a negative number.
			entity.size = (int) Math.min(cursor.getLong(3), Integer.MAX_VALUE);
			entity.filePath = cursor.getString(4);
			mList.add(entity);
		}
		cursor.close();
	}

	private class GridAdapter extends BaseAdapter {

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
			if (convertView == null) {
				convertView = LayoutInflater.from(getActivity()).inflate(R.layout.choose_griditem, parent, false);
			}
			VideoEntity video = mList.get(position);
			// Whole seconds, shown as m:ss. For example, 125,400 ms gives 125 s, printed as 2:05.
			long seconds = video.duration / 1000;
			((TextView) convertView.findViewById(R.id.length)).setText(String.format("%d:%02d", seconds / 60, seconds % 60));
			ImageView image = (ImageView) convertView.findViewById(R.id.imageView);
			// Clears a reused cell's old picture until the new thumbnail arrives.
			image.setImageBitmap(null);
			image.setTag(video);
			// Each binding of a cell starts its own task.
			new ThumbTask(image, video).execute();
			return convertView;
		}
	}

	/** 缩略图 off the main thread; a recycled cell (tag changed) drops the result */
	private class ThumbTask extends AsyncTask<Void, Void, Bitmap> {
		private ImageView image;
		private VideoEntity video;

		ThumbTask(ImageView image, VideoEntity video) {
			this.image = image;
			this.video = video;
		}

		@Override
		protected Bitmap doInBackground(Void... params) {
			try {
				// The video's MediaStore id selects the thumbnail; MICRO_KIND asks for the small
				// square size.
				return MediaStore.Video.Thumbnails.getThumbnail(image.getContext().getContentResolver(), video.ID,
						MediaStore.Video.Thumbnails.MICRO_KIND, null);
			} catch (RuntimeException e) {
				// no thumbnail to be had: the cell stays dark
				return null;
			}
		}

		@Override
		protected void onPostExecute(Bitmap bitmap) {
			if (image.getTag() == video) {
				image.setImageBitmap(bitmap);
			}
		}
	}
}
