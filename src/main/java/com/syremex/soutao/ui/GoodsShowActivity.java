/*
 * Lists goods for one top-level category passed as "goodsTag", in a waterfall fragment or a list
 * fragment that share one container. onCreate builds the sub-category strip with a "全部" entry
 * first and requests the category's goods. The reply arrives in waterFallDataHandler, which fills
 * the waterfall and prepares the list fragment with the same items. Tapping the title shows or
 * hides the sub-category strip, tapping a sub-category reloads the waterfall for that id, and the
 * right action-bar icon swaps between the two views.
 */
package com.syremex.soutao.ui;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.syremex.soutao.R;
import com.syremex.soutao.callback.TaskGoodsShowBack;
import com.syremex.soutao.entity.ACategory;
import com.syremex.soutao.entity.BCategory;
import com.syremex.soutao.entity.GoodsShow;
import com.syremex.soutao.net.HttpDataProvide;
import com.syremex.soutao.ui.fragment.GoodsShowLVFrg;
import com.syremex.soutao.ui.fragment.GoodsShowWaterFallFrg;
import com.syremex.soutao.widget.UIGoodsShowBCate;
import com.selretro.library.views.StaggeredAdapter;
import com.selretro.library.views.StaggeredGridView;
import com.selretro.library.views.WaterFallItemListener;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("deprecation")
public class GoodsShowActivity extends FragmentActivity implements View.OnClickListener {
	/**
	 * Sort keys paired as ascending and descending for likes, price, seller grade and haves.
	 */
	public static final String ORDREBY[] = { "likes_asc", "likes_desc", "price_asc", "price_desc", "sellergrade_asc",
			"sellergrade_desc", "haves_asc", "haves_desc" };
	private Context mContext;
	private FragmentActivity mActivity;

	private List<GoodsShow> goodsShows;
	private List<BCategory> bCategory;
	private ACategory aCategory;

	private LinearLayout llytContainer;
	private GoodsShowWaterFallFrg waterFallFrg; // 瀑布流
	private GoodsShowLVFrg goodsShowLVFrg; // 列表
	private Fragment currentFrg;

	private StaggeredGridView gridWaterFall;
	private StaggeredAdapter staggeredAdapter;

	private ImageView ivRightToLv;
	private TextView tvToptitle;
	private Button btnBack;
	private ProgressBar barFullScreen;
	private UIGoodsShowBCate bCate;
	private boolean isShowBCate = false; // 是否显示二级目录

	Handler waterFallDataHandler = new Handler() {
		// Only what 0 is handled. It hides the progress bar, pushes the items to the waterfall
		// fragment, and builds a fresh list fragment carrying the same list as a Serializable
		// argument. The list fragment therefore exists only after the first reply and is rebuilt
		// on each one.
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				barFullScreen.setVisibility(View.GONE);
				// 数据请求完成
				goodsShows = (ArrayList<GoodsShow>) msg.obj;
				waterFallFrg.refreshData(goodsShows);
				goodsShowLVFrg = new GoodsShowLVFrg();
				Bundle args = new Bundle();
				args.putSerializable("goodsObg", (Serializable) goodsShows);
				goodsShowLVFrg.setArguments(args);
				break;

			default:
				break;
			}
		}
	};
	private View.OnClickListener bCateClickListener = new View.OnClickListener() {
		// Remembers the last chosen sub-category so that its colour can be reset and a repeat tap
		// on it is ignored.
		private TextView currentText = null;

		@Override
		public void onClick(View v) {
			TextView textView = (TextView) v;
			if (currentText != textView) {
				textView.setTextColor(getResources().getColor(R.color.Red));
				if (currentText != null) {
					currentText.setTextColor(getResources().getColor(R.color.black));
				}
				bCate.setGone();
				// the bar is closed, so the title shows it closed and its next tap opens it
				isShowBCate = false;
				tvToptitle.setBackgroundResource(R.drawable.ic_goodshow_top_title_bg);
				currentText = textView;

				// The progress bar stays visible until the reply for the chosen id reaches
				// waterFallDataHandler; the waterfall is made current because that is where the
				// new data goes.
				barFullScreen.setVisibility(View.VISIBLE);
				BCategory bTag = (BCategory) v.getTag();
				BaseUIHelper.switchContent(currentFrg, waterFallFrg, R.id.llyt_goodshow_container, mActivity);
				currentFrg = waterFallFrg;
				HttpDataProvide.getIntance().getGoodsShow(mContext, bTag.getId(), "",
						new TaskGoodsShowBack(waterFallDataHandler, ""));
			}
		}
	};

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		mActivity = this;
		setContentView(R.layout.activity_goodshow);
		getIntentData();
		featchData();
		findViewById();
		setListener();
	}

	protected void getIntentData() {
		aCategory = (ACategory) getIntent().getSerializableExtra("goodsTag");
		// Builds bCategory with a "全部" entry first that reuses the parent category id, so choosing
		// it reloads the whole category, followed by any sub-categories. With no category,
		// bCategory stays null and featchData makes no request.
		if (null != aCategory) {
			bCategory = new ArrayList<BCategory>();
			BCategory allCategory = new BCategory();
			allCategory.setName("全部");
			allCategory.setId(aCategory.getId());
			bCategory.add(allCategory);
			if (null != aCategory.getSub()) {
				bCategory.addAll(aCategory.getSub());
			}
		}
	}

	protected void findViewById() {
		barFullScreen = (ProgressBar) findViewById(R.id.progress_full_screen);
		initTopTitle();
		initBCate();
		initWaterFall();
	}

	private void initTopTitle() {
		btnBack = (Button) findViewById(R.id.btn_actionbar_back);
		tvToptitle = (TextView) findViewById(R.id.tv_actionbar_title);
		if (null != aCategory) {
			tvToptitle.setText(aCategory.getName());
		} else {
			// Fallback title used when no category was passed.
			tvToptitle.setText("商品展示");
		}
		ivRightToLv = (ImageView) findViewById(R.id.iv_actionbar_right);
		ivRightToLv.setVisibility(View.VISIBLE);

		tvToptitle.setBackgroundResource(R.drawable.ic_goodshow_top_title_bg);
	}

	private void initBCate() {
		llytContainer = (LinearLayout) findViewById(R.id.llyt_goodshow_bcate);
		bCate = new UIGoodsShowBCate(mContext, llytContainer, bCategory, bCateClickListener);

	}

	private void initWaterFall() {
		gridWaterFall = (StaggeredGridView) findViewById(R.id.widget_waterfall_grid);
		int margin = getResources().getDimensionPixelSize(R.dimen.dimen_margin_waterfall);
		gridWaterFall.setItemMargin(margin); // set the GridView margin
		gridWaterFall.setPadding(margin, margin, margin, margin); // have the
																	// margin
																	// on the
																	// sides
																	// as well
		gridWaterFall.setOnItemClickListener(new WaterFallItemListener(mContext));
		// Takes the list that featchData created, which is why featchData runs before findViewById
		// in onCreate.
		staggeredAdapter = new StaggeredAdapter(mContext, goodsShows);
		gridWaterFall.setAdapter(staggeredAdapter);

		waterFallFrg = new GoodsShowWaterFallFrg();
		currentFrg = waterFallFrg;
		// The waterfall fragment is added first and marked current, so the first reply fills the
		// visible view.
		BaseUIHelper.addFragment(waterFallFrg, R.id.llyt_goodshow_container, mActivity);
	}

	protected void setListener() {
		ivRightToLv.setOnClickListener(this);
		btnBack.setOnClickListener(this);
		tvToptitle.setOnClickListener(this);
	}

	protected void featchData() {
		goodsShows = new ArrayList<GoodsShow>();
		if (null != aCategory) {
			HttpDataProvide.getIntance().getGoodsShow(mContext, aCategory.getId(), "",
					new TaskGoodsShowBack(waterFallDataHandler, ""));
		}
	}

	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_actionbar_back:
			finish(); // 结束
			break;
		case R.id.tv_actionbar_title:
			// Each tap toggles the strip: the flag, the title background and the strip's
			// visibility change together.
			if (!isShowBCate) {
				tvToptitle.setBackgroundResource(R.drawable.ic_goodshow_top_title_back_bg);
				bCate.setVisiable(); // 显示二级分类
				isShowBCate = true;
			} else {
				tvToptitle.setBackgroundResource(R.drawable.ic_goodshow_top_title_bg);
				bCate.setGone();
				isShowBCate = false;
			}
			break;
		case R.id.iv_actionbar_right:
			switchView();
			break;
		default:
			break;
		}
	}

	private void switchView() {
		// Whichever fragment is current is swapped for the other; currentFrg must track the shown
		// one so the next swap hides the right fragment.
		if (currentFrg == waterFallFrg) {
			BaseUIHelper.switchContent(currentFrg, goodsShowLVFrg, R.id.llyt_goodshow_container, mActivity);
			currentFrg = goodsShowLVFrg;
		} else {
			BaseUIHelper.switchContent(currentFrg, waterFallFrg, R.id.llyt_goodshow_container, mActivity);
			currentFrg = waterFallFrg;
		}
	}
}
