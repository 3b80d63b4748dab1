/*
 * Shows a four column grid of hot search tags and opens the matching goods category on a click.
 * featchData runs first, reading the category list from AppContext and the tag resource ids from
 * the search_hot array, because findViewById builds the grid adapter over those ids. A click maps
 * the grid position to a category name and finds a category whose name contains it. It then opens
 * that category's goods page, or shows a toast when none matches.
 */
package com.syremex.soutao.ui.fragment;

import android.content.res.TypedArray;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.syremex.soutao.AppContext;
import com.syremex.soutao.R;
import com.syremex.soutao.adapter.SearchGridViewAdapter;
import com.syremex.soutao.entity.ACategory;
import com.syremex.soutao.ui.BaseUIHelper;
import com.syremex.soutao.widget.ToastView;

import java.util.List;

/** 搜索热门搜索标签 */
public class SearchHotFrg extends BaseFragment {

	private View mView;
	private GridView gridSearchHot;
	private int[] arrSearchHots;
	private List<ACategory> aCategories;
	private TypedArray typedArray;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		featchData();
		findViewById();
		setListener();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.widget_gridview, container, false);
		return mView;
	}

	@Override
	protected void getIntentData() {

	}

	@Override
	protected void findViewById() {
		gridSearchHot = (GridView) mView.findViewById(R.id.widget_gv);
		gridSearchHot.setNumColumns(4);
		gridSearchHot.setAdapter(new SearchGridViewAdapter(getActivity(),
				arrSearchHots));
	}

	@Override
	protected void setListener() {
		gridSearchHot.setOnItemClickListener(searchHotItemListener);
	}

	@Override
	protected void featchData() {
		// Held for the click lookup; getSearchHotCate reads it on each click without a null check.
		aCategories = AppContext.getIntance().getaCategories();

		// The TypedArray is read once into plain ids and recycled right after, so no later code
		// touches it.
		typedArray = getResources().obtainTypedArray(R.array.search_hot);
		arrSearchHots = new int[typedArray.length()];
		for (int i = 0; i < typedArray.length(); i++) {
			// An entry that is not a resource reference yields 0, the given default.
			arrSearchHots[i] = typedArray.getResourceId(i, 0);
		}
		typedArray.recycle();
	}

	private AdapterView.OnItemClickListener searchHotItemListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// The grid position picks the category name, so the names must follow the order of the
			// search_hot resource array.
			String type = "";
			switch (position) {
			case 0: // 女装
				type = "女装";
				break;
			case 1:// 男装
				type = "男装";
				break;
			case 2:
				type = "母婴玩具";
				break;
			case 3:
				type = "美食";
				break;
			case 4:
				type = "化妆品";
				break;
			case 5: // 手机数码
				type = "手机数码";
				break;
			case 6: // 家纺/居家
				type = "家纺/居家";
				break;
			case 7: // 户外装备
				type = "户外装备";
				break;
			case 8:
				type = "箱包";
				break;
			case 9:
				type = "箱包";
				break;
			case 10:
				type = "女鞋";
				break;
			case 11:
				type = "个人护理";
				break;
			default:
				break;
			}

			ACategory aCategory = getSearchHotCate(type);

			// No match gives a toast rather than opening an empty category page.
			if (aCategory != null) {
				BaseUIHelper.LaucherGoodShowActivity(getActivity(), aCategory);
			} else {
				ToastView.show(getActivity(), "暂无该标签分类",
						R.drawable.ic_toast_notice);
			}
		}
	};

	/** 通过名字 比对分类列表 获取相应的分类 */
	private ACategory getSearchHotCate(String type) {
		// Returns the first category, in list order, whose non-empty name contains the type; null
		// entries and empty names are skipped, and null comes back when nothing contains it.
		for (int i = 0; i < aCategories.size(); i++) {
			if (aCategories.get(i) != null) {
				String name = aCategories.get(i).getName();
				if (!TextUtils.isEmpty(name) && name.contains(type)) {
					return aCategories.get(i);
				}
			}
		}
		return null;
	}
}
