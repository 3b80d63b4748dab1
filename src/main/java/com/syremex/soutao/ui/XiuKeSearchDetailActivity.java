/*
 * Shows a keyword search as a staggered waterfall grid of goods, paged and sorted either by sales
 * or by price. onCreate sends the page-1 request sorted by sales before findViewById builds the
 * adapter that the reply handler writes to. Each reply reaches searchDetailHandler, which turns
 * the entries into GoodsShow items and either replaces the grid (page 1) or appends to it.
 * Scrolling to the end requests the next page while pages remain. The confirm button and the two
 * order tabs restart from page 1 through searchXiuKe. keyWord, currentOrder and currentPage are
 * shared by all of these paths.
 */
package com.syremex.soutao.ui;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syremex.soutao.R;
import com.syremex.soutao.callback.TaskXiuKeSearchBack;
import com.syremex.soutao.entity.GoodsShow;
import com.syremex.soutao.entity.XiuKe;
import com.syremex.soutao.entity.XiuKeSearch;
import com.syremex.soutao.net.HttpDataProvide;
import com.syremex.soutao.widget.ToastView;
import com.selretro.library.views.StaggeredAdapter;
import com.selretro.library.views.StaggeredGridView;
import com.selretro.library.views.WaterFallItemListener;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class XiuKeSearchDetailActivity extends BaseActivity implements
		View.OnClickListener {

	private ImageView ivBack;
	private Context mContext;
	private StaggeredGridView gridWaterFall;
	private StaggeredAdapter waterAdapter;

	private XiuKe xiuKe;
	private List<GoodsShow> goodsShows = new ArrayList<GoodsShow>();

	private EditText editText;
	private String keyWord;
	private LinearLayout llytOrder;
	private ImageView ivSure;
	private TextView tvPrice;

	/**
	 * Order codes passed to searchFromXiuKe. currentOrder always holds one of them, and the tab
	 * handlers compare against it so that tapping the active order sends no request.
	 */
	private final int PRICE_ASC = 2;
	private final int XIAOLIANG_ASC = 6;
	private int currentOrder = XIAOLIANG_ASC;
	private TextView tvXiaoLiang;
	/**
	 * 1-based page of the latest request. The reply handler reads it to choose between replacing
	 * and appending, so it must be set before the request goes out.
	 */
	private int currentPage = 1;
	/**
	 * Used only to clear the load-more footer after a delay.
	 */
	private Handler handler = new Handler();

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_xiuke_search);
		mContext = this;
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
		editText = (EditText) findViewById(R.id.edit_search);
		editText.setText(keyWord);
		llytOrder = (LinearLayout) findViewById(R.id.llyt_xiuke_detail_order);
		ivSure = (ImageView) findViewById(R.id.iv_search_sure);
		ivSure.setImageResource(R.drawable.btn_sure);
		tvPrice = (TextView) findViewById(R.id.tv_orderby_price);
		tvXiaoLiang = (TextView) findViewById(R.id.tv_orderby_xiaoliang);
		initWaterFall();
	}

	@Override
	protected void setListener() {
		ivBack.setOnClickListener(this);
		ivSure.setOnClickListener(this);
		tvPrice.setOnClickListener(this);
		tvXiaoLiang.setOnClickListener(this);
	}

	@Override
	protected void featchData() {

		// Always starts with the sales order. The literal page 1 matches the initial currentPage.
		currentOrder = XIAOLIANG_ASC;
		HttpDataProvide.getIntance().searchFromXiuKe(mContext, keyWord,
				currentOrder, 1, new TaskXiuKeSearchBack(searchDetailHandler));
	}

	/**
	 * Expects msg.obj to be a XiuKe. Each entry is wrapped in a GoodsShow tagged with the keyword
	 * current at reply time. Example: after two load-mores currentPage is 3, so the reply is
	 * appended; after a new search it is 1, so the grid is replaced.
	 */
	Handler searchDetailHandler = new Handler() {

		public void handleMessage(Message msg) {
			// Kept because onLoadMore reads its count as the page limit.
			xiuKe = (XiuKe) msg.obj;
			Iterator<XiuKeSearch> it = xiuKe.getList().iterator();
			List<GoodsShow> pageData = new ArrayList<GoodsShow>();
			while (it.hasNext()) {
				XiuKeSearch obj = it.next();
				GoodsShow goodsShow = new GoodsShow(obj);
				goodsShow.setKeyword(keyWord);
				pageData.add(goodsShow);
			}
			if (currentPage == 1)
				waterAdapter.refreshData(pageData);
			else
				waterAdapter.addData(pageData);
		}

	};

	private void initWaterFall() {
		gridWaterFall = (StaggeredGridView) findViewById(R.id.widget_waterfall_grid);
		int margin = getResources().getDimensionPixelSize(
				R.dimen.dimen_margin_waterfall);
		gridWaterFall.setItemMargin(margin);
		gridWaterFall.setPadding(margin, 0, margin, 0);
		gridWaterFall.setOnItemClickListener(new WaterFallItemListener(mContext));
		gridWaterFall.setOnLoadMoreListener(new StaggeredGridView.OnLoadMoreListener() {

			@Override
			public boolean onLoadMore() {
				// The count is treated as the number of pages. With a count of 3, scrolling loads
				// pages 2 and 3 and then stops. The toast and the increment happen only when a
				// further page exists.
				if (currentPage < xiuKe.getCount()) {
					ToastView.show(mContext, "加载下一页...",
							R.drawable.ic_toast_notice);
					currentPage++;
					HttpDataProvide.getIntance().searchFromXiuKe(mContext,
							keyWord, currentOrder, currentPage,
							new TaskXiuKeSearchBack(searchDetailHandler));
				}

				// The footer is cleared after a fixed 4 s, whether or not a request was sent or
				// its reply has arrived.
				handler.postDelayed(new Runnable() {

					@Override
					public void run() {
						gridWaterFall.loadMoreCompleated();
					}
				}, 4000);
				return false;
			}
		});
		// The adapter starts with the empty goodsShows list, and later replies fill it through
		// refreshData or addData.
		waterAdapter = new StaggeredAdapter(mContext, goodsShows);
		gridWaterFall.setAdapter(waterAdapter);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_search_detail_back:
			finish();
			break;
		case R.id.iv_search_sure:
			String content = editText.getText().toString();
			// Empty text, or the keyword already shown, only brings up a toast and sends nothing.
			if (TextUtils.isEmpty(content) || content.equals(keyWord)) {
				ToastView.show(mContext, R.string.no_input_content,
						R.drawable.ic_toast_notice);
				return;
			}
			// A new keyword searches by sales from page 1, and the sales tab shows.
			keyWord = content;
			llytOrder.setBackgroundResource(R.drawable.btn_xiuke_xiaoliang);
			searchXiuKe(XIAOLIANG_ASC);
			break;
		case R.id.tv_orderby_xiaoliang:
			// Tapping the tab that is already active does nothing.
			if (currentOrder != XIAOLIANG_ASC) {
				llytOrder.setBackgroundResource(R.drawable.btn_xiuke_xiaoliang);
				searchXiuKe(XIAOLIANG_ASC);
			}
			break;
		case R.id.tv_orderby_price:
			if (currentOrder != PRICE_ASC) {
				llytOrder.setBackgroundResource(R.drawable.btn_xiuke_price);
				searchXiuKe(PRICE_ASC);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Resetting to page 1 makes the reply replace the grid instead of appending to it. All three
	 * search actions in onClick go through here.
	 */
	private void searchXiuKe(int order) {
		currentOrder = order;
		currentPage = 1;
		HttpDataProvide.getIntance().searchFromXiuKe(mContext, keyWord,
				currentOrder, currentPage,
				new TaskXiuKeSearchBack(searchDetailHandler));
	}

}
