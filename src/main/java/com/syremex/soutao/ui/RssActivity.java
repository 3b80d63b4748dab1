/*
 * Lets the user manage channel subscriptions in a grid built from the stored categories and the
 * user's subscriptions. Both lists are read before the views are bound, because the adapter is
 * created from them. Leaving by the back key or the action bar button hands the subscription list
 * to the main screen.
 */
package com.syremex.soutao.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.GridView;

import com.syremex.soutao.AppConfig;
import com.syremex.soutao.R;
import com.syremex.soutao.adapter.RssAdapter;
import com.syremex.soutao.entity.ACategory;
import com.syremex.soutao.entity.UserRss;
import com.syremex.soutao.widget.TopActionBar;

import java.util.List;

//频道订阅管理
public class RssActivity extends BaseActivity implements OnClickListener {
    public static int itemWidth;
    private GridView gridView;
    private RssAdapter rssAdapter;
    private Context mContext;
    private Button btnBack;
    private List<ACategory> aCategories;
    private List<UserRss> userRsses;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rss);
        mContext = this;
        // Must run before findViewById, which builds RssAdapter from the two lists.
        featchData();
        findViewById();
        setListener();
    }

    @Override
    protected void featchData() {
        aCategories = AppConfig.getIntance(mContext).getACategoryObj();
        userRsses = AppConfig.getIntance(mContext).getAllUserRssObj();
    }

    @Override
    protected void getIntentData() {

    }

    @Override
    protected void findViewById() {
        TopActionBar.getIntance().noRightBtn(this, R.string.title_rss);
        btnBack = (Button) findViewById(R.id.btn_actionbar_back);
        gridView = (GridView) findViewById(R.id.gv_fenleidingyue);
        rssAdapter = new RssAdapter(this, aCategories, userRsses);
        gridView.setAdapter(rssAdapter);
    }

    @Override
    protected void setListener() {
        // Only this button uses the listener, so every onClick comes from it.
        btnBack.setOnClickListener(this);

    }

    /**
     * The back key sets the main screen's result and closes this screen, and then still falls
     * through to the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            setResultForMainActivity();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {
        setResultForMainActivity();

    }

    // 设置给主界面的回传参数
    private void setResultForMainActivity() {
        // Passes the userRsses field, the same list given to RssAdapter, to the main screen
        // launch.
        BaseUIHelper.LaucherMainActivity(mContext, userRsses);
    }
}
