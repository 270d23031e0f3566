/*
 * Lets the user pick a subdistrict from a grouped, fully expanded list and saves the choice to
 * their profile on the server. A cached list read from file storage is shown at once when present,
 * and GetSubdistrictList then fetches a fresh list in every case, stores it back under the same
 * file key and redraws. Tapping a child starts UpdateUserInfo. On success the screen either
 * returns RESULT_OK directly or, when opened with EXTRA_IS_FROM_MAIN, first reloads and saves the
 * user's info through UserDataCenter. isFirst and isFromMain are set in loadData and read later by
 * the tasks.
 */
package com.mirito.jzsz.ui.user;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;

import com.ixnelio.framework.kit.FileKit;
import com.ixnelio.framework.kit.PreferenceKit;
import com.ixnelio.framework.kit.StringKit;
import com.ixnelio.framework.log.Logger;
import com.ixnelio.framework.view.MyToast;
import com.mirito.jzsz.R;
import com.mirito.jzsz.adapter.SubdistrictExpandableAdapter;
import com.mirito.jzsz.bean.Subdistrict;
import com.mirito.jzsz.bean.User;
import com.mirito.jzsz.bean.YLResult;
import com.mirito.jzsz.data.ServiceCenter;
import com.mirito.jzsz.dc.BaseDataCenter;
import com.mirito.jzsz.dc.UserDataCenter;
import com.mirito.jzsz.ui.BackActivity;
import com.mirito.jzsz.xml.XmlParseException;

import java.util.List;

/**
 * 修改街道
 */
public class ChooseSubdistrictActivity extends BackActivity {

    private final String TAG = getClass().getSimpleName();

    private ExpandableListView mExpandableListView;
    private SubdistrictExpandableAdapter adapter;
    private List<Subdistrict> subdistrictList;
    
    /**
     * Stays true only when no cached list was found, so the first fetch shows a progress dialog
     * over an empty list, while a refresh behind cached data runs without one.
     */
    private boolean isFirst = true;

    /**
     * Decides in UpdateUserInfo whether a successful save reloads the user profile before the
     * screen finishes.
     */
    private boolean isFromMain = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.choose_subdistrict_activity);
        setTitle(R.string.edit_street);


        mExpandableListView = (ExpandableListView) findViewById(R.id.choose_subdistrict_list);
        adapter = new SubdistrictExpandableAdapter(this);
        mExpandableListView.setAdapter(adapter);
        mExpandableListView.setOnChildClickListener(onChildClickListener);

        loadData();
    }

    private void loadData() {
        // Holds the list written by an earlier successful fetch. It is null on first run or when
        // nothing was saved, and then the list stays empty until the network call returns.
        subdistrictList = (List<Subdistrict>) FileKit.getObject(this, "PREFERENCE_SUBDISTRICT_LIST");
        if (subdistrictList != null) {
            adapter.setSubdistrictList(subdistrictList);
            adapter.notifyDataSetChanged();
            isFirst = false;
            expandListView();
        }

        // Set here during onCreate, so it is in place before any child click can start
        // UpdateUserInfo.
        isFromMain = getIntent().getBooleanExtra("EXTRA_IS_FROM_MAIN", false);

        // Runs even when the cache was shown, so cached data is replaced by the server's list once
        // it arrives.
        new GetSubdistrictList().execute();
    }
    
    /**
     * 展开所有孩子
     */
    private void expandListView() {
        // Called after each list update so every group, including groups added by a fresh fetch,
        // shows its children without a tap.
        for (int i = 0; i < adapter.getGroupCount(); i++) {
            mExpandableListView.expandGroup(i);
        }
    }

    ExpandableListView.OnChildClickListener onChildClickListener = new ExpandableListView.OnChildClickListener() {
        @Override
        public boolean onChildClick(ExpandableListView parent, View view, int groupPosition,
         int childPosition, long id) {

            // The child comes from the adapter attached in onCreate. Only its subdistrict id is
            // copied into an otherwise new User, so that id is the one value set on the object
            // passed to the update.
            Subdistrict subdistrict = (Subdistrict) parent.getExpandableListAdapter().getChild(groupPosition,
                    childPosition);

            if (subdistrict != null) {
                User user = new User();
                user.setSubdistrictID(subdistrict.getSubdistrictId());
                String userId = PreferenceKit.getString(ChooseSubdistrictActivity.this, "PREFERENCE_USER_ID", "");
                // With no stored user id the click starts nothing. Returning true still marks the
                // click as handled.
                if (StringKit.isNotEmpty(userId)) {
                    new UpdateUserInfo(user, userId).execute();
                }
            }
            return true;
        }
    };


    class GetSubdistrictList extends AsyncTask<Void, Void, YLResult<List<Subdistrict>>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (isFirst) showProgressDialog();
        }

        @Override
        protected YLResult<List<Subdistrict>> doInBackground(Void... params) {
            YLResult<List<Subdistrict>> result = null;
            try {
                // An XmlParseException leaves result null, which onPostExecute reports as a
                // network failure.
                result = ServiceCenter.getSubdistrictList("0");
            } catch (XmlParseException e) {
                Logger.e(TAG, e.toString(), e);
            }
            return result;
        }

        @Override
        protected void onPostExecute(YLResult<List<Subdistrict>> result) {
            super.onPostExecute(result);
            hideProgressDialog();
            if (result != null) {
                if (result.isRequestSuccess()) {
                    // The fresh list overwrites the cache under the key loadData reads, so the
                    // next launch shows it immediately.
                    FileKit.save(ChooseSubdistrictActivity.this, result.getObject(), "PREFERENCE_SUBDISTRICT_LIST");
                    if (adapter != null) {
                        adapter.setSubdistrictList(result.getObject());
                        adapter.notifyDataSetChanged();
                        expandListView();
                    }
                } else {
                    if (StringKit.isNotEmpty(result.getResultMessage())) {
                        MyToast.show(result.getResultMessage());
                    }
                }
            } else {
                MyToast.show(R.string.network_failed);
            }
        }
    }

    /**
     * Holds the User and user id captured at click time, so each tap starts its own task with its
     * own values.
     */
    class UpdateUserInfo extends AsyncTask<Void, Void, YLResult<Void>> {
        User user;
        String userId;

        public UpdateUserInfo(User user, String userId) {
            this.user = user;
            this.userId = userId;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgressDialog();
        }

        @Override
        protected YLResult<Void> doInBackground(Void... params) {
            YLResult<Void> result = null;
            try {
                result = ServiceCenter.updateUserInfo(user, userId);
            } catch (XmlParseException e) {
                Logger.e(TAG, e.toString(), e);
            }
            return result;
        }

        @Override
        protected void onPostExecute(YLResult<Void> result) {
            super.onPostExecute(result);
            hideProgressDialog();
            if (result != null) {
                if (result.isRequestSuccess()) {
                    // Coming from the main screen, the saved profile is refreshed before leaving.
                    // Otherwise the caller gets RESULT_OK straight away with a success toast.
                    if (isFromMain) {
                        getUserInfo();
                    } else {
                        MyToast.show(R.string.edit_success);
                        setResult(RESULT_OK);
                        finish();
                    }
                } else {
                    if (StringKit.isNotEmpty(result.getResultMessage())) {
                        MyToast.show(result.getResultMessage());
                    }
                }
            } else {
                MyToast.show(R.string.msg_network_fail);
            }
        }
    }

    /**
     * Asks UserDataCenter for the user and, on success, saves the result and finishes with
     * RESULT_OK. On a failed or missing result the screen stays open, so the user can pick again.
     */
    private void getUserInfo() {
        UserDataCenter.getInstance().get(new BaseDataCenter.OnDataLoadListener<YLResult<User>>() {
            @Override
            public void onPreExecute() {

            }

            @Override
            public void onPostExecute(YLResult<User> result) {
                if (result != null) {
                    if (result.isRequestSuccess()) {
                        UserDataCenter.getInstance().saveUserInfo(result);
                        setResult(RESULT_OK);
                        finish();
                    } else if (StringKit.isNotEmpty(result.getResultMessage())) {
                        MyToast.show(result.getResultMessage());
                    }
                } else {
                    MyToast.show(R.string.network_failed);
                }
            }
        }, true, this);
    }
}
