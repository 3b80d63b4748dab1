/*
 * Shows the signed-in user's profile and a staggered grid of liked goods, with buttons that open
 * login, a menu dialog or signed web pages. onCreate binds views, wires one shared click listener
 * and reads the stored login; when a user is present, setPersonalView fills the header and asks
 * the server for the user's likes. Replies reach getLikesHandler, which uploads the locally stored
 * likes, merges or replaces the shown list, and redraws the grid through setUpLikesView. onResume
 * separately redraws from the likes kept in AppContext, so goodsShows can be replaced by either
 * path.
 */
package com.syremex.soutao.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.syremex.soutao.AppConfig;
import com.syremex.soutao.AppContext;
import com.syremex.soutao.R;
import com.syremex.soutao.callback.TaskLikesBack;
import com.syremex.soutao.entity.GoodsShow;
import com.syremex.soutao.entity.LoginerInfo;
import com.syremex.soutao.net.HttpDataProvide;
import com.syremex.soutao.net.ImageLoaderCompat;
import com.syremex.soutao.util.BitmapUtil;
import com.syremex.soutao.util.Md5Uitl;
import com.syremex.soutao.util.TimeUtil;
import com.syremex.soutao.widget.DialogMainMenu;
import com.syremex.soutao.widget.TopActionBar;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.selretro.library.views.StaggeredAdapter;
import com.selretro.library.views.StaggeredGridView;
import com.selretro.library.views.WaterFallItemListener;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

public class PersonalActivity extends BaseActivity {

	private Context mContext;
	private Button btnMenu;
	private ImageView ivUserIcon, ivCollect, ivLoginHint, ivLogin, ivHongBao, ivHongBaoStore,
			ivTiXian;
	private TextView tvName;
	private View vNothing;
	private DialogMainMenu dialogMainMenu;
	private boolean isShowPopMenu = false;
	private DisplayImageOptions mOptions;
	private ImageLoader mImageLoader;
	private StaggeredGridView gridView;
	private StaggeredAdapter adapterWaterFall;
	/**
	 * Set from AppConfig in featchData or from a login result; upLoadLocalLike and loginUrl read
	 * it, and handler messages only follow the request made in setPersonalView, which runs only
	 * with it non-null.
	 */
	private LoginerInfo userInfo;
	private String userName;
	/**
	 * The list the grid shows; it is reassigned rather than cleared, and starts empty so
	 * setUpLikesView shows the empty hint until data arrives.
	 */
	private List<GoodsShow> goodsShows = new ArrayList<GoodsShow>();
	/**
	 * Each of these addresses already has a query string, which loginUrl relies on by appending
	 * its parameters with '&'.
	 */
	private String urlHongBaoStore = "https://www.shop.example/index.php?m=redbag&a=shop";
	private String urlHongBao = "https://www.shop.example/index.php?m=redbag&a=index";
	private String urlTiXian = "https://www.shop.example/index.php?m=redbag&a=index";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(R.layout.activity_personal);
        // Views must be bound before setListener attaches to them and before featchData, whose
        // setPersonalView writes into them.
        findViewById();
        setListener();
        // Also sets mImageLoader and mOptions, which setPersonalView needs when a login result
        // arrives later in onActivityResult.
        featchData();
    }
    
    @Override
    protected void onResume() {
    	 super.onResume();
    	 // Runs on every return to this screen, so likes changed elsewhere in AppContext are
    	 // redrawn.
    	 getLikesFromSP();
    }

	@Override
	protected void findViewById() {
		TopActionBar.getIntance().noRightBtn(this, "个人主页");
		btnMenu = (Button) findViewById(R.id.btn_actionbar_back);
		ivUserIcon = (ImageView) findViewById(R.id.iv_personal_header);
		tvName = (TextView) findViewById(R.id.tv_personal_name);
		vNothing = findViewById(R.id.include_personal_nothing);
		ivCollect = (ImageView) findViewById(R.id.iv_personal_collect);
		ivLoginHint = (ImageView) findViewById(R.id.iv_personal_login_hint);
		ivLogin = (ImageView) findViewById(R.id.iv_personal_login);
		ivHongBao = (ImageView) findViewById(R.id.iv_personal_hongbao);
		ivHongBaoStore = (ImageView) findViewById(R.id.iv_personal_hongbao_store);
		ivTiXian = (ImageView) findViewById(R.id.iv_personal_hongbao_tixian);
		// Called after btnMenu is bound, since the dialog position is computed from that button.
		initMainMenuDialog();
		initWaterFall();
	}

	private void initMainMenuDialog() {
		dialogMainMenu = new DialogMainMenu(mContext, R.style.myDialogTheme);
		Window window = dialogMainMenu.getWindow();
		WindowManager.LayoutParams wmlp = window.getAttributes();
		wmlp.gravity = Gravity.TOP;
		// The dialog is pinned to the top and offset from the button by its height on both axes; a
		// button at x 10 with height 48 places the dialog at x 58.
		wmlp.x = (int) btnMenu.getX() + btnMenu.getHeight();
		wmlp.y = (int) btnMenu.getY() + btnMenu.getHeight();
		window.setAttributes(wmlp);
	}

	private void initWaterFall() {
		gridView = (StaggeredGridView) findViewById(R.id.staggeredGridView1);
		int margin = getResources().getDimensionPixelSize(R.dimen.dimen_margin_waterfall);
		gridView.setItemMargin(margin); // set the GridView margin
		gridView.setPadding(margin, 0, margin, 0); // have the margin on the
													// sides as well

		gridView.setOnItemClickListener(new WaterFallItemListener(mContext));
		// The adapter starts with no data; setUpLikesView fills it later through refreshData.
		adapterWaterFall = new StaggeredAdapter(mContext, null);
		gridView.setAdapter(adapterWaterFall);
	}

	@Override
	protected void setListener() {
		btnMenu.setOnClickListener(onClickListener);
		ivLoginHint.setOnClickListener(onClickListener);
		ivLogin.setOnClickListener(onClickListener);
		ivCollect.setOnClickListener(onClickListener);
		ivUserIcon.setOnClickListener(onClickListener);
		ivHongBao.setOnClickListener(onClickListener);
		ivHongBaoStore.setOnClickListener(onClickListener);
		ivTiXian.setOnClickListener(onClickListener);
	}

	@Override
	protected void featchData() {
		mImageLoader = ImageLoaderCompat.getInstance(this);
		mOptions = ImageLoaderCompat.getOptions(R.drawable.ic_empty_photo);
		userInfo = AppConfig.getIntance(mContext).getLoginerInfo();
		// With no stored login the header keeps its login prompts and no likes are requested.
		if (userInfo != null) {
			userName = userInfo.getUserName();
			setPersonalView();
		}
	}

	@Override
	protected void getIntentData() {

	}

	/**
	 * One listener serves every clickable view and picks the action by view id; the header icon
	 * and both login images all open the login screen.
	 */
	private OnClickListener onClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.iv_personal_collect:
				// Only redraws the grid from the current goodsShows; no request is made.
				setUpLikesView();
				break;
			case R.id.iv_personal_hongbao:
				startTBWebActivity(urlHongBao,"红包");
				break;
			case R.id.iv_personal_hongbao_store:
				startTBWebActivity(urlHongBaoStore,"红包商城");
				break;
			case R.id.iv_personal_hongbao_tixian:
				startTBWebActivity(urlTiXian,"提现");
				break;
			case R.id.iv_personal_header:
				Log.d("a", "登录");
				BaseUIHelper.LaucherLoginActivity(mContext);
				break;
			// 登录
			case R.id.iv_personal_login_hint:
				BaseUIHelper.LaucherLoginActivity(mContext);
				break;
			// 登录
			case R.id.iv_personal_login:
				BaseUIHelper.LaucherLoginActivity(mContext);
				break;

			case R.id.btn_actionbar_back:// 菜单按钮的监听
				showMenuDialog();
				break;
			}
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Log.d("BaseActivity", "-------PersonalActivity--------");
		// Only a result code of 3 that carries data is used; the returned userInfo replaces the
		// stored one, and the header and likes request are redone.
		if (resultCode == 3 && data != null) {
			userInfo = data.getParcelableExtra("userInfo");
			if (userInfo != null)
				setPersonalView();
		}
	}

	/**
	 * Switches the header from login prompts to the user's name and icon, then asks the server for
	 * this user's likes with an empty action and id list, passing getLikesHandler for the reply.
	 */
	private void setPersonalView() {
		ivLogin.setVisibility(View.GONE);
		ivLoginHint.setVisibility(View.GONE);
		ivUserIcon.setVisibility(View.VISIBLE);
		tvName.setVisibility(View.VISIBLE);
		tvName.setText(userInfo.getUname());
		// A bitmap already held in AppContext is used first; otherwise the icon loads
		// asynchronously and is set, rounded, only when loading completes with a bitmap, while
		// failure or cancellation leaves the current image.
		if (AppContext.getIconQzon() != null) {
			ivUserIcon.setImageBitmap(BitmapUtil.getRoundedCornerBitmap(AppContext.getIconQzon()));
		} else {
			mImageLoader.loadImage(userInfo.getUserIconPath(), mOptions,
					new ImageLoadingListener() {

						@Override
						public void onLoadingStarted(String imageUri, View view) {
						}

						@Override
						public void onLoadingFailed(String imageUri, View view,
								FailReason failReason) {
						}

						@Override
						public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
							if (loadedImage != null) {
								ivUserIcon.setImageBitmap(BitmapUtil
										.getRoundedCornerBitmap(loadedImage));
							}
						}

						@Override
						public void onLoadingCancelled(String imageUri, View view) {
						}
					});
		}
		
		//获取用户的喜欢数据
		HttpDataProvide.getIntance().likesManage(mContext, "", "", userInfo.getUid(), new TaskLikesBack("",getLikesHandler));
	}

	private void startTBWebActivity(String url,String title) {
		// The AppConfig login flag, not userInfo, decides; logged-out users are sent to login
		// instead of the page.
		if (AppConfig.getIntance(mContext).getHasLogin()) {
			String signedUrl = loginUrl(url);
			Log.d("BaseActivity", url);
			BaseUIHelper.LaucherTBWebActivity(mContext, signedUrl, title);
		} else {
			BaseUIHelper.LaucherLoginActivity(mContext);
		}
	}

	/**
	 * Appends uid, token, timestamp and an auth signature as extra query parameters, giving
	 * url&uid=7&token=t&timestamp=ts&auth=digest for uid 7; with no userInfo the address is
	 * returned unchanged.
	 */
	private String loginUrl(String url) {
		if (userInfo != null) {
			String uid = userInfo.getUid();
			String token = userInfo.getTooken();
			String timestamp = TimeUtil.getTimestamp();
			String auth = signUrl(uid, timestamp, token);
			url = url + "&uid=" + uid + "&token=" + token + "&timestamp=" + timestamp
					+ "&auth=" + auth;
		}
		return url;
	}

	private String signUrl(String userId, String timeStamp, String token) {
		// The signature is the MD5 of uid, timestamp, token and a fixed salt joined with no
		// separators, in that order.
		return Md5Uitl.get32MD5Str(userId + timeStamp + token + "YOUR_SIGN_SALT");
	}

	/**
	 * Each button press shows the menu when it is hidden, however it was closed, and dismisses it
	 * otherwise.
	 */
	private void showMenuDialog() {
		if (!dialogMainMenu.isShowing()) {
			isShowPopMenu = true;
			dialogMainMenu.show();
		} else {
			isShowPopMenu = false;
			dialogMainMenu.dismiss();
		}
	}
	
	//获取sp中保存的瀑布流ui数据
	private void getLikesFromSP(){
		// Does nothing when AppContext holds no collect data, leaving the grid as it was.
		List<GoodsShow> collectData = AppContext.getIntance().getCollectData();
		if (collectData != null) {
			if(AppContext.getIntance().isDataChange()){
				Log.d("BaseActivity", "data chanage");
				if(collectData != null)
				{
					// Clears the changed flag so the next resume takes the other branch; both
					// branches then show the same list.
					AppContext.getIntance().cleanUpCollectSatus();
					goodsShows = collectData;
				}
			}else{
				Log.d("BaseActivity", "data no chanage");
				goodsShows = collectData;
			}
			setUpLikesView();
		}
	}

	/**
	 * On any message, the local likes are uploaded first and both branches then work with that
	 * local list. A what of 0 carries the server list in msg.obj. A what of 1 replaces the shown
	 * list with the local data. The grid then shows the result.
	 */
	Handler getLikesHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// 将本地喜欢的商品通过接口上传到服务端
			List<GoodsShow> localData = upLoadLocalLike();
			switch (msg.what) {
			case 0:
				// 更新本地喜欢数据
				goodsShows = (ArrayList<GoodsShow>) msg.obj;
				// The merge runs when local data exists and the server sent a list, even an empty
				// one. Otherwise the empty hint is shown until setUpLikesView shows the list.
				if (localData != null && goodsShows != null) {
					// Server items come first, so after deduplication a server entry wins over a
					// local one with the same id.
					upDateLikes(localData);
				} else {
					vNothing.setVisibility(View.VISIBLE);
				}
				break;
			// 用本地喜欢数据替换
			case 1:
				if (localData != null) {
					// goodsShows becomes a new list holding the local items rather than the list
					// object returned by AppContext.
					goodsShows = new ArrayList<GoodsShow>();
					vNothing.setVisibility(View.GONE);
					goodsShows.addAll(localData);
				} else {
					vNothing.setVisibility(View.VISIBLE);
				}
				break;
			default:
				break;

			}
			// Runs for every message, unknown what values included, so the grid is always redrawn
			// from goodsShows.
			setUpLikesView();
		};
	};
	
	
	private void setUpLikesView() {
		// A null or empty list shows the empty hint and clears the adapter with null.
		if (goodsShows != null && goodsShows.size() > 0) {
			if (vNothing != null && vNothing.getVisibility() == View.VISIBLE) {
				vNothing.setVisibility(View.GONE);
			}
			adapterWaterFall.refreshData(goodsShows);
		}else{
			vNothing.setVisibility(View.VISIBLE);
			adapterWaterFall.refreshData(null);
		}
	}

	// 将本地的喜欢数据信息上传到服务端
	private List<GoodsShow> upLoadLocalLike() {
		// Runs on each handler message, so every likes reply sends all local ids again with the
		// add action; the reply to this upload is given no handler.
		List<GoodsShow> localData = AppContext.getIntance().getCollectData();
		if (localData != null) {
			String itemIds = getLocalLikeIds(localData);
			HttpDataProvide.getIntance().likesManage(mContext, "add", itemIds,
					userInfo.getUid(), new TaskLikesBack("", null));
		} else {
			localData = null;
		}
		return localData;
	}

	// 获取本地like的id值
	private String getLocalLikeIds(List<GoodsShow> data) {
		// Each id is followed by a comma, so ids 3 and 8 give "3,8," and an empty list gives an
		// empty string.
		String itemIds = "";
		for (GoodsShow obj : data) {
			itemIds += obj.getId() + ",";
		}
		return itemIds;
	}

	private void upDateLikes(List<GoodsShow> localData) {
		// goodsShows already holds the server list here, so local items are appended after it.
		goodsShows.addAll(localData);
		goodsShows = removeDuplicateGoods(goodsShows);
		// 返回的喜欢列表（和本地的合并去重）
		AppContext.getIntance().setCollectData(goodsShows);
	}

	private ArrayList<GoodsShow> removeDuplicateGoods(List<GoodsShow> goodsList) {
		// The TreeSet compares only ids and keeps the first item added for each id; the result is
		// ordered by id, not by input order, so ids B, A, B give A, B with the first B kept.
		Set<GoodsShow> s = new TreeSet<GoodsShow>(new Comparator<GoodsShow>() {

			@Override
			public int compare(GoodsShow o1, GoodsShow o2) {
				return o1.getId().compareTo(o2.getId());
			}
		});
		s.addAll(goodsList);
		return new ArrayList<GoodsShow>(s);
	}

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.d("BaseActivity", "PersonalActivity destroy");
    }

	

}
