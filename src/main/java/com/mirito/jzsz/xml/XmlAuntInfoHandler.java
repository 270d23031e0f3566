/*
 * Builds a list of AuntsInfo records from a SAX event stream, with each Info element becoming one
 * record and its child elements filling that record's fields. startElement clears the shared text
 * buffer and creates the record, certificate or certificate list that an element opens. characters
 * appends text to the buffer. endElement reads the buffer, stores it through the setter picked by
 * the element's local name, and then appends finished certificates and records to their lists. The
 * isInCertificate flag is set between CertificateList's start and end, and while it is set Name
 * and Photo go to the current certificate instead of the record; the results are read through the
 * getters once parsing ends.
 */
package com.mirito.jzsz.xml;

import android.text.TextUtils;

import com.ixnelio.framework.kit.StringKit;
import com.ixnelio.framework.log.Logger;
import com.mirito.jzsz.bean.AuntsInfo;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class XmlAuntInfoHandler extends DefaultHandler {
    /**
     * Log tag taken from the runtime class, so a subclass logs under its own simple name.
     */
    private final String TAG = getClass().getSimpleName();

    /**
     * Wall-clock time in milliseconds when startDocument ran; endDocument subtracts it to log how
     * long the parse took.
     */
    private long start_time;

    /**
     * Element local names matched in startElement and endElement. Matching uses localName, so the
     * SAX parser must be namespace-aware for any of these names to match. Each constant is
     * compared with equals, so matching is case-sensitive and exact.
     */
    private static final String TAG_Info = "Info";
    private static final String TAG_ProjectId = "ProjectID";
    private static final String TAG_ProjectName = "ProjectName";
    private static final String TAG_OrderEntryID = "OrderEntryID";
    private static final String TAG_StaffID = "StaffID";
    private static final String TAG_Age = "Age";
    private static final String TAG_Level = "Level";
    private static final String TAG_Gender = "Gender";
    private static final String TAG_ServerTimes = "ServerTimes";
    private static final String TAG_FirstName = "FirstName";
    private static final String TAG_Lon = "Lon";
    private static final String TAG_Lat = "Lat";
    private static final String TAG_Name = "Name";
    private static final String TAG_Price = "Price";
    private static final String TAG_Born = "Born";
    private static final String TAG_BornFullName = "BornFullName";
    private static final String TAG_Picture = "Picture";
    private static final String TAG_IDCard = "IDCard";
    private static final String TAG_Abastract = "Abastract";
    private static final String TAG_ChuJieHuiJia = "ChuJieHuiJia";
    private static final String TAG_PuTongHua = "PuTongHua";
    private static final String TAG_ZhuJia = "ZhuJia";
    private static final String TAG_AddressPrefix = "AddressPrefix";
    private static final String TAG_Phone = "Phone";
    private static final String TAG_Photo = "Photo";

    private static final String Tag_XiuXi = "CYXXXiuXi";
    private static final String TAG_Great = "Great";
    private static final String TAG_OK = "OK";
    private static final String TAG_Bad = "Bad";
    private static final String TAG_IsCommented = "IsCommented";
    private static final String TAG_Description = "Description";
    private static final String TAG_Education = "Education";
    private static final String TAG_MarryStatus = "MarryStatus";
    private static final String TAG_Residence = "Residence";
    private static final String TAG_WorkAge = "WorkAge";
    private static final String TAG_WorkArea = "WorkArea";
    private static final String TAG_WorkAreaList = "WorkAreaList";
    private static final String TAG_ServiceContent = "ServiceContent";
    private static final String TAG_ServiceKind = "ServiceKind";
    private static final String TAG_WageDemand = "WageDemand";
    private static final String TAG_CertificateDesc = "CertificateDesc";
    private static final String TAG_CertificateIcon = "CertificateIcon";
    private static final String TAG_Evaluation = "Evaluation";

    private static final String TAG_TuiJianZhiShu = "DSFTuiJianZiShu";
    private static final String TAG_Height = "Height";
    private static final String TAG_ShengXiao = "ShengXiao";
    private static final String TAG_XingZuo = "XingZuo";
    private static final String TAG_SuzhouHua = "SuzhouHua";
    /**
     * A few setters below do not share their constant's spelling, for example TAG_Fushi feeds
     * setYinyouer and TAG_Residence feeds setAddress; when changing a mapping, go by the branch in
     * endElement, not by the names.
     */
    private static final String TAG_Pengren = "PengRen";

    private static final String TAG_XingGe = "GXXXXinGe";
    private static final String TAG_Shili = "GXXXShiLi";
    private static final String TAG_Zhenzhichengfeng = "GXXXZhenZhiChengFeng";
    private static final String TAG_Xingzuowuyu = "GXXXXinZuoWuYu";
    private static final String TAG_Manxingbing = "GXXXManXingBing";
    private static final String TAG_Yeyuhuodong = "GXXXYeYuHuoDong";
    private static final String TAG_Jiazhengyigong = "GXXXYiGong";
    private static final String TAG_Religon = "GXXXZongJiaoXinYang";

    private static final String TAG_JianKangJianCha = "JKTJJianKangJianCha";
    private static final String TAG_JianKangYouXiaoQi = "JKTJJianKangYouXiaoQi";
    private static final String TAG_JianKangZhengshu = "JKTJJianKangZhengShu";
    private static final String TAG_TijianRiqi = "JKTJTiJianRiQi";
    private static final String TAG_TijianJigou = "JKTJTiJianJiGou";
    private static final String TAG_TijianJieguo = "JKTJTiJianJieGuo";

    private static final String TAG_BaoxianRiqi = "JKTJBaoXianRiQi";
    private static final String TAG_BaoxianYouxiaoqi = "JKTJBaoXianYouXiaoQi";
    private static final String TAG_BaoxianJine = "JKTJBaoXianJinE";

    private static final String TAG_ZhangfuDanwei = "JTZhangFuDanWei";
    private static final String TAG_ZiNvDanwei = "JTZiNvDanWei";
    private static final String TAG_SanfangXinge = "DSFXingGe";
    private static final String TAG_Chengxindu = "DSFChengXinDu";
    private static final String TAG_Xingxiang = "DSFXingXiang";
    private static final String TAG_Tantu = "DSFTanTu";
    private static final String TAG_Siwei = "DSFSiWei";
    private static final String TAG_ChubuYinxiang = "DSFChuBuYinXiang";
    private static final String TAG_JiuyeFangxiang = "DSFJiuYeFangXiang";
    private static final String TAG_Shifouzaigang = "ShiFouZaiGang";

    private static final String TAG_CongyeJinli = "CYXXChongYeJinLi";
    private static final String TAG_Qiwanggongzi = "CYXXQiWangGongZi";
    private static final String TAG_GongzuoShijian = "CYXXGongZuoShiJian";
    private static final String TAG_Pengrenshuipin = "CYXXPengRenShuiPin";
    private static final String TAG_KongTiaoQingJie = "CYXXKongTiaoQingJie";
    private static final String TAG_Diban = "CYXXDiBanDaLa";
    private static final String TAG_YueziCan = "CYXXYueZiCan";
    private static final String TAG_Fushi = "CYXXFuShi";
    private static final String TAG_BieshuBaojie = "CYXXBieShuBaoJie";
    private static final String TAG_YiwuYuntang = "CYXXYiWuYunTang";
    private static final String TAG_HangyeChengfa = "CYXXHangYeChengFa";
    private static final String TAG_JInengdasai = "CYXXJiNengDaSai";
    private static final String TAG_YongGongxingzhi = "CYXXYongGongXingZhi";
    private static final String TAG_YuSu = "JBXXYuSu";
    private static final String TAG_KouChi = "JBXXKouChi";
    private static final String TAG_JianKangZheng = "JBXXJianKang";
    private static final String TAG_ZanZhuZheng = "JBXXZanZhu";
    private static final String TAG_BaoXian = "JBXXBaoXian";
    private static final String TAG_PeiXun = "JBXXPeiXun";
    private static final String TAG_FangWu = "JTFangWo";

    private static final String TAG_StaffInfo = "StaffInfo";
    /**
     * These two names drive nesting state in startElement and endElement rather than filling a
     * field directly.
     */
    private static final String TAG_CertificateList = "CertificateList";
    private static final String TAG_Certificate = "Certificate";


    /**
     * Text buffer shared by all elements. It is cleared only when an element starts, so at an
     * element's end it holds all text seen since the most recent start tag. For a leaf element
     * this is exactly its own content.
     */
    StringBuilder sb = new StringBuilder();

    /**
     * Created fresh in startDocument, so each parse with this handler yields a new list; it is
     * null until a parse begins.
     */
    private List<AuntsInfo> auntsInfoList = null;
    /**
     * Record currently being filled; it is replaced each time an Info element starts and is not
     * cleared when that Info ends.
     */
    private AuntsInfo auntsInfo = null;

    /**
     * Certificates for the current record, created when CertificateList starts and attached to the
     * record when it ends.
     */
    private List<AuntsInfo.Certificate> certificateList;
    private AuntsInfo.Certificate certificate;

    /**
     * True only between the start and end of CertificateList. Name and Photo are then routed to
     * the certificate, so a record's own Name must appear outside the certificate list to reach
     * setName on the record.
     */
    private boolean isInCertificate = false;

    @Override
    public void startDocument() throws SAXException {
        super.startDocument();
        start_time = System.currentTimeMillis();

        // Only the list is reset here; auntsInfo and the certificate fields keep whatever the
        // previous parse left until the next Info or Certificate starts.
        auntsInfoList = new ArrayList<AuntsInfo>();
    }

    @Override
    public void characters(char[] ch, int start, int length)
            throws SAXException {
        super.characters(ch, start, length);
        // SAX may split one text node across several characters calls, so each chunk is appended
        // rather than stored on its own.
        sb.append(ch, start, length);
    }

    @Override
    public void endDocument() throws SAXException {
        super.endDocument();

        long end = System.currentTimeMillis();
        // Elapsed time in milliseconds, measured from startDocument.
        Logger.d(TAG, "Parse RankList's Xml Cost: " + (end - start_time) + " !!");
    }

    @Override
    public void endElement(String uri, String localName, String qName)
            throws SAXException {
        super.endElement(uri, localName, qName);
        try {

            // Read before dispatch, so every branch below sees the same text. For a leaf element
            // this is its full content, whitespace included, since nothing is trimmed.
            String value = sb.toString();
            // Inside a certificate list, only Name and Photo are handled; every other element name
            // ending there is ignored for field purposes.
            if (isInCertificate) {
                if (TAG_Name.equals(localName)) {
                    certificate.setName(value);
                } else if (TAG_Photo.equals(localName)) {
                    certificate.setPhoto(value);
                }
            } else {
                // One branch per known element, and the first equal name wins. Elements not listed
                // here, including containers like Info, fall through without touching the record.
                if (TAG_ProjectId.equals(localName)) {
                    auntsInfo.setProjectId(value);
                } else if (TAG_ProjectName.equals(localName)) {
                    auntsInfo.setProjectName(value);
                } else if (TAG_OrderEntryID.equals(localName)) {
                    auntsInfo.setOrderEntryId(value);
                } else if (TAG_StaffID.equals(localName)) {
                    auntsInfo.setStaffId(value);
                } else if (TAG_Age.equals(localName)) {
                    auntsInfo.setAge(value);
                } else if (TAG_Level.equals(localName)) {
                    auntsInfo.setLevel(value);
                } else if (TAG_Gender.equals(localName)) {
                    auntsInfo.setGender(value);
                } else if (TAG_ServerTimes.equals(localName)) {
                    auntsInfo.setServerTimes(value);
                } else if (TAG_FirstName.equals(localName)) {
                    auntsInfo.setFirstName(value);
                } else if (TAG_Lat.equals(localName)) {
                    // Coordinates arrive as whole numbers scaled by a million. For example
                    // "31298765" parses to 31298765 and is stored as 31.298765. An empty value
                    // leaves the record's latitude unset, and a non-integer value throws
                    // NumberFormatException, which the catch below prints before skipping this
                    // field.
                    long lat = 0;
                    if (StringKit.isNotEmpty(value)) {
                        lat = Long.parseLong(value);
                        auntsInfo.setLat(lat / 1e6);
                    }

                } else if (TAG_Lon.equals(localName)) {
                    // Same scaling as latitude: "120585315" becomes 120.585315, and empty text
                    // leaves longitude unset.
                    long lon = 0;
                    if (StringKit.isNotEmpty(value)) {
                        lon = Long.parseLong(value);
                        auntsInfo.setLon(lon / 1e6);
                    }

                } else if (TAG_Name.equals(localName)) {
                    auntsInfo.setName(value);
                } else if (TAG_Price.equals(localName)) {
                    auntsInfo.setPrice(value);
                } else if (TAG_Born.equals(localName)) {
                    auntsInfo.setBorn(value);
                } else if (TAG_BornFullName.equals(localName)) {
                    auntsInfo.setBornAll(value);
                } else if (TAG_Picture.equals(localName)) {
                    auntsInfo.setPicture(value);
                } else if (TAG_IDCard.equals(localName)) {
                    auntsInfo.setIdCard(value);
                } else if (TAG_Shifouzaigang.equals(localName)) {
                    // Only the exact text "1" gives true; "0", "true", empty text and anything
                    // else give false.
                    auntsInfo.setShifouzaigang("1".equals(value));
                } else if (TAG_Evaluation.equals(localName)) {
                    auntsInfo.setEvaluation(value);
                } else if (TAG_Great.equals(localName)) {
                    // Great, OK and Bad are whole-number counts. Empty text leaves the count
                    // unset, "12" stores 12, and text such as "1.5" or a value beyond int range
                    // throws and is skipped by the catch.
                    int num = 0;
                    if (StringKit.isNotEmpty(value)) {
                        num = Integer.parseInt(value);
                        auntsInfo.setGreatTime(num);
                    }
                } else if (TAG_OK.equals(localName)) {
                    int num = 0;
                    if (StringKit.isNotEmpty(value)) {
                        num = Integer.parseInt(value);
                        auntsInfo.setOkTime(num);
                    }
                } else if (TAG_Bad.equals(localName)) {
                    int num = 0;
                    if (StringKit.isNotEmpty(value)) {
                        num = Integer.parseInt(value);
                        auntsInfo.setBadTime(num);
                    }

                } else if (TAG_IsCommented.equals(localName)) {
                    // Same rule as the other flags: true only for exactly "1".
                    auntsInfo.setCommented("1".equals(value));
                } else if (TAG_Description.equals(localName)) {
                    auntsInfo.setDescription(value);
                } else if (TAG_Education.equals(localName)) {
                    auntsInfo.setEducation(value);
                } else if (TAG_MarryStatus.equals(localName)) {
                    auntsInfo.setMarryStatus(value);
                } else if (TAG_Residence.equals(localName)) {
                    auntsInfo.setAddress(value);
                } else if (TAG_WorkAge.equals(localName)) {
                    auntsInfo.setWorkAge(value);
                } else if (TAG_WorkArea.equals(localName)) {
                    // Several WorkArea elements for one record are joined with commas in document
                    // order. For example, "A" and then "B" give "A,B". TextUtils.isEmpty treats
                    // both null and empty as no earlier value, so the first area is stored as it
                    // is.
                    String area = auntsInfo.getWorkArea();
                    if (!TextUtils.isEmpty(area)) {
                        area += ",";
                        area += value;
                    } else {
                        area = value;
                    }
                    auntsInfo.setWorkArea(area);
                } else if (TAG_ServiceContent.equals(localName)) {
                    auntsInfo.setServiceContent(value);
                } else if (TAG_ServiceKind.equals(localName)) {
                    auntsInfo.setServiceKind(value);
                } else if (TAG_WageDemand.equals(localName)) {
                    auntsInfo.setWageDemand(value);
                } else if (TAG_CertificateDesc.equals(localName)) {
                    auntsInfo.setCertificateDesc(value);
                } else if (TAG_CertificateIcon.equals(localName)) {
                    auntsInfo.setCertificateIcon(value);
                } else if (TAG_Abastract.equals(localName)) {
                    auntsInfo.setAbastract(value);
                } else if (TAG_ChuJieHuiJia.equals(localName)) {
                    // Unlike the other text fields, empty content is not stored here, so an empty
                    // ChuJieHuiJia element leaves any earlier value in place.
                    if (StringKit.isNotEmpty(value)) {
                        auntsInfo.setChuJieHuiJia(value);
                    }
                } else if (TAG_TuiJianZhiShu.equals(localName)) {
                    auntsInfo.setTuijianzhishu(value);
                } else if (TAG_Height.equals(localName)) {
                    auntsInfo.setHeight(value);
                } else if (TAG_ShengXiao.equals(localName)) {
                    auntsInfo.setShengXiao(value);
                } else if (TAG_XingZuo.equals(localName)) {
                    auntsInfo.setXingZuo(value);
                } else if (TAG_ZhuJia.equals(localName)) {
                    // "1" gives true and any other text gives false.
                    auntsInfo.setZhuJia("1".equals(value));
                } else if (TAG_PuTongHua.equals(localName)) {
                    auntsInfo.setPuTongHua(value);
                } else if (TAG_SuzhouHua.equals(localName)) {
                    auntsInfo.setSuzhouHua(value);
                } else if (TAG_Pengren.equals(localName)) {
                    auntsInfo.setPengRen(value);
                } else if (TAG_XingGe.equals(localName)) {
                    auntsInfo.setXingGe(value);
                } else if (TAG_AddressPrefix.equals(localName)) {
                    auntsInfo.setAddressPrefix(value);
                } else if (TAG_Phone.equals(localName)) {
                    auntsInfo.setPhone(value);
                } else if (TAG_Shili.equals(localName)) {
                    auntsInfo.setShili(value);
                } else if (TAG_Zhenzhichengfeng.equals(localName)) {
                    auntsInfo.setZhenzhichengfen(value);
                } else if (TAG_Xingzuowuyu.equals(localName)) {
                    auntsInfo.setXingzuowuyu(value);
                } else if (TAG_Manxingbing.equals(localName)) {
                    auntsInfo.setManxingbing(value);
                } else if (TAG_Yeyuhuodong.equals(localName)) {
                    auntsInfo.setYeyuhuodong(value);
                } else if (TAG_Jiazhengyigong.equals(localName)) {
                    // "1" gives true and any other text gives false.
                    auntsInfo.setJiazhengyigong("1".equals(value));
                } else if (TAG_Religon.equals(localName)) {
                    auntsInfo.setReligon(value);
                } else if (TAG_JianKangJianCha.equals(localName)) {
                    auntsInfo.setJiankangjianka(value);
                } else if (TAG_JianKangYouXiaoQi.equals(localName)) {
                    auntsInfo.setJiankangyouxiaoqi(value);
                } else if (TAG_JianKangZhengshu.equals(localName)) {
                    auntsInfo.setJiankangzhengshu(value);
                } else if (TAG_TijianRiqi.equals(localName)) {
                    auntsInfo.setTijianriqi(value);
                } else if (TAG_TijianJigou.equals(localName)) {
                    auntsInfo.setTijianjigou(value);
                } else if (TAG_TijianJieguo.equals(localName)) {
                    auntsInfo.setTijianjieguo(value);
                } else if (TAG_BaoxianRiqi.equals(localName)) {
                    auntsInfo.setBaoxiangoumairi(value);
                } else if (TAG_BaoxianYouxiaoqi.equals(localName)) {
                    auntsInfo.setBaoxianqixian(value);
                } else if (TAG_BaoxianJine.equals(localName)) {
                    auntsInfo.setBaoxianjine(value);
                } else if (TAG_ZhangfuDanwei.equals(localName)) {
                    auntsInfo.setZhangfudanwei(value);
                } else if (TAG_ZiNvDanwei.equals(localName)) {
                    auntsInfo.setZinvdanwei(value);
                } else if (TAG_SanfangXinge.equals(localName)) {
                    auntsInfo.setDsfXingge(value);
                } else if (TAG_Chengxindu.equals(localName)) {
                    auntsInfo.setChengxingdu(value);
                } else if (TAG_Xingxiang.equals(localName)) {
                    auntsInfo.setXingxiang(value);
                } else if (TAG_Tantu.equals(localName)) {
                    auntsInfo.setTantu(value);
                } else if (TAG_Siwei.equals(localName)) {
                    auntsInfo.setSiwei(value);
                } else if (TAG_ChubuYinxiang.equals(localName)) {
                    auntsInfo.setChubuyinxiang(value);
                } else if (TAG_JiuyeFangxiang.equals(localName)) {
                    auntsInfo.setJianyijiuyefangxiang(value);
                } else if (TAG_GongzuoShijian.equals(localName)) {
                    auntsInfo.setYixiang_gongzuoshijian(value);
                } else if (TAG_Qiwanggongzi.equals(localName)) {
                    auntsInfo.setYixiang_shouru(value);
                } else if (TAG_CongyeJinli.equals(localName)) {
                    auntsInfo.setCongye_jingli(value);
                } else if (TAG_Pengrenshuipin.equals(localName)) {
                    auntsInfo.setPengre_shuiping(value);
                } else if (TAG_KongTiaoQingJie.equals(localName)) {
                    auntsInfo.setKongtiao_qingjie(value);
                } else if (TAG_Diban.equals(localName)) {
                    auntsInfo.setDiban_dala(value);
                } else if (TAG_YueziCan.equals(localName)) {
                    auntsInfo.setYuezican_zhizuo(value);
                } else if (TAG_Fushi.equals(localName)) {
                    auntsInfo.setYinyouer(value);
                } else if (TAG_BieshuBaojie.equals(localName)) {
                    auntsInfo.setBieshu_baojie(value);
                } else if (TAG_YiwuYuntang.equals(localName)) {
                    auntsInfo.setYiwu_weitang(value);
                } else if (TAG_HangyeChengfa.equals(localName)) {
                    auntsInfo.setHangye_jiangchen(value);
                } else if (TAG_JInengdasai.equals(localName)) {
                    auntsInfo.setJineng_dasai(value);
                } else if (TAG_YongGongxingzhi.equals(localName)) {
                    auntsInfo.setYonggong_xingzhi(value);
                } else if (TAG_YuSu.equals(localName)) {
                    auntsInfo.setYusu(value);
                } else if (TAG_KouChi.equals(localName)) {
                    auntsInfo.setKouchi(value);
                } else if (TAG_JianKangZheng.equals(localName)) {
                    auntsInfo.setJiankang_zheng(value);
                } else if (TAG_ZanZhuZheng.equals(localName)) {
                    auntsInfo.setZanzhu_zheng(value);
                } else if (TAG_BaoXian.equals(localName)) {
                    auntsInfo.setBaoxian(value);
                } else if (TAG_PeiXun.equals(localName)) {
                    auntsInfo.setPeixun(value);
                } else if (Tag_XiuXi.equals(localName)) {
                    auntsInfo.setXiuxi(value);
                } else if (TAG_FangWu.equals(localName)) {
                    auntsInfo.setFangwu(value);
                }
            }


        } catch (Exception e) {
            // Any exception from number parsing or a setter is printed and that one field is
            // dropped. Parsing goes on, and the list handling below still runs for this element.
            e.printStackTrace();
        }

        // Runs after dispatch and outside the try, so a record is added when its Info closes even
        // if one of its fields failed to parse.
        if (TAG_Info.equals(localName)) {
            auntsInfoList.add(auntsInfo);
        }

        // A certificate joins the list only when its own element closes, after its Name and Photo
        // have been stored.
        if (TAG_Certificate.equals(localName)) {
            certificateList.add(certificate);
        }

        if (TAG_CertificateList.equals(localName)) {
            // Attaching the list and clearing the flag happen together, so elements after
            // CertificateList go to the record again.
            auntsInfo.setCertificateList(certificateList);
            isInCertificate = false;
        }

    }

    @Override
    public void startElement(String uri, String localName, String qName,
                             Attributes attributes) throws SAXException {
        super.startElement(uri, localName, qName, attributes);

        // Clearing here is what limits the buffer to text after the latest start tag; without it,
        // text from earlier siblings would leak into each value.
        sb.setLength(0);

        if (TAG_Info.equals(localName)) {
            // A new record per Info, so field values never carry over between records.
            auntsInfo = new AuntsInfo();
        }

        if (TAG_Certificate.equals(localName)) {
            certificate = new AuntsInfo.Certificate();
        }

        if (TAG_CertificateList.equals(localName)) {
            // A new list per CertificateList, so each record gets its own certificates. Setting
            // the flag here means the flag is on for every element nested in the list.
            certificateList = new ArrayList<AuntsInfo.Certificate>();
            this.isInCertificate = true;
        }
    }


    /**
     * Records in document order. Read it after the parse completes; during the parse the list is
     * still growing.
     */
    public List<AuntsInfo> getAuntsInfoList() {
        return auntsInfoList;
    }

    /**
     * Returns the record for the most recently started Info, which is the only record when the
     * document holds a single Info.
     */
    public AuntsInfo getAuntsInfo() {
        return auntsInfo;
    }
}
