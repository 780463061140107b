package com.rallavel.framework.group;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.rallavel.dating.R;
import com.rallavel.group.bean.Contactbean;
import com.rallavel.sort.utils.CharacterParser;
import com.rallavel.sort.utils.SideBar;

import java.util.List;

/**
 * Contact rows: the row layout given is inflated and its R.id.name shows the nickname. As a
 * SectionIndexer (for the letter bar) a section is the char code of a letter A to Z or '#', the
 * first letter of the nickname's pinyin.
 */
public class ContactAdapter extends ArrayAdapter<Contactbean> implements SectionIndexer {

	private int resource;
	private LayoutInflater inflater;

	public ContactAdapter(Context context, int resource, List<Contactbean> objects) {
		super(context, resource, objects);
		this.resource = resource;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(resource, parent, false);
		}
		TextView name = (TextView) convertView.findViewById(R.id.name);
		if (name != null) {
			name.setText(getItem(position).getNickname());
		}
		return convertView;
	}

	private char letterOf(int position) {
		String nickname = getItem(position).getNickname();
		if (nickname == null || nickname.length() == 0)
			return '#';
		String selling = CharacterParser.getInstance().getSelling(nickname);
		char c = selling.length() == 0 ? '#' : Character.toUpperCase(selling.charAt(0));
		return c >= 'A' && c <= 'Z' ? c : '#';
	}

	@Override
	public Object[] getSections() {
		return SideBar.LETTERS;
	}

	@Override
	public int getPositionForSection(int section) {
		for (int i = 0; i < getCount(); i++) {
			if (letterOf(i) == section)
				return i;
		}
		return -1;
	}

	@Override
	public int getSectionForPosition(int position) {
		return letterOf(position);
	}
}
