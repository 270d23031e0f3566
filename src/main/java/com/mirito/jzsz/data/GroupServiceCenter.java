/*
 * Client calls for merchants, goods, replies, activities, coupons and egg-smashing records. Each
 * read method formats a relative query string from its arguments, passes the whole string through
 * YLPrivateEncode.encode, and returns the matching XmlParse.parse method's result unchanged. The
 * two write methods, sendReply and sendEvaluation, build an XML body with a private helper. They
 * send it by HttpKit.put to a fixed endpoint with X-FB headers, and parse a 200 response with an
 * XmlYLResultHandler. The write methods return null on empty ids, a non-200 status or any caught
 * error. No mutable state is shared between calls.
 */
package com.mirito.jzsz.data;

import com.ixnelio.framework.kit.StringKit;
import com.ixnelio.framework.log.Logger;
import com.ixnelio.framework.net.HttpKit;
import com.mirito.jzsz.bean.Coupon;
import com.mirito.jzsz.bean.EggDetail;
import com.mirito.jzsz.bean.EggInfo;
import com.mirito.jzsz.bean.EggResult;
import com.mirito.jzsz.bean.Goods;
import com.mirito.jzsz.bean.GoodsReply;
import com.mirito.jzsz.bean.Merchant;
import com.mirito.jzsz.bean.MerchantActivity;
import com.mirito.jzsz.bean.MerchantCategory;
import com.mirito.jzsz.bean.MerchantReply;
import com.mirito.jzsz.bean.YLResult;
import com.mirito.jzsz.utils.YLPrivateEncode;
import com.mirito.jzsz.xml.XmlParse;
import com.mirito.jzsz.xml.XmlParseException;
import com.mirito.jzsz.xml.XmlYLResultHandler;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.TransformerFactoryConfigurationError;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.entity.StringEntity;
import org.apache.http.message.BasicHeader;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class GroupServiceCenter {
    /**
     * Used as the log tag when the write methods log a caught exception.
     */
    public static final String TAG = GroupServiceCenter.class.getSimpleName();

    /**
     * 获取商家详情
     *
     * @param userId 用户名
     * @param sjId   商家ID
     * @return 商家列表
     * @throws XmlParseException
     */
    public static YLResult<List<Merchant>> getSJDetails(String userId, String sjId)
            throws XmlParseException {
        // Values are placed by String.format exactly as given, so a null argument becomes the text
        // "null". No escaping of & or = inside a value happens here.
        String url = String.format("ssSHQGetSJDetails?userID=%s&SJID=%s", userId, sjId);
        // The whole query string is encoded, not just its values. Every read method repeats this
        // order: format, encode, then parse.
        url = YLPrivateEncode.encode(url);
        // Shares parseMerchant with getSJList, so a single merchant's details come back in the
        // same list shape as the list call.
        return XmlParse.parseMerchant(url);
    }

    /**
     * 获取商家列表
     *
     * @param userId   用户名
     * @param lessThan 该流水号以下
     * @param type     商家需求组合
     * @param pinLei   商家品类
     * @param shangQuan 商圈
     * @param paiXu    排序
     * @return 商家列表
     * @throws XmlParseException
     */
    public static YLResult<List<Merchant>> getSJList(String userId, String lessThan,
            String type, String pinLei, String shangQuan, String paiXu) throws XmlParseException {
        // Arguments map to query keys by position: pinLei fills sortPL, shangQuan fills sortSQ and
        // paiXu fills sortPX. Swapping two arguments silently swaps the filters sent.
        String url =
                String.format(
                        "ssSHQGetSJList?userID=%s&lessThan=%s&type=%s&sortPL=%s&sortSQ=%s&sortPX=%s",
                        userId, lessThan, type, pinLei, shangQuan, paiXu);
        url = YLPrivateEncode.encode(url);
        return XmlParse.parseMerchant(url);
    }

    /**
     * 获取商家品类列表
     *
     * @param userId 用户名
     * @return 商家品类集合
     * @throws XmlParseException
     */
    public static YLResult<List<MerchantCategory>> getSJPLList(String userId)
            throws XmlParseException {
        String url = String.format("ssSHQGetSJPLList?userID=%s", userId);
        url = YLPrivateEncode.encode(url);
        return XmlParse.parseMerchantCategory(url);
    }

    /**
     * 获取商家商圈列表
     *
     * @param userId 用户名
     * @return 商圈列表
     * @throws XmlParseException
     */
    public static YLResult<List<MerchantCategory>> getSJSQList(String userId)
            throws XmlParseException {
        // Business districts are parsed with the same parseMerchantCategory as categories, so both
        // lists share one element type.
        String url = String.format("ssSHQGetSJSQList?userID=%s", userId);
        url = YLPrivateEncode.encode(url);
        return XmlParse.parseMerchantCategory(url);
    }

    /**
     * 获取商家商品列表
     *
     * @param userId   用户名
     * @param sjId     商家ID
     * @param lessThan 该流水号以下
     * @return 商品列表
     * @throws XmlParseException
     */
    public static YLResult<List<Goods>> getSJSPList(String userId, String sjId, String lessThan)
            throws XmlParseException {
        // lessThan is sent as given for paging; passing null sends the text "null" instead of
        // leaving the key out.
        String url = String.format("ssSHQGetSJSPList?userID=%s&SJID=%s&lessThan=%s", userId,
                sjId, lessThan);
        url = YLPrivateEncode.encode(url);
        return XmlParse.parseGoods(url);
    }

    /**
     * 获取商品详情
     *
     * @param userId 用户名
     * @param spId   商品ID
     * @return 商品
     * @throws XmlParseException
     */
    public static YLResult<List<Goods>> getSJSPDetails(String userId, String spId)
            throws XmlParseException {
        // Goods details use parseGoods like the goods list, so the caller reads the item from a
        // list.
        String url = String.format("ssSHQGetSJSPDetails?userID=%s&SPID=%s", userId, spId);
        url = YLPrivateEncode.encode(url);
        return XmlParse.parseGoods(url);
    }

    /**
     * 获取商家回复列表
     *
     * @param userId   用户名
     * @param sjId     商家ID
     * @param lessThan 该流水号以下
     * @return 商家回复列表
     * @throws XmlParseException
     */
    public static YLResult<List<MerchantReply>> getSJReplyList(String userId, String sjId,
            String lessThan) throws XmlParseException {
        // The merchant id goes under the SJID key, the same key used by the other merchant calls.
        String url = String.format("ssSHQGetSJReplyList?userID=%s&SJID=%s&lessThan=%s", userId,
                sjId, lessThan);
        url = YLPrivateEncode.encode(url);
        return XmlParse.parseMerchantReply(url);
    }

    /**
     * 获取商家活动列表
     *
     * @param userId   用户名
     * @param sjId     商家ID
     * @param lessThan 该流水号以下
     * @return 商家活动列表
     * @throws XmlParseException
     */
    public static YLResult<List<MerchantActivity>> getSJHDList(String userId, String sjId,
            String lessThan) throws XmlParseException {
        String url = String.format("ssSHQGetSJHDList?userID=%s&SJID=%s&lessThan=%s", userId, sjId,
                lessThan);
        url = YLPrivateEncode.encode(url);
        return XmlParse.parseMerchantActivity(url);
    }

    /**
     * 获取商家活动详情
     *
     * @param userId 用户名
     * @param sjId   商家ID
     * @param sjHd   商家活动ID
     * @return 商家活动
     * @throws XmlParseException
     */
    public static YLResult<List<MerchantActivity>> getSJHDDetails(String userId, String sjId,
            String sjHd) throws XmlParseException {
        // The activity id is sent under SJHD, the same key joinSJHD uses.
        String url = String.format("ssSHQGetSJHDDetails?userID=%s&SJID=%s&SJHD=%s", userId, sjId,
                sjHd);
        url = YLPrivateEncode.encode(url);
        return XmlParse.parseMerchantActivity(url);
    }

    /**
     * 获取商品回复列表
     *
     * @param userId   用户名
     * @param spId     商品ID
     * @param lessThan 该流水号以下
     * @return 商品回复列表
     * @throws XmlParseException
     */
    public static YLResult<List<GoodsReply>> getSPReplyList(String userId, String spId,
            String lessThan) throws XmlParseException {
        String url = String.format("ssSHQGetSPReplyList?userID=%s&SPID=%s&lessThan=%s", userId,
                spId, lessThan);
        url = YLPrivateEncode.encode(url);
        return XmlParse.parseGoodsReply(url);
    }

    /**
     * 赞商品
     *
     * @param userId 用户名
     * @param spId   商品ID
     * @throws XmlParseException
     */
    public static YLResult addMyLikeSP(String userId, String spId) throws XmlParseException {
        // Returns a raw YLResult, because only the server's status is parsed for a like.
        String url = String.format("ssSHQAddMyLikeSP?userID=%s&SPID=%s",
                userId, spId);
        url = YLPrivateEncode.encode(url);
        return XmlParse.parseResult(url);
    }

    /**
     * 提交商品评论
     *
     * @param spId    商品ID
     * @param content 评论的内容
     * @param stars   星级
     * @param userId  用户名
     * @throws XmlParseException
     */
    public static YLResult<Void> sendReply(String spId, String content, float stars, String userId)
            throws XmlParseException {
        // Both ids are required; if either is empty, no request is made and null is returned, so
        // callers must null-check. Empty content is allowed.
        if (StringKit.isEmpty(spId)
                || StringKit.isEmpty(userId)) {
            return null;
        }

        // The endpoint is fixed, and the server action is selected by the X-FB headers, not by the
        // query.
        String url = "ssput?";
        List<Header> headList = new ArrayList<Header>();
        Header h0 = new BasicHeader("Content-Type", "text/plain");
        headList.add(h0);
        Header h1 = new BasicHeader("X-FB-Mode", "UploadAltText");
        headList.add(h1);
        // The user id travels in a header after encode_password, not in the URL.
        String user_id = YLPrivateEncode.encode_password(userId);
        Header h2 = new BasicHeader("X-FB-User", user_id);
        headList.add(h2);
        // This category marks a goods reply; sendEvaluation sends the same header set with a
        // merchant-reply category instead.
        Header h5 = new BasicHeader("X-FB-Category", "ss_web_shq_add_sp_reply");
        headList.add(h5);
        // The goods id is sent as a description header, for example spId "123" gives "SPID=123".
        Header h6 = new BasicHeader("X-FB-Description", "SPID=" + spId);
        headList.add(h6);
        try {
            // The list is copied into a presized array because HttpKit.put takes a Header array.
            Header[] headers = new Header[headList.size()];
            headers = headList.toArray(headers);

            // The XML is built inside the try, so a builder or transformer failure reaches the
            // outer catch and the method returns null.
            String xml = prepareReplyXml(content, stars);
            url = YLPrivateEncode.encode(url);
            // The XML string is encoded as UTF-8 in the request body.
            HttpResponse response = HttpKit.put(url, headers, new StringEntity(xml, "UTF-8"));
            // Only a 200 response is parsed; a null response or any other status falls through to
            // return null.
            if (response != null && response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                XmlYLResultHandler<Void> handler = new XmlYLResultHandler<Void>();
                try {
                    // The handler collects the result while XmlParse reads the response stream,
                    // and the handler's result is returned afterwards.
                    XmlParse.parse(response.getEntity().getContent(), handler);
                    return handler.getYLResult();
                } catch (IllegalStateException e) {
                    // These parse failures are printed and then fall through to the final return
                    // null.
                    e.printStackTrace();
                } catch (XmlParseException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            // Any other exception is logged under TAG, so the caller gets null instead of an
            // exception.
            Logger.e(TAG, "", e);
        }
        return null;
    }

    /**
     * Builds Result, then List, then Info, with an optional Content and an always-present Stars.
     * Both values are wrapped as CDATA so markup characters in the comment need no escaping.
     */
    private static String prepareReplyXml(String content, float stars)
            throws ParserConfigurationException, TransformerFactoryConfigurationError, TransformerException {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        DocumentBuilder builder = factory.newDocumentBuilder();
        Document doc = builder.newDocument();
        Element root, list, info;
        root = doc.createElement("Result");
        list = doc.createElement("List");
        info = doc.createElement("Info");
        list.appendChild(info);
        root.appendChild(list);
        doc.appendChild(root);

        // An empty comment leaves the Content element out entirely rather than sending an empty
        // one.
        if (StringKit.isNotEmpty(content)) {
            Element xcontent = doc.createElement("Content");
            xcontent.appendChild(doc.createCDATASection(content));
            info.appendChild(xcontent);
        }
        Element star = doc.createElement("Stars");
        // String.valueOf on a float gives, for example, "4.5" for 4.5f and "5.0" for 5f.
        star.appendChild(doc.createCDATASection(String.valueOf(stars)));
        info.appendChild(star);

        OutputStream output = new ByteArrayOutputStream();
        // The root element is handed to the default identity Transformer, which writes it to the
        // byte buffer.
        DOMSource source = new DOMSource(doc.getDocumentElement());
        StreamResult result = new StreamResult(output);
        TransformerFactory factory1 = TransformerFactory.newInstance();
        Transformer transformer = factory1.newTransformer();
        transformer.transform(source, result);
        // ByteArrayOutputStream.toString decodes the bytes with the platform default charset, and
        // StringEntity later encodes the text as UTF-8.
        return output.toString();
    }

    /**
     * 参加商家活动
     *
     * @param userId 用户名
     * @param hdId   活动ID
     * @return 优惠券列表
     * @throws XmlParseException
     */
    public static YLResult<List<Coupon>> joinSJHD(String userId, String hdId)
            throws XmlParseException {
        // Joining an activity returns the coupons granted, parsed by the same parseCoupon as the
        // coupon list.
        String url = String.format("ssSHQJoinSJHD?userID=%s&SJHD=%s", userId, hdId);
        url = YLPrivateEncode.encode(url);
        return XmlParse.parseCoupon(url);
    }

    /**
     * 获取我的优惠券列表
     *
     * @param userId   用户名
     * @param lessThan 该流水号以下
     * @param type     优惠券类型
     * @return 优惠券列表
     * @throws XmlParseException
     */
    public static YLResult<List<Coupon>> getMySJHDCoupons(String userId, String lessThan, int type)
            throws XmlParseException {
        // type is an int formatted with %d, so for example 2 is sent as "type=2".
        String url = String.format("ssSHQGetMySJHDCoupons?userID=%s&lessThan=%s&type=%d", userId,
                lessThan, type);
        url = YLPrivateEncode.encode(url);
        return XmlParse.parseCoupon(url);
    }

    /**
     * 发送商家评论
     *
     * @param userId     用户名
     * @param sjId       商家ID
     * @param gradeHj    环境星级
     * @param gradeFw    服务星级
     * @param gradeZl    质量星级
     * @param content    评论的内容
     * @param attachment 附件
     * @throws XmlParseException
     */
    public static YLResult<Void> sendEvaluation(String userId, String sjId, float gradeHj,
            float gradeFw, float gradeZl, String content, String attachment)
            throws XmlParseException {
        // As in sendReply, an empty merchant or user id returns null with no request.
        if (StringKit.isEmpty(sjId)
                || StringKit.isEmpty(userId)) {
            return null;
        }

        String url = "ssput?";
        List<Header> headList = new ArrayList<Header>();
        Header h0 = new BasicHeader("Content-Type", "text/plain");
        headList.add(h0);
        Header h1 = new BasicHeader("X-FB-Mode", "UploadAltText");
        headList.add(h1);
        String user_id = YLPrivateEncode.encode_password(userId);
        Header h2 = new BasicHeader("X-FB-User", user_id);
        headList.add(h2);
        // The category marks a merchant reply, and the description below carries "SJID=" plus the
        // merchant id.
        Header h5 = new BasicHeader("X-FB-Category", "ss_web_shq_add_sj_reply");
        headList.add(h5);
        Header h6 = new BasicHeader("X-FB-Description", "SJID=" + sjId);
        headList.add(h6);
        try {
            Header[] headers = new Header[headList.size()];
            headers = headList.toArray(headers);

            // Three ratings, then an optional comment and attachment, are serialized before the
            // URL is encoded.
            String xml =
                    prepareEvaluationXml(gradeHj, gradeFw, gradeZl, content, attachment);
            url = YLPrivateEncode.encode(url);
            HttpResponse response = HttpKit.put(url, headers, new StringEntity(xml, "UTF-8"));
            if (response != null && response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                XmlYLResultHandler<Void> handler = new XmlYLResultHandler<Void>();
                try {
                    XmlParse.parse(response.getEntity().getContent(), handler);
                    return handler.getYLResult();
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                } catch (XmlParseException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            Logger.e(TAG, "", e);
        }
        return null;
    }

    /**
     * Uses the same Result, List, Info layout as prepareReplyXml. It writes GradeHJ, GradeFW and
     * GradeZL in that order, then Content and Attachment only when they are non-empty.
     */
    private static String prepareEvaluationXml(float gradeHj, float gradeFw, float gradeZl,
            String content, String attachment)
            throws ParserConfigurationException, TransformerFactoryConfigurationError, TransformerException {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        DocumentBuilder builder = factory.newDocumentBuilder();
        Document doc = builder.newDocument();
        Element root, list, info;
        root = doc.createElement("Result");
        list = doc.createElement("List");
        info = doc.createElement("Info");
        list.appendChild(info);
        root.appendChild(list);
        doc.appendChild(root);
        // All three grades are always written, even a zero, which is sent as "0.0".
        Element eGradeHJ = doc.createElement("GradeHJ");
        eGradeHJ.appendChild(doc.createCDATASection(String.valueOf(gradeHj)));
        info.appendChild(eGradeHJ);
        Element eGradeFW = doc.createElement("GradeFW");
        eGradeFW.appendChild(doc.createCDATASection(String.valueOf(gradeFw)));
        info.appendChild(eGradeFW);
        Element eGradeZL = doc.createElement("GradeZL");
        eGradeZL.appendChild(doc.createCDATASection(String.valueOf(gradeZl)));
        info.appendChild(eGradeZL);

        if (StringKit.isNotEmpty(content)) {
            Element xcontent = doc.createElement("Content");
            xcontent.appendChild(doc.createCDATASection(content));
            info.appendChild(xcontent);
        }
        // The attachment string is sent as CDATA text only; no file is read or uploaded here.
        if (StringKit.isNotEmpty(attachment)) {
            Element xattachment = doc.createElement("Attachment");
            xattachment.appendChild(doc.createCDATASection(attachment));
            info.appendChild(xattachment);
        }
        OutputStream output = new ByteArrayOutputStream();
        DOMSource source = new DOMSource(doc.getDocumentElement());
        StreamResult result = new StreamResult(output);
        TransformerFactory factory1 = TransformerFactory.newInstance();
        Transformer transformer = factory1.newTransformer();
        transformer.transform(source, result);
        return output.toString();
    }

    /**
     * 获取砸金蛋列表
     *
     * @param userId 用户名
     * @return 砸金蛋集合
     * @throws XmlParseException
     */
    public static YLResult<List<EggInfo>> getZJDDetails(String userId)
            throws XmlParseException {
        // The egg list is fetched by user id alone and parsed with parseEggInfo.
        String url = String.format("ssZJDGetZJDDetails?userID=%s", userId);
        url = YLPrivateEncode.encode(url);
        return XmlParse.parseEggInfo(url);
    }

    /**
     * 开始砸金蛋
     *
     * @param userId 用户名
     * @return 砸金蛋结果集合
     * @throws XmlParseException
     */
    public static YLResult<List<EggResult>> zJDDoing(String userId) throws XmlParseException {
        // One smash request per call, returning results parsed by parseEggResult.
        String url = String.format("ssZJDDoing?userID=%s", userId);
        url = YLPrivateEncode.encode(url);
        return XmlParse.parseEggResult(url);
    }

    /**
     * 获取砸金蛋历史记录
     *
     * @param userId   用户名
     * @param lessThan 该流水号以下
     * @return 砸金蛋记录集合
     * @throws XmlParseException
     */
    public static YLResult<List<EggDetail>> getUserHistory(String userId, String lessThan)
            throws XmlParseException {
        // History is paged by lessThan in the same way as the merchant lists.
        String url = String.format("ssZJDGetUserHistory?userID=%s&lessThan=%s", userId, lessThan);
        url = YLPrivateEncode.encode(url);
        return XmlParse.parseEggDetail(url);
    }
}
