/*
 * Backs a city list grouped by the first letter of each city's pinyin. In grouped mode,
 * getItemViewType marks a row as a header (type 1) when its first letter differs from the previous
 * row's letter. For a header, getView inflates the title layout, which shows the upper-case letter
 * and the city name. Every other row (type 0) shows just the name. With searchType set, every row
 * is a plain name row, and each returned view is tagged with the city's area code for callers to
 * read back.
 */
package com.neusoft.nbdiscovery.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.neusoft.nbdiscovery.R;
import com.neusoft.nbweather.bean.nb_CityListBean;
import com.neusoft.nbdiscovery.xmly.nb_xmlyLiveActivty;

import java.util.ArrayList;

/**
 * 城市列表适配器
 */
public class nb_xmly_CityAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<nb_CityListBean> allBeans;
	private boolean searchType = false; // 列表显示类型,false显示首字母分类,true只显示一级列表

	public nb_xmly_CityAdapter(Context context, ArrayList<nb_CityListBean> allBeans) {
		this.context = context;
		this.allBeans = allBeans;
	}

	/**
	 * Replacing the list also resets to grouped mode; notifyDataSetChanged is still needed for the
	 * view to redraw.
	 */
	public void setStrings(ArrayList<nb_CityListBean> allBeans) {
		this.allBeans = allBeans;
		searchType = false;
	}

	public void setStrings(ArrayList<nb_CityListBean> allBeans, boolean searchType) {
		this.allBeans = allBeans;
		this.searchType = searchType;
	}

	/**
	 * Returns the adapter's own list reference, so changes made through it affect the rows shown.
	 */
	public ArrayList<nb_CityListBean> getList() {
		return allBeans;
	}

	@Override
	public int getCount() {
		// allBeans must not be null here, since size() is called on it directly.
		return allBeans.size();
	}

	/**
	 * Returns the position as text; callers that need the city use getList() with the same index.
	 */
	@Override
	public String getItem(int position) {
		return String.valueOf(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		viewHolderList holderList = null;
		ViewHolderTitle holderTitle = null;
		// Computed before the searchType check and based on the activity's static SEARCH flag, not
		// on searchType, so the two modes are set independently.
		int type = getItemViewType(position);
		if (searchType) {// 如果显示类型时只显示一级城市
			// 使用layoutinflater创建item
			convertView = LayoutInflater.from(context).inflate(R.layout.nb_weather_city_list_item, parent, false);
			// A fresh row is inflated on every call regardless of convertView, so no recycled view
			// carries stale text.
			holderList = new viewHolderList(convertView);
			holderList.tvTextView.setText(allBeans.get(position).getCity()); // 并设置每个item显示为城市名
		} else {
			switch (type) { // 不止一种item,需要判断是首字母还是城市名
			case 0:
				convertView = LayoutInflater.from(context).inflate(R.layout.nb_weather_city_list_item, parent, false);
				holderList = new viewHolderList(convertView);
				convertView.setTag(holderList);
				break;
			case 1:
				convertView = LayoutInflater.from(context).inflate(R.layout.nb_weather_city_title_item, parent, false);
				holderTitle = new ViewHolderTitle(convertView);
				convertView.setTag(holderTitle);
				break;
			default:
				break;
			}
			// type is only 0 or 1, so the default branch is never reached with a holder left null.
			switch (type) {
			case 0:// 设置每个item显示为城市名
				holderList.tvTextView.setText(allBeans.get(position).getCity());
				break;
			case 1:// 设置每个item显示为首字母
				// Only the first character of first_pinyin is compared, so it must be at least one
				// character long; for example "beijing" gives "b" and shows "B". A first character
				// outside a to z leaves tvTitle unchanged.
				if (allBeans.get(position).getFirst_pinyin().substring(0, 1).equals("a")) {
					holderTitle.tvTitle.setText("A");
				} else if (allBeans.get(position).getFirst_pinyin().substring(0, 1).equals("b")) {
					holderTitle.tvTitle.setText("B");
				} else if (allBeans.get(position).getFirst_pinyin().substring(0, 1).equals("c")) {
					holderTitle.tvTitle.setText("C");
				} else if (allBeans.get(position).getFirst_pinyin().substring(0, 1).equals("d")) {
					holderTitle.tvTitle.setText("D");
				} else if (allBeans.get(position).getFirst_pinyin().substring(0, 1).equals("e")) {
					holderTitle.tvTitle.setText("E");
				} else if (allBeans.get(position).getFirst_pinyin().substring(0, 1).equals("f")) {
					holderTitle.tvTitle.setText("F");
				} else if (allBeans.get(position).getFirst_pinyin().substring(0, 1).equals("g")) {
					holderTitle.tvTitle.setText("G");
				} else if (allBeans.get(position).getFirst_pinyin().substring(0, 1).equals("h")) {
					holderTitle.tvTitle.setText("H");
				} else if (allBeans.get(position).getFirst_pinyin().substring(0, 1).equals("i")) {
					holderTitle.tvTitle.setText("I");
				} else if (allBeans.get(position).getFirst_pinyin().substring(0, 1).equals("j")) {
					holderTitle.tvTitle.setText("J");
				} else if (allBeans.get(position).getFirst_pinyin().substring(0, 1).equals("k")) {
					holderTitle.tvTitle.setText("K");
				} else if (allBeans.get(position).getFirst_pinyin().substring(0, 1).equals("l")) {
					holderTitle.tvTitle.setText("L");
				} else if (allBeans.get(position).getFirst_pinyin().substring(0, 1).equals("m")) {
					holderTitle.tvTitle.setText("M");
				} else if (allBeans.get(position).getFirst_pinyin().substring(0, 1).equals("n")) {
					holderTitle.tvTitle.setText("N");
				} else if (allBeans.get(position).getFirst_pinyin().substring(0, 1).equals("o")) {
					holderTitle.tvTitle.setText("O");
				} else if (allBeans.get(position).getFirst_pinyin().substring(0, 1).equals("p")) {
					holderTitle.tvTitle.setText("P");
				} else if (allBeans.get(position).getFirst_pinyin().substring(0, 1).equals("q")) {
					holderTitle.tvTitle.setText("Q");
				} else if (allBeans.get(position).getFirst_pinyin().substring(0, 1).equals("r")) {
					holderTitle.tvTitle.setText("R");
				} else if (allBeans.get(position).getFirst_pinyin().substring(0, 1).equals("s")) {
					holderTitle.tvTitle.setText("S");
				} else if (allBeans.get(position).getFirst_pinyin().substring(0, 1).equals("t")) {
					holderTitle.tvTitle.setText("T");
				} else if (allBeans.get(position).getFirst_pinyin().substring(0, 1).equals("u")) {
					holderTitle.tvTitle.setText("U");
				} else if (allBeans.get(position).getFirst_pinyin().substring(0, 1).equals("v")) {
					holderTitle.tvTitle.setText("V");
				} else if (allBeans.get(position).getFirst_pinyin().substring(0, 1).equals("w")) {
					holderTitle.tvTitle.setText("W");
				} else if (allBeans.get(position).getFirst_pinyin().substring(0, 1).equals("x")) {
					holderTitle.tvTitle.setText("X");
				} else if (allBeans.get(position).getFirst_pinyin().substring(0, 1).equals("y")) {
					holderTitle.tvTitle.setText("Y");
				} else if (allBeans.get(position).getFirst_pinyin().substring(0, 1).equals("z")) {
					holderTitle.tvTitle.setText("Z");
				}
				// A header row shows the city name as well, so that city gets no separate name
				// row.
				holderTitle.tvName.setText(allBeans.get(position).getCity());
				break;
			default:
				break;
			}
		}
		// This replaces any holder tag set above, so callers read the area code from the row tag
		// rather than a holder.
		convertView.setTag(allBeans.get(position).getArea_code());
		return convertView;
	}

	@Override
	public int getItemViewType(int position) {
		int type = 0; // 不同item类型的标志,0为城市名
		// When the static SEARCH flag is true, every row is type 0 and no letter headers appear.
		if (!nb_xmlyLiveActivty.SEARCH) { // 搜索模式不显示首字母
			// Example: first_pinyin values "anshan", "anyang", "baoding" give types 1, 0, 1,
			// because the first row is always a header and only "b" differs from its predecessor.
			if (position > 0) {
				String oldFirstpinyin = allBeans.get(position - 1).getFirst_pinyin().substring(0, 1);
				String thisFirstpinyin = allBeans.get(position).getFirst_pinyin().substring(0, 1);
				if (thisFirstpinyin.equals(oldFirstpinyin)) { // 如果首字母和上一个item相同，返回城市名类型
					type = 0;
				} else { // 否则跟上一个item首字母不同
					type = 1; // 返回首字母类型
				}
			} else { // 第一个item是首字母
				type = 1;
			}
		}

		return type;
	}

	@Override
	public int getViewTypeCount() {
		// Must cover every value getItemViewType returns, which is 0 and 1.
		return 2; // 定义item的类型,0为城市名,1为首字母
	}

	/**
	 * Holds the letter and name views of a header row inflated from the title layout.
	 */
	public class ViewHolderTitle {
		private TextView tvTitle;
		private TextView tvName;

		public ViewHolderTitle(View view) {
			tvTitle = (TextView) view.findViewById(R.id.tv_title_word); // 首字母List的控件
			tvName = (TextView) view.findViewById(R.id.tv_title_name); // 城市名List的控件
		}
	}

	/**
	 * Holds the single name view of a plain city row.
	 */
	public class viewHolderList {
		private TextView tvTextView;

		public viewHolderList(View view) {
			tvTextView = (TextView) view.findViewById(R.id.tv_tv_list_name); // 城市名List的控件
		}
	}
}
