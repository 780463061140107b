// Stand-in for the multi-image-selector gallery picker: lists the image files in the device pictures directory and returns the chosen paths.
package me.nereo.multi_image_selector;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

/**
 * Lists the images (newest first) under Environment.getExternalStoragePublicDirectory(
 * DIRECTORY_PICTURES), its sub-folders included. Extras: EXTRA_SELECT_MODE (MODE_SINGLE: a tap
 * returns that image; MODE_MULTI, the default: tick images, then the done button),
 * EXTRA_SELECT_COUNT (most images in multi mode, default 9), EXTRA_DEFAULT_SELECTED_LIST (paths
 * ticked at start), EXTRA_SHOW_CAMERA (ignored: there is no camera). The result is RESULT_OK
 * with EXTRA_RESULT, an ArrayList<String> of paths.
 */
public class MultiImageSelectorActivity extends Activity {

	public static final String EXTRA_SELECT_COUNT = "max_select_count";
	public static final String EXTRA_SELECT_MODE = "select_count_mode";
	public static final String EXTRA_SHOW_CAMERA = "show_camera";
	public static final String EXTRA_RESULT = "select_result";
	public static final String EXTRA_DEFAULT_SELECTED_LIST = "default_list";

	public static final int MODE_SINGLE = 0;
	public static final int MODE_MULTI = 1;

	private ListView mListView;
	private final List<String> mPaths = new ArrayList<String>();
	private int mMaxCount;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		final int mode = intent.getIntExtra(EXTRA_SELECT_MODE, MODE_MULTI);
		mMaxCount = intent.getIntExtra(EXTRA_SELECT_COUNT, 9);
		ArrayList<String> defaults = intent.getStringArrayListExtra(EXTRA_DEFAULT_SELECTED_LIST);

		List<File> files = new ArrayList<File>();
		// This stub finds images by walking only the public pictures folder, its sub-folders
		// included, and keeps files by name ending. The library instead loads the device's images
		// from the MediaStore, so images stored anywhere else never show up in this stub.
		collectImages(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), files);
		Collections.sort(files, new Comparator<File>() {
			@Override
			public int compare(File a, File b) {
				return Long.valueOf(b.lastModified()).compareTo(a.lastModified());
			}
		});
		for (File file : files) {
			mPaths.add(file.getAbsolutePath());
		}

		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		mListView = new ListView(this);
		layout.addView(mListView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
		setContentView(layout);

		if (mode == MODE_SINGLE) {
			mListView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, mPaths));
			mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					ArrayList<String> result = new ArrayList<String>();
					result.add(mPaths.get(position));
					finishWith(result);
				}
			});
			return;
		}

		mListView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		mListView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_multiple_choice, mPaths));
		if (defaults != null) {
			for (String path : defaults) {
				int position = mPaths.indexOf(path);
				if (position >= 0 && mListView.getCheckedItemCount() < mMaxCount) {
					mListView.setItemChecked(position, true);
				}
			}
		}
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (mListView.isItemChecked(position) && mListView.getCheckedItemCount() > mMaxCount) {
					mListView.setItemChecked(position, false);
					Toast.makeText(MultiImageSelectorActivity.this, "最多选择" + mMaxCount + "张图片", Toast.LENGTH_SHORT).show();
				}
			}
		});
		Button done = new Button(this);
		done.setText("完成");
		done.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ArrayList<String> result = new ArrayList<String>();
				SparseBooleanArray checked = mListView.getCheckedItemPositions();
				for (int i = 0; i < mPaths.size(); i++) {
					if (checked.get(i)) {
						result.add(mPaths.get(i));
					}
				}
				finishWith(result);
			}
		});
		layout.addView(done);
	}

	private void finishWith(ArrayList<String> result) {
		Intent data = new Intent();
		data.putStringArrayListExtra(EXTRA_RESULT, result);
		setResult(RESULT_OK, data);
		finish();
	}

	private static void collectImages(File dir, List<File> out) {
		File[] files = dir.listFiles();
		if (files == null) {
			return;
		}
		for (File file : files) {
			String name = file.getName().toLowerCase();
			if (file.isDirectory()) {
				collectImages(file, out);
			} else if (name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png")
					|| name.endsWith(".gif") || name.endsWith(".bmp") || name.endsWith(".webp")) {
				out.add(file);
			}
		}
	}
}
