/*
 * Builds the settings screen: a grid of recommended apps loaded from the server, a row of action
 * icons, and a main menu dialog opened from the top bar's left button. featchData requests the app
 * list and, when the JSON reply parses, fills appInfos and gives the grid its adapter.
 * itemClickListener later reads appInfos by position to open each app's link. onClick sends icon
 * taps to the update check, the about and more-apps screens, feedback, the menu toggle, or
 * exitApp, which clears the login state and caches before closing the app.
 */
package com.syremex.soutao.ui;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.syremex.soutao.AppConfig;
import com.syremex.soutao.AppContext;
import com.syremex.soutao.AppManager;
import com.syremex.soutao.R;
import com.syremex.soutao.adapter.SettingAppGridAdapter;
import com.syremex.soutao.entity.AppInfo;
import com.syremex.soutao.net.HttpDataProvide;
import com.syremex.soutao.net.HttpDataTask;
import com.syremex.soutao.util.Log;
import com.syremex.soutao.widget.DialogMainMenu;
import com.syremex.soutao.widget.InnerScrollGridView;
import com.syremex.soutao.widget.ToastView;
import com.syremex.soutao.widget.TopActionBar;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.fb.FeedbackAgent;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalBitmap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设置界面
 * 
 */
public class SettingActivity extends BaseActivity implements View.OnClickListener {
	private Context mContext;
	private TextView tvMoreApp;
	private Button btnMenu;// 主菜单
	private GridView gridApp;
	private ImageView ivUpdata, ivRecommend, ivAbout, ivClean, ivFeedback, ivStatement, ivExit;
	private boolean isShowPopMenu = false;
	private List<AppInfo> appInfos;
	private DialogMainMenu dialogMainMenu;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);
		mContext = this;
		featchData();
		findViewById();
		setListener();
	}

	@Override
	protected void getIntentData() {
	}

	@Override
	protected void findViewById() {
		// The top bar's left button is reused as the main menu button: here it gets the menu
		// background, and onClick maps its id to showMenuDialog.
		TopActionBar.getIntance().noRightBtn(this, R.string.title_setting);
		btnMenu = (Button) findViewById(R.id.btn_actionbar_back);
		btnMenu.setBackgroundResource(R.drawable.btn_main_menu);
		tvMoreApp = (TextView) findViewById(R.id.tv_setting_more);
		gridApp = (InnerScrollGridView) findViewById(R.id.grid_setting);
		ivUpdata = (ImageView) findViewById(R.id.iv_setting_updata);
		ivRecommend = (ImageView) findViewById(R.id.iv_setting_recommend);
		ivAbout = (ImageView) findViewById(R.id.iv_setting_about);
		ivClean = (ImageView) findViewById(R.id.iv_setting_clean);
		ivFeedback = (ImageView) findViewById(R.id.iv_setting_feedback);
		ivStatement = (ImageView) findViewById(R.id.iv_setting_statement);
		ivExit = (ImageView) findViewById(R.id.iv_setting_exit);
		// This must come after the btnMenu lookup, because the dialog's position is read from that
		// button.
		initMainMenuDialog();
	}

	/**
	 * 初始化主菜单Dialog
	 */
	private void initMainMenuDialog() {
		dialogMainMenu = new DialogMainMenu(mContext, R.style.myDialogTheme);
		Window window = dialogMainMenu.getWindow();
		WindowManager.LayoutParams wmlp = window.getAttributes();
		// With TOP gravity, x and y are offsets from the top of the screen. x adds the button's
		// height, not its width, to its left edge, so a 48-pixel button at (0, 0) puts the dialog
		// at (48, 48).
		wmlp.gravity = Gravity.TOP;
		wmlp.x = (int) btnMenu.getX() + btnMenu.getHeight(); // x坐标
		wmlp.y = (int) btnMenu.getY() + btnMenu.getHeight(); // y坐标
		window.setAttributes(wmlp);
	}

	@Override
	protected void setListener() {
		// The icons and the menu button all share onClick, while grid taps go to
		// itemClickListener.
		btnMenu.setOnClickListener(this);
		tvMoreApp.setOnClickListener(this);
		ivUpdata.setOnClickListener(this);
		ivRecommend.setOnClickListener(this);
		ivAbout.setOnClickListener(this);
		ivClean.setOnClickListener(this);
		ivFeedback.setOnClickListener(this);
		ivStatement.setOnClickListener(this);
		ivExit.setOnClickListener(this);
		gridApp.setOnItemClickListener(itemClickListener);
	}

	@Override
	protected void featchData() {
		HttpDataProvide.getIntance().getRecommendApp(mContext, new HttpDataTask.HttpTaskListener() {

			@Override
			public void dataSucced(String result) {
				Log.d(result.toString());
				// A reply without a "list" array shows no apps.
				JSONArray jsonObjs = null;
				try {
					JSONObject obj=new JSONObject(result);
					jsonObjs = obj.getJSONArray("list");
				} catch (JSONException e) {
					e.printStackTrace();
					// Returning here leaves appInfos null and the grid with no adapter, so no app
					// entries can be tapped.
					return;
				}
				// The anonymous TypeToken subclass keeps the ArrayList<AppInfo> element type,
				// which Gson needs in order to build AppInfo objects from the array.
				appInfos = new Gson().fromJson(jsonObjs.toString(), new TypeToken<ArrayList<AppInfo>>(){}.getType());
				if (!appInfos.isEmpty()) {
					Log.d(appInfos.get(0).getName());
				}
				// Each reply sets a new adapter on the same appInfos list that itemClickListener
				// indexes; an empty list leaves the grid blank.
				gridApp.setAdapter(new SettingAppGridAdapter(mContext,  appInfos));
			}

			// Failures are ignored, so the grid keeps whatever it showed before, which is nothing
			// on a first load.
			@Override
			public void dataError(String result) {
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_setting_updata: // 检测更新
			UmengUpdateAgent.update(this);
			UmengUpdateAgent.setUpdateAutoPopup(false);
			// The listener picks a response by status: 0 opens the update dialog, 1 shows the
			// no-update toast, and 2 and 3 show short toasts; any other status shows nothing.
			UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {
				@Override
				public void onUpdateReturned(int updateStatus, UpdateResponse updateInfo) {
					switch (updateStatus) {
					case 0: // has update
						UmengUpdateAgent.showUpdateDialog(mContext, updateInfo);
						break;
					case 1: // has no update
						ToastView.show(mContext, "没有更新",R.drawable.ic_toast_notice);
						break;
					case 2: // none wifi
						Toast.makeText(mContext, "没有wifi连接， 只在wifi下更新", Toast.LENGTH_SHORT).show();
						break;
					case 3: // time out
						Toast.makeText(mContext, "超时", Toast.LENGTH_SHORT).show();
						break;
					}
				}
			});
			break;
		case R.id.iv_setting_about: //关于搜涛
			BaseUIHelper.LaucherAboutActivity(this);
			break;
		case R.id.iv_setting_feedback: //意见反馈
			FeedbackAgent agent = new FeedbackAgent(this);
			agent.startFeedbackActivity();
			break;
		case R.id.tv_setting_more: //更多应用
			BaseUIHelper.LaucherAppActivity(this);
			break;
		case R.id.iv_setting_exit: // 退出
			exitApp();
			break;
		case R.id.btn_actionbar_back: // 主菜单
			showMenuDialog();
			break;
		default:
			break;
		}
	}

	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// position indexes appInfos directly, which matches the grid because its adapter was
			// built on the same list; an entry with no path does nothing.
			String url = appInfos.get(position).getPath();
			if (url != null) {
				Uri uri = Uri.parse(url);
				Intent intent=new Intent();
				// ACTION_VIEW with the parsed URI lets the system choose the app that handles it,
				// such as a browser for an http link.
				intent.setAction(Intent.ACTION_VIEW);
				intent.setData(uri);
				startActivity(intent);
			}
		}
	};

	private void showMenuDialog() {
		// Shows the menu when it is hidden, however it was closed, and dismisses it otherwise.
		if (!dialogMainMenu.isShowing()) {
			isShowPopMenu = true;
			dialogMainMenu.show();
		} else {
			isShowPopMenu = false;
			dialogMainMenu.dismiss();
		}
	}

	/**
	 * 退出应用
	 */
	private void exitApp() {
		//1.清除登录状态
		AppConfig.getIntance(mContext).setHasLogin(false);
		// A null user and an empty subscription string clear the stored user data along with the
		// login flag.
		AppConfig.getIntance(mContext).setUserInfo(null);
		AppConfig.getIntance(mContext).setUserRss("");
		//2.清除数据缓存
		AppContext.getIntance().cleanJsonCache();
		//3.退出程序
		AppManager.getAppManager().AppExit(mContext);
		//4.清空磁盘上的图片缓存
		ImageLoader.getInstance().clearDiscCache();
	    // ImageLoader and FinalBitmap each keep their own disk cache, so both are cleared.
	    FinalBitmap.create(mContext).clearDiskCache();
		// AppManager.AppExit only finishes the open screens, so this is still reached.
		finish();
	}
}
