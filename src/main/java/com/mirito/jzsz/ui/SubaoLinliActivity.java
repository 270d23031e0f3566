/*
 * Shows a store page with a banner and profile text in a list header, then one row per store.
 * onCreate builds the views and starts an OkHttp GET. parseJson fills the banner URL, the profile
 * and the stores on the network thread, then posts showContent to the main looper, which fills the
 * header and attaches a StoreAdapter. Tapping a row's address opens driving directions in the
 * Baidu map app if it is installed, and tapping its phone number opens the dialer.
 */
package com.mirito.jzsz.ui;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixnelio.framework.util.StringUtils;
import com.mirito.jzsz.R;
import com.mirito.jzsz.api.ApiUrls;
import com.mirito.jzsz.bean.Store;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SubaoLinliActivity extends BackActivity {

    private ListView listView;
    private ImageView bannerImageView;
    private TextView profileView;

    private String bannerImageUrl;
    private String profile;
    private List<Store> stores;

    private Handler handler;
    private StoreAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_subao_linli);
        // Only the presence of EXTRA_IS_FROM_MAIN is checked, not its value; INVISIBLE hides the
        // back button but keeps its space in the layout.
        if (getIntent().hasExtra("EXTRA_IS_FROM_MAIN")) {
            mBtnBack.setVisibility(View.INVISIBLE);
        }
        setTitle("苏报邻里");
        // Bound to the main looper so that parseJson, running on the OkHttp callback thread, can
        // hand the UI work back to the main thread.
        handler = new Handler(Looper.getMainLooper());
        initViews();
        getSubaoLinLi();
    }

    private void initViews() {
        // Header and footer are added here, before showContent calls setAdapter, since on older
        // Android versions adding a header after the adapter is set throws.
        View headView = getLayoutInflater().inflate(R.layout.head_subaolinli, null);
        View footView = getLayoutInflater().inflate(R.layout.foot_subaolinli, null);
        listView = (ListView) findViewById(R.id.lv_store);
        listView.addHeaderView(headView);
        listView.addFooterView(footView);
        bannerImageView = (ImageView) headView.findViewById(R.id.banner_image);
        profileView = (TextView) headView.findViewById(R.id.profile);
    }

    private void showContent() {
        bannerImageView.setImageResource(R.drawable.loading_square_bg);
        if (StringUtils.isNotEmpty(bannerImageUrl)) {
            ImageLoader.getInstance().displayImage(bannerImageUrl, bannerImageView);
        }
        // A profile without a newline is shown as one line. Only the first two lines are shown, each
        // indented with two full-width spaces.
        String[] lines = profile.split("\n", -1);
        // split with limit -1 keeps trailing empty strings, so "A\n" counts as two lines and shows
        // an indented empty second line, while "A\nB\nC" shows only A and B.
        profileView.setText(lines.length > 1 ? String.format("　　%s\n　　%s", lines[0], lines[1])
                : String.format("　　%s", lines[0]));

        adapter = new StoreAdapter(this, stores);
        adapter.notifyDataSetChanged();
        listView.setAdapter(adapter);
    }

    /**
     * Scans every installed package for an exact name match and returns false when none matches.
     */
    public static boolean isNavigationApk(Context context, String packName) {
        PackageManager packageManager = context.getPackageManager();

        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);
        for (int i = 0; i < pinfo.size(); i++) {
            if (pinfo.get(i).packageName.equals(packName))
                return true;
        }
        return false;
    }

    public class StoreAdapter extends BaseAdapter {

        private Context context;
        private List<Store> stores;

        public StoreAdapter(Context context, List<Store> stores) {
            this.context = context;
            this.stores = stores;
        }

        @Override
        public int getCount() {
            return stores == null ? 0 : stores.size();
        }

        @Override
        public Object getItem(int position) {
            return stores == null ? null : stores.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A row is inflated, and its views cached in a ViewHolder tag, only when convertView
            // is null; a recycled row reuses its cached holder.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.store_item, null);
                holder = new ViewHolder();
                holder.imageView = (ImageView) convertView.findViewById(R.id.store_image);
                holder.nameView = (TextView) convertView.findViewById(R.id.store_name);
                holder.addressView = (TextView) convertView.findViewById(R.id.store_address);
                holder.telView = (TextView) convertView.findViewById(R.id.store_tel);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            final Store store = (Store) getItem(position);

            if (store != null) {
                // The placeholder is reset on each bind so that a recycled row doesn't keep the
                // previous store's image when this store has none.
                holder.imageView.setImageResource(R.drawable.loading_square_bg);
                if (StringUtils.isNotEmpty(store.getImage())) {
                    String imgurl = store.getImage();
                    ImageLoader.getInstance().displayImage(imgurl, holder.imageView);
                }
                holder.nameView.setText(store.getName());
                holder.telView.setText(store.getTel());
                holder.addressView.setText(store.getAddress());
                // Listeners are replaced on each bind and capture the final store, so a recycled
                // row acts on the store it now shows.
                holder.addressView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (isNavigationApk(getApplicationContext(), "com.baidu.BaiduMap")) {
                            Intent intent = new Intent();
                            // The destination is getLantitude, a comma, then getLongtitude as raw
                            // strings; for example 31.3 and 120.6 give destination=31.3,120.6.
                            StringBuilder location = new StringBuilder();
                            location.append("baidumap://map/direction?destination=");
                            location.append(store.getLantitude());
                            location.append(",");
                            location.append(store.getLongtitude());
                            location.append("&coord_type= bd09ll&mode=driving&src=andr.baidu.openAPIdemo");
                            intent.setData(Uri.parse(location.toString()));
                            startActivity(intent);
                        } else {
                            Toast.makeText(getApplicationContext(), "尚未安装百度地图", Toast.LENGTH_SHORT).show();
                        }
                    }
                });

                holder.telView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // ACTION_DIAL only fills the dialer with the number and the user places
                        // the call, so no call permission is needed.
                        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + store.getTel()));
                        startActivity(intent);
                    }
                });
            }
            return convertView;
        }

        class ViewHolder {
            ImageView imageView;
            TextView nameView;
            TextView addressView;
            TextView telView;
        }
    }


    public void getSubaoLinLi() {
        // A new client is made for each request; enqueue runs the call asynchronously and its
        // callbacks run off the main thread.
        OkHttpClient client = new OkHttpClient();
        Request request = new Request.Builder()
                .get()
                .url(ApiUrls.getUrl("api/v2/jzsz_list/get_store_location"))
                .build();
        client.newCall(request).enqueue(new Callback() {
            // On failure nothing happens, so the header and list stay as first inflated.
            @Override
            public void onFailure(Request call, IOException e) {

            }

            @Override
            public void onResponse(Response response) throws IOException {
                if (response.body() != null) {
                    String result = response.body().string();
                    parseJson(result);
                }
            }
        });
    }

    /**
     * Runs on the OkHttp thread and sets the three fields there; showContent reads them later on
     * the main thread.
     */
    public void parseJson(String json) {
        try {
            final JSONObject object = new JSONObject(json);
            // getString and getJSONArray throw when a key is missing, so a response lacking
            // banner_image, profile or stores never reaches showContent.
            bannerImageUrl = object.getString("banner_image");
            profile = object.getString("profile");
            stores = Store.formJsonArray(object.getJSONArray("stores"));
            // Posted only after all three fields are set, so showContent sees this response's full
            // result.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    showContent();
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
