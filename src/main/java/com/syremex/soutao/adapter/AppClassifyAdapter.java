/*
 * Binds a list of app categories to rows that show a name, a count caption and an icon. getView
 * reuses inflated rows through a ViewHolder kept in the row's tag, and icons load through the
 * shared ImageLoader from ImageLoaderCompat. refreshData swaps in a new list reference and
 * redraws, so later rows read from that list.
 */
package com.syremex.soutao.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.syremex.soutao.R;
import com.syremex.soutao.entity.AppClassify;
import com.syremex.soutao.net.ImageLoaderCompat;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class AppClassifyAdapter extends BaseAdapter{
	private Context mContext;
	List<AppClassify> appClassifies;
	private ImageLoader imageLoader;

	
	public AppClassifyAdapter(Context context, List<AppClassify> datas) {
		mContext = context;
		appClassifies = datas;
		imageLoader = ImageLoaderCompat.getInstance(mContext);
	}
	
	@Override
	public int getCount() {
		// A null list yields zero rows, so the adapter can exist before data arrives; getItem
		// still needs a non-null list.
		return appClassifies!=null?appClassifies.size():0;
	}

	@Override
	public Object getItem(int position) {
		return appClassifies.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		// A new row is inflated against the parent with attachToRoot false, so it gets the
		// parent's layout params without being added to it here.
		if (convertView==null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.list_item_app_classify, parent, false);
			viewHolder.ivIcon = (ImageView) convertView.findViewById(R.id.iv_app_classify_icon);
			viewHolder.tvName = (TextView) convertView.findViewById(R.id.tv_app_classify_name);
			viewHolder.tvNum = (TextView) convertView.findViewById(R.id.tv_app_classify_num);
			convertView.setTag(viewHolder);
		}else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.tvName.setText(appClassifies.get(position).getName());
		// The count sits inside a fixed caption; a count of 12 puts 12 between the two fixed text
		// parts.
		viewHolder.tvNum.setText("共有"+appClassifies.get(position).getCnt()+"款应用");
		// The icon path is appended to a fixed image host prefix and loaded asynchronously into
		// the row's ImageView, which may be a recycled one.
		imageLoader.displayImage("http://www.image-host.example/" + appClassifies.get(position).getIcon(),viewHolder.ivIcon);
		return convertView;
		
	}
	
	public void refreshData(List<AppClassify> datas) {
		this.appClassifies = datas;
		notifyDataSetChanged();
	}
	
	class ViewHolder {
		TextView tvName;
		TextView tvNum;
		ImageView ivIcon;
	}
	
	
	
}
