/*
 * Screen for reordering the home menu by dragging rows in a DragSortListView backed by an
 * EditHomeAdapter. Save reads the adapter's current order, requires the first type-999 item to sit
 * at index 2 or later, and then stores the list and returns RESULT_OK so the caller rebuilds its
 * grid.
 */
package com.mirito.jzsz.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.ixnelio.framework.view.MyToast;
import com.mirito.jzsz.R;
import com.mirito.jzsz.adapter.EditHomeAdapter;
import com.mirito.jzsz.bean.MenuItem;
import com.mobeta.android.dslv.DragSortListView;

import java.util.List;

public class MenuEditActivity extends BaseActivity {

    private DragSortListView listView;
    private EditHomeAdapter adapter;
    private Button mBtnSave;
    /**
     * Loaded from the stored menu list only to seed the adapter; Save reads the adapter's list
     * instead.
     */
    List<MenuItem> menuItemList;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.menu_edit_activity);
        initData();
        // The drop listener reads the adapter field when a drop happens, so setting it before the
        // adapter is created is fine.
        listView.setDropListener(onDrop);

        adapter = new EditHomeAdapter(this,menuItemList);
        listView.setAdapter(adapter);
        listView.setDragEnabled(true);
    }

    private void initData() {
        menuItemList = MenuItem.getMenuItemList(this);
        listView = (DragSortListView) findViewById(R.id.dslvList);
        mBtnSave = (Button) findViewById(R.id.save_edit_menu);
        mBtnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Only the first type-999 item is checked. If it sits at index 1, a toast is shown
                // and the activity stays open; at index 3, the list is saved and the activity
                // closes. If no item has type 999, the loop ends and nothing happens.
                List<MenuItem> menuItemList = adapter.getList();
                for (int i = 0; i < menuItemList.size(); i++) {
                    if (menuItemList.get(i).getType() == 999) {
                        if (i > 1) {
                            MenuItem.saveMenuItemList(MenuEditActivity.this, menuItemList);
                            setResult(RESULT_OK);
                            finish();
                        } else {
                            MyToast.show("您需要订阅至少一个项目。");
                        }
                        break;
                    }
                }
            }
        });
    }

    /**
     * Moves a dragged row by removing it at from and inserting it at to. For example, a drop from
     * 3 to 1 takes the item out of position 3 and puts it at position 1, shifting the rows in
     * between down.
     */
    private DragSortListView.DropListener onDrop = new DragSortListView.DropListener() {
        @Override
        public void drop(int from, int to) {
            //不可拖到第一位、
            if (to == 0 || from == to) {
                return;
            } else {
                MenuItem item = (MenuItem) adapter.getItem(from);
                adapter.remove(from);
                adapter.insert(item, to);
            }
        }
    };
}
