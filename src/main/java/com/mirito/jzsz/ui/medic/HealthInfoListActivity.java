/*
 * Shows a paged list of health articles and opens a tapped one in WebBrowserActivity. Both pull
 * directions start a GetHealthInfoListTask for the page number kept in mPage, where page 1 means a
 * reload. The task fetches through ServiceCenter, then on the main thread clears the adapter for
 * page 1, appends the rows and rolls mPage back when a later page brings nothing.
 */
package com.mirito.jzsz.ui.medic;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ixnelio.framework.log.Logger;
import com.ixnelio.framework.view.MyToast;
import com.mirito.jzsz.R;
import com.mirito.jzsz.bean.HealthInfo;
import com.mirito.jzsz.bean.YLRoRResult;
import com.mirito.jzsz.data.ServiceCenter;
import com.mirito.jzsz.dc.UserDataCenter;
import com.mirito.jzsz.ui.BackActivity;
import com.mirito.jzsz.ui.WebBrowserActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import org.json.JSONException;

public class HealthInfoListActivity extends BackActivity {

	private PullToRefreshListView mListView;
	/**
	 * The page last requested, counted from 1. A pull-down sets it to 1 and a pull-up raises it.
	 */
	private int mPage;
	private MyAdapter mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
		mPage = 1;
		new GetHealthInfoListTask(mPage).execute();
	}

	private void initView() {
		setContentView(R.layout.activity_health_info_list);
		setTitle(R.string.btn_health_info);

		mListView = (PullToRefreshListView) findViewById(R.id.list_view_health_info);
		mListView.setMode(Mode.BOTH);
		mListView.setOnRefreshListener(new OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				mPage = 1;
				new GetHealthInfoListTask(mPage).execute();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// The page counter advances before the request is made and is stepped back if
				// that request fails or returns no articles.
				mPage++;
				// For example, with mPage at 3 a pull-up asks for page 4. If that page comes back
				// empty, mPage returns to 3, so the next pull-up asks for page 4 again.
				new GetHealthInfoListTask(mPage).execute();
			}
		});

		mListView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The article is taken from the list view rather than the adapter. Its
				// getWeixin_url value goes out as the URL extra, along with a fixed title extra.
				HealthInfo info = (HealthInfo) parent.getItemAtPosition(position);
				if (info != null) {
					Intent intent = new Intent(parent.getContext(), WebBrowserActivity.class);
					intent.putExtra("EXTRA_WEBVIEW_URL", info.getWeixin_url());
					intent.putExtra("EXTRA_WEBVIEW_TITLE", "正文");
					startActivity(intent);
				}
			}
		});
		mAdapter = new MyAdapter(this);
		mListView.setAdapter(mAdapter);
	}

	class MyAdapter extends ArrayAdapter<HealthInfo> {

		private LayoutInflater mInflater;

		public MyAdapter(Context context) {
			// Resource 0 is never used for inflation because getView inflates its own row layout.
			super(context, 0);
			mInflater = LayoutInflater.from(context);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final ViewHolder vh;
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.item_list_view_health_info, parent, false);
				vh = new ViewHolder();
				vh.title = (TextView) convertView.findViewById(R.id.title_item_list_health_info);
				vh.image = (ImageView) convertView.findViewById(R.id.image_item_list_health_info);
				convertView.setTag(vh);
			} else {
				vh = (ViewHolder) convertView.getTag();
			}

			HealthInfo item = (HealthInfo) getItem(position);
			if (item != null) {
				vh.title.setText(item.getTitle());
				String url = item.getPic_url();
				Logger.d("leo", "imageUrl:" + url);
				// An empty picture URL clears the image view.
				if (!TextUtils.isEmpty(url)) {
					ImageLoader.getInstance().displayImage(url, vh.image);
				} else {
					// Cancelling first stops a load still pending for this recycled row's previous
					// item from landing in it later.
					ImageLoader.getInstance().cancelDisplayTask(vh.image);
					vh.image.setImageDrawable(null);
				}
			}
			return convertView;
		}

		class ViewHolder {
			TextView title;
			ImageView image;
		}
	}

	class GetHealthInfoListTask extends AsyncTask<Void, Void, YLRoRResult<List<HealthInfo>>> {

		private int page;

		public GetHealthInfoListTask(int page) {
			this.page = page;
		}

		@Override
		protected YLRoRResult<List<HealthInfo>> doInBackground(Void... params) {
			YLRoRResult<List<HealthInfo>> result = null;
			try {
				String userId = UserDataCenter.getInstance().getUserId(HealthInfoListActivity.this);
				result = ServiceCenter.getHealthInfoList(userId, page);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(YLRoRResult<List<HealthInfo>> result) {
			super.onPostExecute(result);
			mListView.onRefreshComplete();
			boolean loaded = result != null && result.isResultOk() && result.getData() != null
					&& !result.getData().isEmpty();
			// Rolls back only for pages past 1, and only if no newer pull has moved mPage since
			// this task began. A failed page 1 leaves mPage at 1.
			if (!loaded && page > 1 && page == mPage) {
				mPage--;
			}
			if (result != null) {
				if (result.isResultOk()) {
					// Page 1 is a reload, so the old rows are dropped, but only after the server
					// reports success. A failed reload keeps the old list.
					if (page == 1) {
						mAdapter.clear();
					}

					List<HealthInfo> list = result.getData();
					if (list != null) {
						mAdapter.addAll(result.getData());
						mAdapter.notifyDataSetChanged();
					}
				} else {
					MyToast.show(result.getMessage());
				}
			} else {
				MyToast.show(R.string.network_failed);
			}
		}

	}
}
