/*
 * Fills a list view with payment channels. Each row is inflated from a layout found by name
 * through AppConfig.getResourceId. Its views are cached in a ViewHolder stored as the view's tag,
 * and the icon and row background are chosen from the channel's type string.
 */
package com.jl.sdk.json;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

/**
 * 支付通道列表适配器
 */
public class PayAdapter extends BaseAdapter {
	public Context context;
	public List<PayChannel> items;
	public class ViewHolder {
		public ImageView image;//支付通道
		public TextView name;
		public LinearLayout layout;
	}
	public PayAdapter(Context context, List<PayChannel> items) {
		super();
		this.context = context;
		this.items = items;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		// No item object is exposed; the channel for a row is items.get(position).
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}
	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			// Inflated without a parent, hence the lint suppression; the layout must contain the
			// ids payimage, payname and payli.
			convertView = LayoutInflater.from(context).inflate(AppConfig.getResourceId(context, "jl_payitem", "layout"), null);
			holder = new ViewHolder();
			holder.image = convertView.findViewById(AppConfig.getResourceId(context, "payimage", "id"));
			holder.name = convertView.findViewById(AppConfig.getResourceId(context, "payname", "id"));
			holder.layout = convertView.findViewById(AppConfig.getResourceId(context, "payli", "id"));
			convertView.setTag(holder);
		} 
		else {
			holder = (ViewHolder) convertView.getTag();
		}
		PayChannel channel = items.get(position);
		// The concatenation shows a null name as the text "null".
		holder.name.setText(channel.getName()+"");
		// Cleared first because a recycled row may still carry the platform background set below.
		holder.layout.setBackgroundResource(0);
		// The checks run in order, and the type must not be null. "alipaywap" must match exactly,
		// and then any type containing "wechat" gets the wechat icon. deposit, union and credit
		// share the deposit icon, "platform" also changes the row background, and every other type
		// gets the credit icon.
		if (channel.getType().equals("alipaywap")) {
			holder.image.setBackgroundResource(AppConfig.getResourceId(context, "jl_alipay", "drawable"));
		}else if(channel.getType().contains("wechat")){
			holder.image.setBackgroundResource(AppConfig.getResourceId(context, "jl_wechat", "drawable"));
		} else if (channel.getType().equals("deposit")||channel.getType().equals("union")||channel.getType().equals("credit")) {
			holder.image.setBackgroundResource(AppConfig.getResourceId(context, "jl_deposit", "drawable"));
		}else if (channel.getType().equals("platform")) {
			holder.layout.setBackgroundResource(AppConfig.getResourceId(context, "jl_pyb", "drawable"));
			holder.image.setBackgroundResource(AppConfig.getResourceId(context, "jl_ptb", "drawable"));
		}else {
			holder.image.setBackgroundResource(AppConfig.getResourceId(context, "jl_credit", "drawable"));
		}
		return convertView;
	}
	

}
