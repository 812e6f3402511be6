/*
 * Provides sidebar cells for a letter index, A to Z followed by #. getView builds a fresh TextView
 * on every call and ignores convertView. The cell at the stored click position is drawn with
 * larger text.
 */
package com.meldarel.media.music.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import com.meldarel.media.R;

public class MusicSideBarAdapter extends BaseAdapter {

	/**
	 * Public and static, so every instance shares this one array. Its order fixes the positions:
	 * for example, position 0 is A and position 26 is #.
	 */
	public static String[] letters = { "A", "B", "C", "D", "E", "F", "G", "H",
			"I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U",
			"V", "W", "X", "Y", "Z","#"};

	private Context context;
	/**
	 * -1 matches no position, so no letter is enlarged until setClickPosition is called.
	 */
	private int clickPosition = -1;

	public MusicSideBarAdapter(Context context) {
		this.context = context;
	}

	@Override
	public int getCount() {
		return letters.length;
	}

	@Override
	public Object getItem(int position) {
		return letters[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView txtCharacterBar = new TextView(context);
		txtCharacterBar.setText(letters[position]);
		txtCharacterBar.setTextSize(26);
		txtCharacterBar.setPadding(0, 20, 0, 20);
		txtCharacterBar.setTextColor(Color.WHITE);
		txtCharacterBar.setGravity(Gravity.CENTER_HORIZONTAL);
		txtCharacterBar.setBackgroundResource(R.drawable.sidebar_letter_bg);

		if (clickPosition == position) {
			// The clicked letter grows from the size 26 set above to 35; the other cells keep 26.
			txtCharacterBar.setTextSize(35);
		}

		return txtCharacterBar;
	}

	public int getClickPosition() {
		return clickPosition;
	}

	/**
	 * Only stores the index; cells change size when the list next asks for their views.
	 */
	public void setClickPosition(int clickPosition) {
		this.clickPosition = clickPosition;
	}
}
