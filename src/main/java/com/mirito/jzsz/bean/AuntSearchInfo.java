package com.mirito.jzsz.bean;

import java.io.Serializable;

/**
 * An aunt (housekeeper) found by the search, read from JSON by gson (its field names are the JSON
 * keys); parseAuntsInfo gives the AuntsInfo that the aunt list shows.
 */
public class AuntSearchInfo implements Serializable {

	private static final long serialVersionUID = -3785271590402366425L;

	private String staff_id;
	private String first_name;
	private String name;
	private String gender;	// 1 阿姨, 2 师傅
	private String age;
	private String born;
	private String picture;
	private String price;
	private String tuijian_zhishu;	// 推荐指数
	private boolean is_commented;
	private boolean shifou_zaigang;	// 是否在岗

	public AuntsInfo parseAuntsInfo() {
		AuntsInfo info = new AuntsInfo();
		info.setStaffId(staff_id);
		info.setFirstName(first_name);
		info.setName(name);
		info.setGender(gender);
		info.setAge(age);
		info.setBorn(born);
		info.setPicture(picture);
		info.setPrice(price);
		info.setTuijianzhishu(tuijian_zhishu);
		info.setCommented(is_commented);
		info.setShifouzaigang(shifou_zaigang);
		return info;
	}
}
