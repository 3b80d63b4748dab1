/*
 * Static helpers that start the app's screens with Intents, pass their arguments as extras under
 * fixed keys, return results to a calling activity, and add, replace or switch fragments. Each
 * extra key must match the key the target screen reads, e.g. "classifyID" and "classifyTitle" for
 * AppClassifyDetailActivity. Helpers that cast the Context to Activity require an Activity; any
 * other Context throws ClassCastException.
 */
package com.syremex.soutao.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.syremex.soutao.AppConfig;
import com.syremex.soutao.entity.ACategory;
import com.syremex.soutao.entity.GoodsImg;
import com.syremex.soutao.entity.GoodsShow;
import com.syremex.soutao.entity.LoginerInfo;
import com.syremex.soutao.entity.ShareContent;
import com.syremex.soutao.entity.UserRss;

import java.io.Serializable;
import java.util.List;

/**
 * 应用程序Activity管理类：用于Activity跳转
 */
public class BaseUIHelper {

	/**
	 * 启动主界面
	 */
	public static void LaucherMainActivity(Context context) {
		// The transition override placed right after startActivity applies the slide animations to
		// this launch only, and it needs the Context to be an Activity.
		Intent intent = new Intent(context, MainActivity.class);
		context.startActivity(intent);
		((Activity)context).overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
	}
	
	/**
	 * 启动搜索界面
	 * @param context
	 */
	public static void LaucherSearchActivity(Context context) {
		Intent intent = new Intent(context, SearchActivity.class);
		context.startActivity(intent);
	}
	
	/**
	 * 启动个人中心界面
	 * @param context
	 */
	public static void LaucherPersonalActivity(Context context) {
		Intent intent = new Intent(context, PersonalActivity.class);
		context.startActivity(intent);
	}

	/**
	 * 启动设置界面
	 * @param context
	 */
	public static void LaucherSettingActivity(Context context) {
		Intent intent = new Intent(context, SettingActivity.class);
		context.startActivity(intent);
	}

	/**
	 * 启动登录界面
	 * @param context
	 */
	public static void LaucherLoginActivity(Context context) {
		// When the user is already logged in, nothing starts. Otherwise the login screen opens for
		// a result under request code 1, which is delivered to the caller's onActivityResult.
		boolean hasLogin = AppConfig.getIntance(context).getHasLogin();
		if (!hasLogin) {
			Intent intent = new Intent(context, LoginActivity.class);
			((Activity)context).startActivityForResult(intent, 1);
		}

	}
	
	/**
	 * 返回登录用户信息并关闭当前界面
	 * @param context
	 */
	public static void LaucherPensonalResult(Context context,LoginerInfo userInfo) {
		// The login data travel back under "userInfo" with result code 3, and finish() hands them
		// to the screen that started this one.
		Intent intent = new Intent();
		intent.putExtra("userInfo", userInfo);
		((Activity)context).setResult(3,intent);
		((Activity)context).finish();
	}
	
	/**
	 * 加载一个ACategory对象，启动商品列表界面
	 * @param context
	 * @param aCategory
	 */
	public static void LaucherGoodShowActivity(Context context,ACategory aCategory) {
		Intent intent = new Intent(context, GoodsShowActivity.class);
		// Both goods-list helpers use the key "goodsTag": this one passes an ACategory, and the
		// other passes a UserRss.
		intent.putExtra("goodsTag", aCategory);
		context.startActivity(intent);
	}
	
	/**
	 * 启动商品列表界面
	 * @param context
	 */
	public static void LaucherGoodShowActivity(Context context , String id,String title) {
		Intent intent = new Intent(context, GoodsShowActivity.class);
		// The id and title are wrapped in a new UserRss, so GoodsShowActivity receives the same
		// key as for a category, only with another type.
		UserRss userRss = new UserRss();
		userRss.setId(id);
		userRss.setName(title);
		intent.putExtra("goodsTag", userRss);
		context.startActivity(intent);
	}
	
	/**
	 * 启动订阅界面
	 * @param context
	 */
	public static void LaucherRssActivity(Context context) {
		// Request code 1 is also used by the login helper, so both results reach the caller's
		// onActivityResult with the same code.
		Intent intent = new Intent(context, RssActivity.class);
		((Activity)context).startActivityForResult(intent,1);
	}
	
	/**
	 * 返回订阅界面的结果
	 * @param context
	 */
	public static void LaucherMainActivity(Context context,List<UserRss> data) {
		((Activity)context).setResult(3);
		((Activity)context).finish();
	}

	/**
	 * 启动商品界面
	 * @param context
	 */
	public static void LaucherGoodsActivity(Context context , String id) {
		Intent intent = new Intent(context, GoodsActivity.class);
		// The goods screen is reached here by "goodsId", and by a GoodsShow under "goodsObg" in
		// the next overload.
		intent.putExtra("goodsId", id);
		context.startActivity(intent);
	}
	
	
	public static void LaucherGoodsActivity(Context context , GoodsShow goodsShow) {
		Intent intent = new Intent(context, GoodsActivity.class);
		intent.putExtra("goodsObg", goodsShow);
		context.startActivity(intent);
	}
	
	public static void LaucherXKGoodsActivity(Context context , GoodsShow goodsShow) {
		// Uses the same "goodsObg" extra as LaucherGoodsActivity, but sends it to
		// XiuKeGoodsActivity.
		Intent intent = new Intent(context, XiuKeGoodsActivity.class);
		intent.putExtra("goodsObg", goodsShow);
		context.startActivity(intent);
	}
	

	/**
	 * 启动淘宝商品加载界面
	 * @param context
	 */
	public static void LaucherTBWebActivity(Context context ,String url) {
		Intent intent = new Intent(context, TaoBaoWebActivity.class);
		intent.putExtra("tbUrl", url);
		context.startActivity(intent);
	}
	
	/**
	 * 启动淘宝商品加载界面，并指定标题
	 * @param context
	 */
	public static void LaucherTBWebActivity(Context context,String url,String title) {
		Intent intent = new Intent(context, TaoBaoWebActivity.class);
		intent.putExtra("tbUrl", url);
		// Adds a "title" extra beside "tbUrl"; the one-argument overload leaves it unset.
		intent.putExtra("title", title);
		context.startActivity(intent);
	}
	
	/**
	 * 启动关于搜淘界面
	 * @param context
	 */
	public static void LaucherAboutActivity(Context context) {
		Intent intent = new Intent(context, AboutActivity.class);
		context.startActivity(intent);
	}
	
	/**
	 * 启动搜索结果界面
	 * @param context
	 */
	public static void LaucherSearchDetailActivity(Context context,String keyWord) {
		Intent intent = new Intent(context, SearchDetailActivity.class);
		// Keyword search passes only "keyWord"; the four-argument overload below sends a title, an
		// id and an origin tag instead.
		intent.putExtra("keyWord", keyWord);
		context.startActivity(intent);
	}
	
	/**
	 * 启动搜索详情界面
	 * @param context
	 */
	public static void LaucherSearchDetailActivity(Context context,String title,String id,String tag) {
		Intent intent = new Intent(context, SearchDetailActivity.class);
		intent.putExtra("title", title);
		intent.putExtra("id", id);
		// Search results by title, id and an origin tag, beside the keyword search.
		intent.putExtra("comeFromSearch", tag);
		context.startActivity(intent);
	}
	
	/**
	 * 展示图片
	 * @param context
	 * @param url
	 */
	public static void LaucherImageGalleryActivity(Context context ,String url,List<GoodsImg> goodsImgs) {
		Intent intent = new Intent(context, ImageGalleryActivity.class);
		// The cast is needed because putExtra has no List overload. The list given must really be
		// Serializable, as ArrayList is, or the cast throws ClassCastException.
		intent.putExtra("galleryData", (Serializable) goodsImgs);
		context.startActivity(intent);
	}

	/**打开分享界面的
	 * 
	 * @param context
	 * @param content
	 */
	public static void LaucherShareActivity(Context context,ShareContent content) {
		Intent intent = new Intent(context, ShareActivity.class);
		intent.putExtra("shareData", content);
		context.startActivity(intent);
	}
	
	/**
	 * 加载应用导购
	 * @param context
	 */
	public static void LaucherAppActivity(Context context) {
		Intent intent = new Intent(context, AppStoreActivity.class);
		context.startActivity(intent);
	}
	
	/**
	 * 跳转到App详情界面
	 * @param context
	 */
	public static void LaucherAppDetailActivity(Context context) {
		Intent intent = new Intent(context, AppDetailActivity.class);
		context.startActivity(intent);
	}
	
	/**
	 * 跳转到App分类详情界面
	 * @param context
	 */
	public static void LaucherAppClassifyActivity(Context context,String title,String id) {
		Intent intent = new Intent(context, AppClassifyDetailActivity.class);
		// These keys match AppClassifyDetailActivity.getIntentData; the title comes before the id
		// in the parameters.
		intent.putExtra("classifyID", id);
		intent.putExtra("classifyTitle", title);
		context.startActivity(intent);
	}
	
	/**
	 * 跳转到网页
	 * @param context
	 */
	public static void IntentToWeb(Context context,String url) {
		Uri uri = Uri.parse(url);
		Intent it  = new Intent();
		// ACTION_VIEW with the URI as data lets the system pick an app for it, such as a browser
		// for an http link. If no app can handle it, startActivity throws
		// ActivityNotFoundException.
		it.setAction(Intent.ACTION_VIEW);
		it.setData(uri);
		context.startActivity(it);
	}
	
	/**
	 * 商品加载错误过来的界面
	 * @param context
	 */
	public static void LaucherTBErrorActivity(Context context) {
		Intent intent = new Intent(context, TaoBaoErrorActivity.class);
		context.startActivity(intent);
	}
	
	/**
	 * 添加Fragment
	 */
	public static void addFragment(Fragment newFrg,int container,FragmentActivity activity){
		// Begin the transaction
		FragmentManager fragmentManager = activity.getSupportFragmentManager();
		// add stacks the fragment over any already in the container without removing them.
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		// Add the fragment to the given container
		transaction.add(container, newFrg).commit();
	}

	/**
	 * 替换Fragment
	 */
	public static void replaceFlagment(Fragment newFrg,int container, FragmentActivity activity) {
        // Begin the transaction
		FragmentManager fragmentManager = activity.getSupportFragmentManager();
		// replace removes every fragment already in the container before adding the new one,
		// unlike switchContent, which only hides the old one.
		FragmentTransaction transaction = fragmentManager.beginTransaction();
        // Replace the contents of the container with the new fragment
        transaction.replace(container, newFrg).commit();
    }

    /**替换切换fragment
     *
     * @param current
     * @param to
     * @param container
     * @param activity
     */
    public static void  switchContent(Fragment current, Fragment to,int container ,FragmentActivity activity) {
        // Uses the same hide-then-add-or-show logic as AppStoreActivity.switchContent, but nothing
        // here records the new current fragment, so the caller must pass the right current one on
        // the next call.
        if (current != to){
            FragmentManager fragmentManager = activity.getSupportFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            if (!to.isAdded()) {    // 先判断是否被add过
                transaction.hide(current).add(container, to).commit(); // 隐藏当前的fragment，add下一个到Activity中
            } else {
                transaction.hide(current).show(to).commit(); // 隐藏当前的fragment，显示下一个
            }
        }
    }
}
