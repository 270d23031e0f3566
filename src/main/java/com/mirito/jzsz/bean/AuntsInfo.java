/*
 * Serializable bean that holds one staff profile, mostly as raw strings, with a getter and setter
 * for each field and a nested Certificate type for the certificate list. Most getters return the
 * stored value unchanged. A group of them turn numeric string codes into Chinese display text,
 * several replace null (or empty) with "" so callers can show the value directly, and
 * getSimpleBorn and getDistanceDesc build shortened display strings from born and distance. The
 * object keeps no state beyond its fields and needs no call order, but each derived getter reads
 * whatever value was last set, so the setters must run before the text is shown.
 */
package com.mirito.jzsz.bean;

import android.text.TextUtils;

import com.ixnelio.framework.kit.StringKit;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.List;

/**
 * Instances go through Java serialization, so every field type must stay serializable, including
 * the list held in certificateList and each element in it.
 */
public class AuntsInfo implements Serializable {

	/**
	 * The version id is fixed so the serialized form keeps the same id across builds; changing it
	 * makes earlier serialized instances fail to deserialize.
	 */
	private static final long serialVersionUID = -4301825742832977730L;

	private String name;
	private String picture;
	private String price;
	private String born;
	private String bornAll;
	private String age;
	/**
	 * getDistanceDesc reads this as metres and shows values above 1000 in kilometres; it defaults
	 * to 0 until set.
	 */
	private long distance;
	private String certificateDesc;
	private String certificateIcon;
	private String serviceContent;
	private String serviceKind;
	private String wageDemand;
	private String address;

	/**
	 * Both coordinates are primitives, so they read 0.0 until a setter runs; there is no separate
	 * "unset" state.
	 */
	private double lat;
	private double lon;

	private String staffId;

	private String gender;
	private String serverTimes;
	private String level;
	private String idCard;
	private String evaluation;

	/**
	 * These three counts are primitive ints and default to 0 when no value is set.
	 */
	private int greatTime;
	private int okTime;
	private int badTime;

	private String orderEntryId;
	private String projectId;
	private String projectName;

	/**
	 * Read through isCommented() and written through setCommented(), so the accessor names drop
	 * the field's own "is" prefix.
	 */
	private boolean isCommented;
	private String description;

	private String education;
	private String marryStatus;
	private String workAge;

	private String workArea;
	private String abastract;

	private String height;
	private String shengXiao;
	private String xingZuo;
	/**
	 * Primitive flag read through isZhuJia(); it is false until set.
	 */
	private boolean zhuJia;
	private String puTongHua;

	/**
	 * This field is stored apart from chuijie_huijia, each with its own accessors, so setting one
	 * leaves the other unchanged.
	 */
	private String chuJieHuiJia;
	private String chuijie_huijia;

	private String firstName;
	private String phone;
	private String zinvdanwei;
	private String jiuye_quyu;
	private String jineng_dasai;
	private String zanzhu_zheng;
	private String kouchi;
	private String suzhouHua;
	private String religon;
	private String tantu;

	/**
	 * Stays null until setCommented-style setters run; setCertificateList stores the given
	 * reference and getCertificateList hands the same reference back, so changes made through it
	 * affect this object.
	 */
	private List<Certificate> certificateList;

	private String chengxingdu;
	private String xingji_pingding;
	private String dsfXingge;
	private String xingGe;
	private String bieshu_baojie;
	
	/**
	 * Primitive flag read through isShifouzaigang(); it defaults to false.
	 */
	private boolean shifouzaigang;
	private String pengren;
	private String chubuyinxiang;
	private String yinyouer;
	private String peixun;
	private String diban_dala;
	private String jiankangjianka;

	private String tuijianzhishu;
	private String jiankangzhengshu;

	private String baoxian;
	/**
	 * This field is separate from pengren: getPengRen maps codes for this field, while getPengren
	 * returns pengren unchanged.
	 */
	private String pengRen;

	private String xingzuowuyu;

	private String zhenzhichengfen;
	private String yusu;
	private String jiankang_zheng;

	private String yixiang_shouru;
	private String yixiang_gongzuoshijian;
	private String congye_nianxian;
	private String pengre_shuiping;

	private String shili;
	private String hangye_jiangchen;

	private String addressPrefix;

	private String congye_jingli;
	private String baoxianjine;
	private String jiankangyouxiaoqi;
	private String xiuxi;

	private String zhangfudanwei;
	private String xingxiang;
	private String siwei;

	private String yonggong_xingzhi;
	private String baoxiangoumairi;
	private String baoxianqixian;
	
	private String yuezican_zhizuo;
	private String manxingbing;
	
	/**
	 * Read through getJiazhengyigong() rather than an is-prefixed getter; it defaults to false.
	 */
	private boolean jiazhengyigong;
	
	private String  jianyijiuyefangxiang;
	private String tijianriqi;
	private String tijianjigou;
	private String tijianjieguo;
	private String fangwu;

	private String yiwu_weitang;

	private String yeyuhuodong;
	
	private String kongtiao_qingjie;
	
	public String getSuzhouHua() {
		return suzhouHua;
	}

	public void setSuzhouHua(String suzhouHua) {
		this.suzhouHua = suzhouHua;
	}

	/**
	 * Maps code "1" to "会" and "2" to "不会". Any other value, null included, is returned as stored,
	 * so callers can still receive null or an unmapped code.
	 */
	public String getPengRen() {
		// The literal comes first in equals, so a null field simply fails the test and does not
		// throw.
		if ("1".equals(pengRen)) {
			return "会";
		} else if ("2".equals(pengRen)) {
			return "不会";
		}
		return pengRen;
	}

	public void setPengRen(String pengRen) {
		this.pengRen = pengRen;
	}

	/**
	 * Three codes are mapped: "1" to "中性", "2" to "外向" and "3" to "内向". Any other value, null
	 * included, passes through unchanged.
	 */
	public String getXingGe() {
		if ("1".equals(xingGe)) {
			return "中性";
		} else if ("2".equals(xingGe)) {
			return "外向";
		} else if ("3".equals(xingGe)) {
			return "内向";
		}
		return xingGe;
	}

	public void setXingGe(String xingGe) {
		this.xingGe = xingGe;
	}

	public String getStaffId() {
		return staffId;
	}

	public void setStaffId(String staffId) {
		this.staffId = staffId;
	}

	public String getAge() {
		return age;
	}

	public void setAge(String age) {
		this.age = age;
	}

	public String getLevel() {
		return level;
	}

	public void setLevel(String level) {
		this.level = level;
	}

	public String getGender() {
		return gender;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public String getServerTimes() {
		return serverTimes;
	}

	public void setServerTimes(String serverTimes) {
		this.serverTimes = serverTimes;
	}

	public double getLat() {
		return lat;
	}

	public void setLat(double lat) {
		this.lat = lat;
	}

	public double getLon() {
		return lon;
	}

	public void setLon(double lon) {
		this.lon = lon;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getBorn() {
		return born;
	}

	/**
	 * Builds a short birthplace for display. If born contains 市 after its first character, the
	 * result is everything up to and including the last 市. Otherwise the result is the first six
	 * characters, or the whole string when it has six or fewer. A value that StringKit.isNotEmpty
	 * rejects gives "".
	 */
	public String getSimpleBorn() {
		String simpleBorn = "";
		if (StringKit.isNotEmpty(born)) {
			// lastIndexOf finds the final occurrence, so when 市 appears more than once the cut
			// keeps everything through the last one; it returns -1 when 市 is absent.
			int city = born.lastIndexOf("市");
			// A 市 at index 0 fails this test and drops into the length rule. Example: with 市 at
			// index 5, substring(0, 6) keeps characters 0 to 5, ending with the 市.
			if (city > 0) {
				simpleBorn = born.substring(0, city + 1);
			} else {
				// Example: a 10-character value with no 市 is cut to characters 0 to 5, and a
				// 4-character value is returned whole.
				if (born.length() > 6) {
					simpleBorn = born.substring(0, 6);
				} else {
					simpleBorn = born;
				}
			}
		}
		return simpleBorn;
	}

	public void setBorn(String born) {
		this.born = born;
	}

	public String getBornAll() {
		return bornAll;
	}

	public void setBornAll(String bornAll) {
		this.bornAll = bornAll;
	}

	public String getPicture() {
		return picture;
	}

	public void setPicture(String picture) {
		this.picture = picture;
	}

	public String getIdCard() {
		return idCard;
	}

	public void setIdCard(String idCard) {
		this.idCard = idCard;
	}

	public String getEvaluation() {
		return evaluation;
	}

	public void setEvaluation(String evaluation) {
		this.evaluation = evaluation;
	}

	public int getGreatTime() {
		return greatTime;
	}

	public void setGreatTime(int greatTime) {
		this.greatTime = greatTime;
	}

	public int getOkTime() {
		return okTime;
	}

	public void setOkTime(int okTime) {
		this.okTime = okTime;
	}

	public int getBadTime() {
		return badTime;
	}

	public void setBadTime(int badTime) {
		this.badTime = badTime;
	}

	public boolean isCommented() {
		return isCommented;
	}

	public void setCommented(boolean isCommented) {
		this.isCommented = isCommented;
	}

	public String getProjectId() {
		return projectId;
	}

	public void setProjectId(String projectId) {
		this.projectId = projectId;
	}

	public String getProjectName() {
		return projectName;
	}

	public void setProjectName(String projectName) {
		this.projectName = projectName;
	}

	public String getOrderEntryId() {
		return orderEntryId;
	}

	public void setOrderEntryId(String orderEntryId) {
		this.orderEntryId = orderEntryId;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	/**
	 * A null education becomes "", while an empty string stays as it is.
	 */
	public String getEducation() {
		return education == null ? "" : education;
	}

	public void setEducation(String education) {
		this.education = education;
	}

	/**
	 * Maps "0" to "未知", "1" to "已婚" and "2" to "未婚". Any other code, or null, is returned
	 * unchanged.
	 */
	public String getMarryStatus() {
		if ("0".equals(marryStatus)) {
			return "未知";
		} else if ("1".equals(marryStatus)) {
			return "已婚";
		} else if ("2".equals(marryStatus)) {
			return "未婚";
		}
		return marryStatus;
	}

	public void setMarryStatus(String marryStatus) {
		this.marryStatus = marryStatus;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getWorkAge() {
		return workAge;
	}

	public void setWorkAge(String workAge) {
		this.workAge = workAge;
	}

	/**
	 * TextUtils.isEmpty is true for both null and "", so either case returns "", and any other
	 * text is returned as set.
	 */
	public String getWorkArea() {
		return TextUtils.isEmpty(workArea) ? "" : workArea;
	}

	public void setWorkArea(String workArea) {
		this.workArea = workArea;
	}

	public String getServiceContent() {
		return serviceContent;
	}

	public void setServiceContent(String serviceContent) {
		this.serviceContent = serviceContent;
	}

	public String getServiceKind() {
		return serviceKind;
	}

	public void setServiceKind(String serviceKind) {
		this.serviceKind = serviceKind;
	}

	public String getWageDemand() {
		return wageDemand;
	}

	public void setWageDemand(String wageDemand) {
		this.wageDemand = wageDemand;
	}

	public String getCertificateDesc() {
		return certificateDesc;
	}

	public void setCertificateDesc(String certificateDesc) {
		this.certificateDesc = certificateDesc;
	}

	public String getCertificateIcon() {
		return certificateIcon;
	}

	public void setCertificateIcon(String certificateIcon) {
		this.certificateIcon = certificateIcon;
	}

	public long getDistance() {
		return distance;
	}

	public void setDistance(long distance) {
		this.distance = distance;
	}

	/**
	 * Formats distance as metres or kilometres for display, and never returns null.
	 */
	public String getDistanceDesc() {
		String disStr = "";
		// The test is strictly greater than, so exactly 1000 still prints "1000m".
		if (distance > 1000) {
			// The pattern "#.#" keeps at most one fractional digit and drops a zero one. For
			// example, 1560 becomes 1.56 and then "1.6km", while 2000 becomes "2km". A fresh
			// formatter is created on each call, so no instance is shared between threads.
			DecimalFormat decimal = new DecimalFormat("#.#");
			disStr = decimal.format(distance / 1000.00) + "km";
		} else {
			// Every value up to 1000 lands here, negatives included; for example, 350 gives
			// "350m".
			disStr = String.valueOf(distance) + "m";
		}
		return disStr;
	}

	public String getAbastract() {
		return abastract;
	}

	public void setAbastract(String abastract) {
		this.abastract = abastract;
	}

	/**
	 * Uses the same null-to-"" rule as getEducation. An empty string is returned as it is.
	 */
	public String getHeight() {
		return height == null ? "" : height;
	}

	public void setHeight(String height) {
		this.height = height;
	}

	/**
	 * Returns "" when shengXiao is null.
	 */
	public String getShengXiao() {
		return shengXiao == null ? "" : shengXiao;
	}

	public void setShengXiao(String shengXiao) {
		this.shengXiao = shengXiao;
	}

	/**
	 * Returns "" when xingZuo is null.
	 */
	public String getXingZuo() {
		return xingZuo == null ? "" : xingZuo;
	}

	public void setXingZuo(String xingZuo) {
		this.xingZuo = xingZuo;
	}

	public boolean isZhuJia() {
		return zhuJia;
	}

	public void setZhuJia(boolean zhuJia) {
		this.zhuJia = zhuJia;
	}

	/**
	 * Returns "" when puTongHua is null.
	 */
	public String getPuTongHua() {
		return puTongHua == null ? "" : puTongHua;
	}

	public void setPuTongHua(String puTongHua) {
		this.puTongHua = puTongHua;
	}

	public String getChuJieHuiJia() {
		return chuJieHuiJia;
	}

	public void setChuJieHuiJia(String chuJieHuiJia) {
		this.chuJieHuiJia = chuJieHuiJia;
	}

	/**
	 * May return null when no list has been set.
	 */
	public List<Certificate> getCertificateList() {
		return certificateList;
	}

	public void setCertificateList(List<Certificate> certificateList) {
		this.certificateList = certificateList;
	}

	public boolean isShifouzaigang() {
		return shifouzaigang;
	}

	public void setShifouzaigang(boolean shifouzaigang) {
		this.shifouzaigang = shifouzaigang;
	}

	/**
	 * Serializable name-and-photo pair kept in certificateList; it must stay Serializable, or
	 * serializing an AuntsInfo that holds a non-empty list throws NotSerializableException.
	 */
	public static class Certificate implements Serializable {

		private static final long serialVersionUID = 124307808654377152L;

		private String photo;
		private String name;

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public String getPhoto() {
			return photo;
		}

		public void setPhoto(String photo) {
			this.photo = photo;
		}

	}

	public String getFirstName() {
		return firstName;
	}

	public void setFirstName(String firstName) {
		this.firstName = firstName;
	}

	public String getTuijianzhishu() {
		return tuijianzhishu;
	}

	public void setTuijianzhishu(String tuijianzhishu) {
		this.tuijianzhishu = tuijianzhishu;
	}

	public String getAddressPrefix() {
		return addressPrefix;
	}

	public void setAddressPrefix(String addressPrefix) {
		this.addressPrefix = addressPrefix;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getShili() {
		return shili;
	}

	public void setShili(String shili) {
		this.shili = shili;
	}

	public String getZhenzhichengfen() {
		return zhenzhichengfen;
	}

	public void setZhenzhichengfen(String zhenzhichengfen) {
		this.zhenzhichengfen = zhenzhichengfen;
	}

	public String getXingzuowuyu() {
		return xingzuowuyu;
	}

	public void setXingzuowuyu(String xingzuowuyu) {
		this.xingzuowuyu = xingzuowuyu;
	}

	public String getManxingbing() {
		return manxingbing;
	}

	public void setManxingbing(String manxingbing) {
		this.manxingbing = manxingbing;
	}

	public String getYeyuhuodong() {
		return yeyuhuodong;
	}

	public void setYeyuhuodong(String yeyuhuodong) {
		this.yeyuhuodong = yeyuhuodong;
	}

	/**
	 * Getter for a primitive flag; it returns false when nothing has been set.
	 */
	public boolean getJiazhengyigong() {
		return jiazhengyigong;
	}

	public void setJiazhengyigong(boolean jiazhengyigong) {
		this.jiazhengyigong = jiazhengyigong;
	}

	public String getReligon() {
		return religon;
	}

	public void setReligon(String religon) {
		this.religon = religon;
	}

	public String getJiankangjianka() {
		return jiankangjianka;
	}

	public void setJiankangjianka(String jiankangjianka) {
		this.jiankangjianka = jiankangjianka;
	}

	public String getJiankangyouxiaoqi() {
		return jiankangyouxiaoqi;
	}

	public void setJiankangyouxiaoqi(String jiankangyouxiaoqi) {
		this.jiankangyouxiaoqi = jiankangyouxiaoqi;
	}

	public String getJiankangzhengshu() {
		return jiankangzhengshu;
	}

	public void setJiankangzhengshu(String jiankangzhengshu) {
		this.jiankangzhengshu = jiankangzhengshu;
	}

	public String getTijianriqi() {
		return tijianriqi;
	}

	public void setTijianriqi(String tijianriqi) {
		this.tijianriqi = tijianriqi;
	}

	public String getTijianjigou() {
		return tijianjigou;
	}

	public void setTijianjigou(String tijianjigou) {
		this.tijianjigou = tijianjigou;
	}

	public String getTijianjieguo() {
		return tijianjieguo;
	}

	public void setTijianjieguo(String tijianjieguo) {
		this.tijianjieguo = tijianjieguo;
	}

	public String getBaoxiangoumairi() {
		return baoxiangoumairi;
	}

	public void setBaoxiangoumairi(String baoxiangoumairi) {
		this.baoxiangoumairi = baoxiangoumairi;
	}

	public String getBaoxianqixian() {
		return baoxianqixian;
	}

	public void setBaoxianqixian(String baoxianqixian) {
		this.baoxianqixian = baoxianqixian;
	}

	public String getBaoxianjine() {
		return baoxianjine;
	}

	public void setBaoxianjine(String baoxianjine) {
		this.baoxianjine = baoxianjine;
	}

	public String getZhangfudanwei() {
		return zhangfudanwei;
	}

	public void setZhangfudanwei(String zhangfudanwei) {
		this.zhangfudanwei = zhangfudanwei;
	}

	public String getZinvdanwei() {
		return zinvdanwei;
	}

	public void setZinvdanwei(String zinvdanwei) {
		this.zinvdanwei = zinvdanwei;
	}

	public String getDsfXingge() {
		return dsfXingge;
	}

	public void setDsfXingge(String dsfXingge) {
		this.dsfXingge = dsfXingge;
	}

	public String getChengxingdu() {
		return chengxingdu;
	}

	public void setChengxingdu(String chengxingdu) {
		this.chengxingdu = chengxingdu;
	}

	public String getXingxiang() {
		return xingxiang;
	}

	public void setXingxiang(String xingxiang) {
		this.xingxiang = xingxiang;
	}

	public String getTantu() {
		return tantu;
	}

	public void setTantu(String tantu) {
		this.tantu = tantu;
	}

	public String getSiwei() {
		return siwei;
	}

	public void setSiwei(String siwei) {
		this.siwei = siwei;
	}

	public String getChubuyinxiang() {
		return chubuyinxiang;
	}

	public void setChubuyinxiang(String chubuyinxiang) {
		this.chubuyinxiang = chubuyinxiang;
	}

	public String getJianyijiuyefangxiang() {
		return jianyijiuyefangxiang;
	}

	public void setJianyijiuyefangxiang(String jianyijiuyefangxiang) {
		this.jianyijiuyefangxiang = jianyijiuyefangxiang;
	}

	public String getYixiang_shouru() {
		return yixiang_shouru;
	}

	public void setYixiang_shouru(String yixiang_shouru) {
		this.yixiang_shouru = yixiang_shouru;
	}

	public String getYixiang_gongzuoshijian() {
		return yixiang_gongzuoshijian;
	}

	public void setYixiang_gongzuoshijian(String yixiang_gongzuoshijian) {
		this.yixiang_gongzuoshijian = yixiang_gongzuoshijian;
	}

	public String getCongye_nianxian() {
		return congye_nianxian;
	}

	public void setCongye_nianxian(String congye_nianxian) {
		this.congye_nianxian = congye_nianxian;
	}

	public String getCongye_jingli() {
		return congye_jingli;
	}

	public void setCongye_jingli(String congye_jingli) {
		this.congye_jingli = congye_jingli;
	}

	public String getJiuye_quyu() {
		return jiuye_quyu;
	}

	public void setJiuye_quyu(String jiuye_quyu) {
		this.jiuye_quyu = jiuye_quyu;
	}

	public String getXingji_pingding() {
		return xingji_pingding;
	}

	public void setXingji_pingding(String xingji_pingding) {
		this.xingji_pingding = xingji_pingding;
	}

	public String getChuijie_huijia() {
		return chuijie_huijia;
	}

	public void setChuijie_huijia(String chuijie_huijia) {
		this.chuijie_huijia = chuijie_huijia;
	}

	public String getPengren() {
		return pengren;
	}

	public void setPengren(String pengren) {
		this.pengren = pengren;
	}

	public String getPengre_shuiping() {
		return pengre_shuiping;
	}

	public void setPengre_shuiping(String pengre_shuiping) {
		this.pengre_shuiping = pengre_shuiping;
	}

	/**
	 * Uses the same "1" to "会" and "2" to "不会" mapping as getPengRen, applied here to
	 * kongtiao_qingjie; other values pass through.
	 */
	public String getKongtiao_qingjie() {
		if ("1".equals(kongtiao_qingjie)) {
			return "会";
		} else if ("2".equals(kongtiao_qingjie)) {
			return "不会";
		}
		return kongtiao_qingjie;
	}

	public void setKongtiao_qingjie(String kongtiao_qingjie) {
		this.kongtiao_qingjie = kongtiao_qingjie;
	}

	/**
	 * Applies the same two-code mapping to diban_dala; a null field returns null.
	 */
	public String getDiban_dala() {
		if ("1".equals(diban_dala)) {
			return "会";
		} else if ("2".equals(diban_dala)) {
			return "不会";
		}
		return diban_dala;
	}

	public void setDiban_dala(String diban_dala) {
		this.diban_dala = diban_dala;
	}

	/**
	 * Applies the same two-code mapping to yuezican_zhizuo; an unknown code is returned as stored.
	 */
	public String getYuezican_zhizuo() {
		if ("1".equals(yuezican_zhizuo)) {
			return "会";
		} else if ("2".equals(yuezican_zhizuo)) {
			return "不会";
		}
		return yuezican_zhizuo;
	}

	public void setYuezican_zhizuo(String yuezican_zhizuo) {
		this.yuezican_zhizuo = yuezican_zhizuo;
	}

	/**
	 * Applies the same two-code mapping to yinyouer.
	 */
	public String getYinyouer() {
		if ("1".equals(yinyouer)) {
			return "会";
		} else if ("2".equals(yinyouer)) {
			return "不会";
		}
		return yinyouer;
	}

	public void setYinyouer(String yinyouer) {
		this.yinyouer = yinyouer;
	}

	/**
	 * Applies the same two-code mapping to bieshu_baojie.
	 */
	public String getBieshu_baojie() {
		if ("1".equals(bieshu_baojie)) {
			return "会";
		} else if ("2".equals(bieshu_baojie)) {
			return "不会";
		}
		return bieshu_baojie;
	}

	public void setBieshu_baojie(String bieshu_baojie) {
		this.bieshu_baojie = bieshu_baojie;
	}

	/**
	 * Applies the same two-code mapping to yiwu_weitang.
	 */
	public String getYiwu_weitang() {
		if ("1".equals(yiwu_weitang)) {
			return "会";
		} else if ("2".equals(yiwu_weitang)) {
			return "不会";
		}
		return yiwu_weitang;
	}

	public void setYiwu_weitang(String yiwu_weitang) {
		this.yiwu_weitang = yiwu_weitang;
	}

	public String getHangye_jiangchen() {
		return hangye_jiangchen;
	}

	public void setHangye_jiangchen(String hangye_jiangchen) {
		this.hangye_jiangchen = hangye_jiangchen;
	}

	public String getJineng_dasai() {
		return jineng_dasai;
	}

	public void setJineng_dasai(String jineng_dasai) {
		this.jineng_dasai = jineng_dasai;
	}

	public String getYusu() {
		return yusu;
	}

	public void setYusu(String yusu) {
		this.yusu = yusu;
	}

	public String getKouchi() {
		return kouchi;
	}

	public void setKouchi(String kouchi) {
		this.kouchi = kouchi;
	}

	public String getJiankang_zheng() {
		return jiankang_zheng;
	}

	public void setJiankang_zheng(String jiankang_zheng) {
		this.jiankang_zheng = jiankang_zheng;
	}

	public String getZanzhu_zheng() {
		return zanzhu_zheng;
	}

	public void setZanzhu_zheng(String zanzhu_zheng) {
		this.zanzhu_zheng = zanzhu_zheng;
	}

	public String getBaoxian() {
		return baoxian;
	}

	public void setBaoxian(String baoxian) {
		this.baoxian = baoxian;
	}

	public String getPeixun() {
		return peixun;
	}

	public void setPeixun(String peixun) {
		this.peixun = peixun;
	}

	public String getXiuxi() {
		return xiuxi;
	}

	public void setXiuxi(String xiuxi) {
		this.xiuxi = xiuxi;
	}

	public String getFangwu() {
		return fangwu;
	}

	public void setFangwu(String fangwu) {
		this.fangwu = fangwu;
	}

	/**
	 * Maps "1" to "员工" and "2" to "中介". Any other value, or null, is returned unchanged.
	 */
	public String getYonggong_xingzhi() {
		if ("1".equals(yonggong_xingzhi)) {
			return "员工";
		} else if ("2".equals(yonggong_xingzhi)) {
			return "中介";
		}
		return yonggong_xingzhi;
	}

	public void setYonggong_xingzhi(String yonggong_xingzhi) {
		this.yonggong_xingzhi = yonggong_xingzhi;
	}

}
