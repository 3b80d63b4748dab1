/*
 * Shows search results for a keyword from the intent, either as a staggered waterfall grid or as a
 * plain list, and lets the user run the search again with new text or a new sort order. Every
 * search goes through HttpDataProvide.search with a TaskGoodsShowBack wrapping
 * searchDetailHandler, and all replies arrive there. The handler swaps in the new goods list,
 * refreshes the waterfall adapter, and rebuilds the list adapter once the list has been shown. The
 * order tabs, the search row and the layout toggle all use this path, and they share currentOrder,
 * currentSelect and isHasAdapter.
 */
package com.syremex.soutao.ui;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syremex.soutao.AppConfig;
import com.syremex.soutao.R;
import com.syremex.soutao.adapter.SearchDetailAdapter;
import com.syremex.soutao.callback.TaskGoodsShowBack;
import com.syremex.soutao.entity.GoodsShow;
import com.syremex.soutao.net.HttpDataProvide;
import com.selretro.library.views.StaggeredAdapter;
import com.selretro.library.views.StaggeredGridView;
import com.selretro.library.views.WaterFallItemListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索列表界面
 * 
 */
public class SearchDetailActivity extends BaseActivity implements View.OnClickListener {
	private ImageView ivBack, ivToLv,ivTopRight;
	private EditText editText;
	private RelativeLayout layout;
	private StaggeredGridView gridWaterFall;  
	private StaggeredAdapter waterAdapter;  
	private ListView listView;
	private Context mContext;
	private String keyWord, title, goodsId;
	/** Tag values for the iv_search_sure and R.id.iv_actionbar_right layout toggles. */
	private static final int LAYOUT_FALL = 0, LAYOUT_LV = 1;
	/**
	 * One-slot holder for the highlighted order tab. setListener puts tvRenqi in it before any tab
	 * can be clicked, and selectorBtnStyle casts its content to TextView, so it must never be
	 * empty.
	 */
	private View[] currentSelect = new View[1];
	private TextView tvRenqi, tvPrice, tvXinyong, tvXiaoliang;
	/**
	 * The chosen order; each screen starts at ORDREBY[0], the order onCreate fetches with.
	 */
	private String currentOrder = GoodsShowActivity.ORDREBY[0];
	/**
	 * Starts empty so the waterfall adapter has a list when it is created; searchDetailHandler
	 * then replaces this reference with each reply's list instead of filling it.
	 */
	private List<GoodsShow> goodsShows = new ArrayList<GoodsShow>();
	/**
	 * Set true on the first switch to the list and never reset. Before that, the list adapter is
	 * built from goodsShows on demand; after it, every reply rebuilds the adapter.
	 */
	private boolean isHasAdapter=false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		setContentView(R.layout.activity_search_detail);
		// getIntentData must come first, because featchData searches for keyWord and findViewById
		// copies keyWord into the edit box.
		getIntentData();
		featchData();
		findViewById();
		setListener();
	}

	@Override
	protected void getIntentData() {
		keyWord = getIntent().getStringExtra("keyWord");
	}

	@Override
	protected void findViewById() {
		ivBack = (ImageView) findViewById(R.id.iv_search_detail_back);
		layout = (RelativeLayout) findViewById(R.id.rel_search_detail);
		editText = (EditText) findViewById(R.id.edit_search);
		editText.setText(keyWord);
		ivToLv=(ImageView)findViewById(R.id.iv_search_sure);
		listView = (ListView) findViewById(R.id.lv_search_detail);
		initOrderByView();
		initWaterFall();
	}

	private void initOrderByView() {
		tvRenqi = (TextView) findViewById(R.id.tv_orderby_renqi);
		tvPrice = (TextView) findViewById(R.id.tv_orderby_price);
		tvXinyong = (TextView) findViewById(R.id.tv_orderby_xinyong);
		tvXiaoliang = (TextView) findViewById(R.id.tv_orderby_xiaoliang);
		// Each tab's tag is the order string that orderByClickListener passes to search. The tabs
		// use slots 0, 2, 4 and 6 of ORDREBY, and tvRenqi shares slot 0 with the starting order.
		tvRenqi.setTag(GoodsShowActivity.ORDREBY[0]);
		tvPrice.setTag(GoodsShowActivity.ORDREBY[2]);
		tvXinyong.setTag(GoodsShowActivity.ORDREBY[4]);
		tvXiaoliang.setTag(GoodsShowActivity.ORDREBY[6]);
	}

	private void initWaterFall() {
		gridWaterFall = (StaggeredGridView)findViewById(R.id.widget_waterfall_grid);
		// The same pixel value is used for the gap between items and for the left and right
		// padding, so the outer gutters match the inner ones; the top and bottom get no padding.
		int margin = getResources().getDimensionPixelSize(R.dimen.dimen_margin_waterfall);
		gridWaterFall.setItemMargin(margin); // set the GridView margin  
		gridWaterFall.setPadding(margin, 0, margin, 0); // have the margin on the sides as well
		gridWaterFall.setOnItemClickListener(new WaterFallItemListener(this));  
		waterAdapter = new StaggeredAdapter(mContext,goodsShows);  
        gridWaterFall.setAdapter(waterAdapter);  
	}

	@Override
	protected void setListener() {
		layout.setOnClickListener(this);
		ivBack.setOnClickListener(this);
		// LAYOUT_FALL means the waterfall is showing and LAYOUT_LV the list; onClick unboxes it as
		// an Integer, so it must be set before any click.
		ivToLv.setTag(LAYOUT_FALL);
		ivToLv.setOnClickListener(this);
		tvRenqi.setOnClickListener(orderByClickListener);
		tvPrice.setOnClickListener(orderByClickListener);
		tvXinyong.setOnClickListener(orderByClickListener);
		tvXiaoliang.setOnClickListener(orderByClickListener);
		// tvRenqi starts highlighted because its tag, ORDREBY[0], is the order featchData searched
		// with.
		tvRenqi.setSelected(true);
		tvRenqi.setTextColor(getResources().getColor(R.color.TextWhite));
		currentSelect[0] = tvRenqi;
		listView.setOnItemClickListener(listItemListener);
	}

	@Override
	protected void featchData() {
		HttpDataProvide.getIntance().search(this, keyWord, GoodsShowActivity.ORDREBY[0], "0",
				new TaskGoodsShowBack(searchDetailHandler, ""));
	}

	Handler searchDetailHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// This replaces the field with a new list, so a list adapter made earlier is made again.
			goodsShows=(List<GoodsShow>)msg.obj;
			// The waterfall adapter is refreshed on every reply, but the list adapter is rebuilt
			// only if onClick has already created one.
			waterAdapter.refreshData(goodsShows);
			if (isHasAdapter) listView.setAdapter(new SearchDetailAdapter(mContext, goodsShows));
		};
	};

	//选择按钮样式
	private void selectorBtnStyle(View view) {
		// The previous tab is unhighlighted and given dark text before the clicked tab is
		// highlighted, so exactly one tab is highlighted at any time.
		TextView tvLast = (TextView) currentSelect[0];
		tvLast.setSelected(false);
		tvLast.setTextColor(getResources().getColor(R.color.TextDark));
		((TextView) view).setTextColor(getResources().getColor(R.color.TextWhite));
		view.setSelected(true);
		currentSelect[0] = view;
	}

	private View.OnClickListener orderByClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			String order = (String) v.getTag();
			// This compares references, which works because the tags and currentOrder are the same
			// ORDREBY elements. For example, clicking tvRenqi right after start sends no request.
			if (currentOrder != order) {
				currentOrder = order;
				selectorBtnStyle(v);
				// This re-sorts the keyword last set by getIntentData or the search row; unsent
				// text in the edit box is not used.
				HttpDataProvide.getIntance().search(mContext, keyWord, order, "0",
						new TaskGoodsShowBack(searchDetailHandler, ""));
			}
		}
	};
	
	private AdapterView.OnItemClickListener listItemListener=new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// This listener is set only on listView, so the adapter here is the
			// SearchDetailAdapter set in onClick or searchDetailHandler.
			SearchDetailAdapter adapter=(SearchDetailAdapter)parent.getAdapter();
			AppConfig.getIntance(mContext).addFootMark((GoodsShow)adapter.getItem(position));
			BaseUIHelper.LaucherGoodsActivity(mContext, (GoodsShow)adapter.getItem(position));
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_search_sure:
			// The first tap reads LAYOUT_FALL (0), flips the tag to LAYOUT_LV, hides the grid and
			// shows the list; a second tap reads 1 and restores the grid.
			int layoutType=(Integer)v.getTag();
			if(layoutType==LAYOUT_FALL){
			v.setTag(LAYOUT_LV);
			gridWaterFall.setVisibility(View.GONE);
			// The list adapter is made only on the first switch to the list, from whatever
			// goodsShows holds at that moment; after that, searchDetailHandler keeps it current.
			if(!isHasAdapter){
				isHasAdapter=true;
				listView.setAdapter(new SearchDetailAdapter(this,goodsShows));
			}
			listView.setVisibility(View.VISIBLE);
			}else{
				v.setTag(LAYOUT_FALL);
				gridWaterFall.setVisibility(View.VISIBLE);
				listView.setVisibility(View.GONE);
			}
			break;
		case R.id.rel_search_detail:
			// Searches the text in the box, in the order of the highlighted tab, which the order
			// tabs then reorder.
			keyWord = editText.getText().toString();
			HttpDataProvide.getIntance().search(this, keyWord, currentOrder,
					"0", new TaskGoodsShowBack(searchDetailHandler, ""));
			break;
		case R.id.iv_search_detail_back:
			finish();
			break;
		// Same toggle as iv_search_sure; both branches share isHasAdapter.
		case R.id.iv_actionbar_right:
			int type = (Integer)v.getTag();
			if (type == LAYOUT_FALL) {
				v.setTag(LAYOUT_LV);
				gridWaterFall.setVisibility(View.GONE);
				if(!isHasAdapter){
					isHasAdapter=true;
					listView.setAdapter(new SearchDetailAdapter(this,goodsShows));
				}
				listView.setVisibility(View.VISIBLE);
			} else {
				v.setTag(LAYOUT_FALL);
				gridWaterFall.setVisibility(View.VISIBLE);
				listView.setVisibility(View.GONE);
			}
			break;
		default:
			break;
		}
	}
}
