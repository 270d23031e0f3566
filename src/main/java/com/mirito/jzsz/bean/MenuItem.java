/*
 * Serializable menu entry with id, name, login flag, type and a new-item marker, plus static
 * helpers for the whole menu. getMenuItemList loads the list cached through FileKit. When none is
 * stored or a reset preference is still set, it rebuilds a fixed default list, then saves the
 * result back under the same key that saveMenuItemList writes. getDrawableIdById maps an id to its
 * icon resource, and fromForumID maps a forum ID string to a fixed entry.
 */
package com.mirito.jzsz.bean;

import android.content.Context;

import com.ixnelio.framework.kit.FileKit;
import com.ixnelio.framework.kit.PreferenceKit;
import com.mirito.jzsz.MyApplication;
import com.mirito.jzsz.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MenuItem implements Serializable {

	private static final long	serialVersionUID	= -3259317621696663391L;

	private int					id;
	private String				name;
	private boolean				loginRequire;
	/**
	 * The only constructor always overwrites this, so the 0 here never survives construction.
	 */
	private int					type				= 0;
	/**
	 * Not set by the constructor, so every new item starts false until setHasNew is called.
	 */
	private boolean				hasNew				= false;

	public MenuItem(int id, String name, boolean loginRequire, int type) {
		this.id = id;
		this.name = name;
		this.loginRequire = loginRequire;
		this.type = type;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public boolean isLoginRequire() {
		return loginRequire;
	}

	public void setLoginRequire(boolean loginRequire) {
		this.loginRequire = loginRequire;
	}

	public static List<MenuItem> getMenuItemList(Context context) {

		List<MenuItem> menuItems = (List<MenuItem>) FileKit.getObject(context, "PREFERENCE_MENUITEM_LIST");
		// The reset preference reads as true when absent, so the first call on an install builds
		// the default list even if something is cached.
		if (menuItems == null || PreferenceKit.getBoolean(MyApplication.getMyInstance(), "home_menu_reset_20170211", true)) {
			
			menuItems = new ArrayList<MenuItem>();
			// Both entries with id -1 carry types 888 and 999 in place of a feature type, and
			// stand first and right after the news entry.
			menuItems.add(new MenuItem(-1, "已订阅（至少一个）", true, 888));
			menuItems.add(new MenuItem(19, "电商", true,0));//emall
			menuItems.add(new MenuItem(20, "苏show", false,0));
			menuItems.add(new MenuItem(1, "生鲜", true,0));
			menuItems.add(new MenuItem(4, "医疗", true,0));
			menuItems.add(new MenuItem(2, "家政", true,0));
			menuItems.add(new MenuItem(18,"投票", false,0));
			menuItems.add(new MenuItem(17, "出行", false,0));
			menuItems.add(new MenuItem(3, "新闻", false,0)); 
			menuItems.add(new MenuItem(-1, "未订阅", false, 999)); 
			menuItems.add(new MenuItem(16, "安家", false,0)); 
			menuItems.add(new MenuItem(7, "生活派", false,2)); 
			menuItems.add(new MenuItem(8, "时光里", false,2)); 
		
			menuItems.add(new MenuItem(9, "活动营", false,2)); 
			menuItems.add(new MenuItem(10, "兴趣圈", false,3)); 
			menuItems.add(new MenuItem(5, "实惠圈", false,3)); 
			menuItems.add(new MenuItem(6, "随手拍", true,1));  
			menuItems.add(new MenuItem(11, "社区百科", true,1)); 
			menuItems.add(new MenuItem(13, "志愿者", true,1)); 
		
			
			menuItems.add(new MenuItem(14, "故障报修", true,1)); 
			menuItems.add(new MenuItem(15, "平安社区", true,1)); 
			// Clearing the flag lets later calls return the stored list, including any order saved
			// by saveMenuItemList, instead of rebuilding it.
			PreferenceKit.putBoolean(context, "home_menu_reset_20170211", false);
		}
		// Runs on every call, so even a freshly loaded list is written back unchanged.
		FileKit.save(context, menuItems, "PREFERENCE_MENUITEM_LIST");
		return menuItems;
	}

	public static int getDrawableIdById(int id) {
		switch (id) {
			case 19:
				return R.drawable.menu_dianshang;
			case 20:
				return R.drawable.menu_suxiu;
			case 1:
				return R.drawable.menu_shengxian;
			case 2:
				return R.drawable.menu_jiazheng;
			case 3:
				return R.drawable.menu_xinwen;
			case 4:
				return R.drawable.menu_yiliao;
			case 5:
				return R.drawable.menu_shihuiquan;
			case 6:
				return R.drawable.menu_suishoupai;
			case 7:
				return R.drawable.menu_shenghuopai;
			case 8:
				return R.drawable.menu_shiguangli;
			case 9:
				return R.drawable.menu_huodongying;
			case 10:
				return R.drawable.menu_xingququan;
			case 11:
				return R.drawable.menu_shequbaike;
			case 12:
				return R.drawable.menu_yishiting;
			case 13:
				return R.drawable.menu_zhiyuanzhe;
			case 14:
				return R.drawable.menu_guzhangbaoxiu;
			case 15:
				return R.drawable.menu_pingnashequ;
			case 16:
				return R.drawable.menu_anjia;
			case 17:
				return R.drawable.menu_chuxing;
			case 18:
				return R.drawable.menu_toupiao;
			// Unknown ids, including -1, give 0, which is not a valid resource id; id 12 has an
			// icon although the default list has no id 12 entry.
			default:
				return 0;
		}

	}

	public static void saveMenuItemList(Context context, List<MenuItem> menuItems) {
		// A null list is ignored, leaving the previously saved list in place.
		if (menuItems != null) {
			FileKit.save(context, menuItems, "PREFERENCE_MENUITEM_LIST");
		}
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public boolean isHasNew() {
		return hasNew;
	}

	public void setHasNew(boolean hasNew) {
		this.hasNew = hasNew;
	}

	/**
	 * Each call creates a new MenuItem. IDs 70000 to 70003 all map to id 20. Any other string
	 * falls back to id 10, including null, since equals is called on the literal; for example
	 * "10002" gives id 10 with type 3.
	 */
	public static MenuItem fromForumID(String forumID) {
		MenuItem item;
		if ("10001".equals(forumID)) {
			item = new MenuItem(6, "随手拍", true, 1);
		} else if ("10003".equals(forumID)) {
			item = new MenuItem(13, "志愿者", true, 1);

		} else if ("10004".equals(forumID)) {
			item = new MenuItem(11, "社区百科", true, 1);

		} else if ("10005".equals(forumID)) {
			item = new MenuItem(14, "故障报修", true, 1);

		} else if ("10006".equals(forumID)) {
			item = new MenuItem(15, "平安社区", true, 1);

		}

		else if ("30004".equals(forumID)) {
			item = new MenuItem(5, "实惠圈", false, 3);

		} else if ("30003".equals(forumID)) {
			item = new MenuItem(10, "兴趣圈", false, 3);

		} else if ("40002".equals(forumID)) {
			item = new MenuItem(7, "生活派", false, 2);
		} else if ("40003".equals(forumID)) {
			item = new MenuItem(8, "时光里", false, 2);
		} else if ("40004".equals(forumID)) {
			item = new MenuItem(9, "活动营", false, 2);
		} else if ("70000".equals(forumID) || "70001".equals(forumID) || "70002".equals(forumID)
				|| "70003".equals(forumID)) {
			item = new MenuItem(20, "苏show", false, 0);
		} else {
			item = new MenuItem(10, "兴趣圈", false, 3);
		}

		return item;
	}
}
