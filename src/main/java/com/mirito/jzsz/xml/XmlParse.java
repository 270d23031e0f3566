package com.mirito.jzsz.xml;

import com.ixnelio.framework.log.Logger;
import com.ixnelio.framework.net.HttpKit;
import com.mirito.jzsz.ad.AdInfo;
import com.mirito.jzsz.bean.Activity;
import com.mirito.jzsz.bean.AuntsEvaluation;
import com.mirito.jzsz.bean.AuntsInfo;
import com.mirito.jzsz.bean.Coupon;
import com.mirito.jzsz.bean.DistrictAnnouncement;
import com.mirito.jzsz.bean.DistrictIntroduction;
import com.mirito.jzsz.bean.DoctorInfo;
import com.mirito.jzsz.bean.EggDetail;
import com.mirito.jzsz.bean.EggInfo;
import com.mirito.jzsz.bean.EggResult;
import com.mirito.jzsz.bean.Goods;
import com.mirito.jzsz.bean.GoodsReply;
import com.mirito.jzsz.bean.Info;
import com.mirito.jzsz.bean.InterestType;
import com.mirito.jzsz.bean.LoginInfo;
import com.mirito.jzsz.bean.MedicPost;
import com.mirito.jzsz.bean.MedicPostReply;
import com.mirito.jzsz.bean.Merchant;
import com.mirito.jzsz.bean.MerchantActivity;
import com.mirito.jzsz.bean.MerchantCategory;
import com.mirito.jzsz.bean.MerchantReply;
import com.mirito.jzsz.bean.MyOrder;
import com.mirito.jzsz.bean.OrderDetail;
import com.mirito.jzsz.bean.Reply;
import com.mirito.jzsz.bean.ResetPwdInfo;
import com.mirito.jzsz.bean.ResultInfo;
import com.mirito.jzsz.bean.Subdistrict;
import com.mirito.jzsz.bean.User;
import com.mirito.jzsz.bean.VolunteerStar;
import com.mirito.jzsz.bean.Vote;
import com.mirito.jzsz.bean.YLResult;

import java.io.InputStream;
import java.util.List;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.apache.http.HttpResponse;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

/**
 * 
 * Xml解析
 * 
 */
public class XmlParse {

    /**
     * Every parseXxx(String) method passes its argument to parse(String, DefaultHandler), which
     * requests it with HttpKit.get. The string is therefore a URL to fetch, not XML text. Each
     * call builds its own handler, so no parse state carries from one call to the next.
     */
    private static final String TAG = XmlParse.class.getSimpleName();
    
	/**
	 * 解析成功与否提示
	 * @param url
	 * @return
	 * @throws XmlParseException
	 */
    public static YLResult parseResult(String url) throws XmlParseException {
        // This uses the base handler itself, so the returned YLResult is raw and has no type
        // argument.
        XmlYLResultHandler handler = new XmlYLResultHandler();
        parse(url, handler);
        return handler.getYLResult();
    }
    
	/**
	 * LoginInfo
	 * @param url
	 * @return
	 * @throws XmlParseException
	 */
    public static YLResult<LoginInfo> parseLoginInfo(String url) throws XmlParseException {
        XmlLoginInfoHandler handler = new XmlLoginInfoHandler();
        parse(url, handler);
        return handler.getYLResult();
    }

    /**
     * 志愿之星
     * @param url
     * @return
     * @throws XmlParseException
     */
    public static YLResult<List<VolunteerStar>> parseVolunteerStars(String url) throws XmlParseException {
        XmlVolunteerStarsHandler handler = new XmlVolunteerStarsHandler();
        parse(url, handler);
        return handler.getYLResult();
    }

	/**
	 * ResetPwdInfo
	 * @param url
	 * @return
	 * @throws XmlParseException
	 */
    public static YLResult<ResetPwdInfo> parseResetPwdInfo(String url) throws XmlParseException {
        XmlResetPwdInfoHandler handler = new XmlResetPwdInfoHandler();
        parse(url, handler);
        return handler.getYLResult();
    }
    
	/**
	 * 解析 用户详细信息
	 * @param url
	 * @return
	 * @throws XmlParseException
	 */
    public static YLResult<User> parseUser(String url) throws XmlParseException {
        XmlUserDetailInfoHandler handler = new XmlUserDetailInfoHandler();
        parse(url, handler);
        return handler.getYLResult();
    }

	/**
	 * 解析 互动互助
	 * @param url
	 * @return
	 * @throws XmlParseException
	 */
    public static YLResult<List<Info>> parseInfo(String url) throws XmlParseException {
        XmlInfoHandler handler = new XmlInfoHandler();
        parse(url, handler);
        return handler.getYLResult();
    }

	/**
	 * 解析 回复
	 * @param url
	 * @return
	 * @throws XmlParseException
	 */
    public static YLResult<List<Reply>> parseReply(String url) throws XmlParseException {
        XmlReplyHandler handler = new XmlReplyHandler();
        parse(url, handler);
        return handler.getYLResult();
    }

	/**
	 * 解析 街办
	 * @param url
	 * @return
	 * @throws XmlParseException
	 */
    public static YLResult<List<Subdistrict>> parseSubdistrict(String url) throws XmlParseException {
        XmlSubdistrictHandler handler = new XmlSubdistrictHandler();
        parse(url, handler);
        return handler.getYLResult();
    }

	/**
	 * 解析 区情
	 * @param url
	 * @return
	 * @throws XmlParseException
	 */
    public static YLResult<DistrictIntroduction> parseDistrictIntroduction(String url) throws XmlParseException {
        XmlDistrictIntroductionHandler handler = new XmlDistrictIntroductionHandler();
        parse(url, handler);
        return handler.getYLResult();
    }

    /**
	 * 解析 区公告
	 * @param url
	 * @return
	 * @throws XmlParseException
	 */
    public static YLResult<List<DistrictAnnouncement>> parseDistrictAnnouncement(String url) throws XmlParseException {
        XmlDistrictAnnouncementsHandler handler = new XmlDistrictAnnouncementsHandler();
        parse(url, handler);
        return handler.getYLResult();
    }

	/**
	 * 解析 投票
	 * @param url
	 * @return
	 * @throws XmlParseException
	 */
    public static YLResult<List<Vote>> parseVote(String url) throws XmlParseException {
        XmlVoteHandler handler = new XmlVoteHandler();
        parse(url, handler);
        return handler.getYLResult();
    }

	/**
	 * 解析 活动中心的活动
	 * @param url
	 * @return
	 * @throws XmlParseException
	 */
    public static YLResult<List<Activity>> parseActivity(String url) throws XmlParseException {
        XmlActivityHandler handler = new XmlActivityHandler();
        parse(url, handler);
        return handler.getYLResult();
    }

    /**
     * 带宽坊资讯 (专业信息)
     * @param url
     * @return
     * @throws XmlParseException
     */
    public static List<MedicPost> parseMedicPost(String url) throws XmlParseException {
        // This returns a bare list rather than a YLResult, as the doctor, aunts and order methods
        // below also do. Those handlers expose their data through their own getters.
        XmlMedicPostHandler handler = new XmlMedicPostHandler();
        parse(url, handler);
        return handler.getMessageList();
    }
    
    /**
     * 带宽坊医生
     * @param url
     * @return
     * @throws XmlParseException
     */
    public static List<DoctorInfo> parseDoctorInfo(String url) throws XmlParseException {
    	XmlDoctorInfoHandler handler = new XmlDoctorInfoHandler();
    	parse(url, handler);
    	return handler.getInfoList();
    }
    
    /**
     * 带宽坊医生
     * @param url
     * @return
     * @throws XmlParseException
     */
    public static DoctorInfo parseDoctorDetail(String url) throws XmlParseException {
    	// This uses the same handler class as parseDoctorInfo. The two differ only in which getter
    	// is read after the parse.
    	XmlDoctorInfoHandler handler = new XmlDoctorInfoHandler();
    	parse(url, handler);
    	return handler.getInfo();
    }

    /**
     * 带宽坊回复列表
     * @param url
     * @return
     * @throws XmlParseException
     */
    public static List<MedicPostReply> parseMedicReplyList(String url) throws XmlParseException {
        XmlMedicPostReplyHandler handler = new XmlMedicPostReplyHandler();
        parse(url, handler);
        return handler.getReplyList();
    }
    
    public static MedicPost parseMedicPostDetail(String url) throws XmlParseException {
        XmlMedicPostHandler handler = new XmlMedicPostHandler();
        parse(url, handler);
        // A null or empty list gives null rather than an exception. With several posts only the
        // first is returned; for example, 3 posts yield index 0.
        return (handler.getMessageList() != null&& handler.getMessageList().size() > 0) ? handler.getMessageList().get(0):null;
    }
    
    /**
     * 兴趣类型列表
     * @param url
     * @return
     * @throws XmlParseException
     */
    public static YLResult<List<InterestType>> parseInterestType(String url) throws XmlParseException {
        XmlInterestTypeHandler handler = new XmlInterestTypeHandler();
        parse(url, handler);
        return handler.getYLResult();
    }
    
    
    /**
     * 带宽坊
     * @param url
     * @return
     * @throws XmlParseException
     */
    public static List<AuntsInfo> parseAuntsInfoByUrl(String url) throws XmlParseException {
        XmlAuntInfoHandler handler = new XmlAuntInfoHandler();
        parse(url, handler);
        return handler.getAuntsInfoList();
    }
    
    /**
     * 带宽坊详细信息
     * @param url
     * @return
     * @throws XmlParseException
     */
    public static AuntsInfo parseAuntsDetailInfoByUrl(String url) throws XmlParseException {
        // This uses the same handler class as parseAuntsInfoByUrl; only the getter read afterwards
        // differs.
        XmlAuntInfoHandler handler = new XmlAuntInfoHandler();
        parse(url, handler);
        return handler.getAuntsInfo();
    }
    
    /**
     * 带宽坊评价列表
     * @param url
     * @return
     * @throws XmlParseException
     */
    public static List<AuntsEvaluation> parseAuntsEvaluationByUrl(String url) throws XmlParseException {
        XmlAuntEvaluationHandler handler = new XmlAuntEvaluationHandler();
        parse(url, handler);
        return handler.getAuntsEvaluationList();
    }

    /**
     * 带宽坊
     * @param url
     * @return
     * @throws XmlParseException
     */
    public static ResultInfo parseResultByUrl(String url) throws XmlParseException {
        XmlResultInfoHandler handler = new XmlResultInfoHandler();
        parse(url, handler);
        return handler.getResultInfo();
    }

    /**
     * 带宽坊
     * @param url
     * @return
     * @throws XmlParseException
     */
    public static OrderDetail parseOrderDetailByUrl(String url) throws XmlParseException {
        XmlOrderDetailHandler handler = new XmlOrderDetailHandler();
        parse(url, handler);
        return handler.getOrderDetail();
    }

    /**
     * 带宽坊
     * @param url
     * @return
     * @throws XmlParseException
     */
    public static List<MyOrder> parseMyOrderByUrl(String url) throws XmlParseException {
        XmlMyOrdersHandler handler = new XmlMyOrdersHandler();
        parse(url, handler);
        return handler.getMyOrderList();
    }
    
    /**
     * 商家分类
     * @param url
     * @return
     * @throws XmlParseException
     */
    public static YLResult<List<MerchantCategory>> parseMerchantCategory(String url) throws XmlParseException {
        XmlMerchantCategoryHandler handler = new XmlMerchantCategoryHandler();
        parse(url, handler);
        return handler.getYLResult();
    }
    
    /**
     * 商家
     * @param url
     * @return
     * @throws XmlParseException
     */
    public static YLResult<List<Merchant>> parseMerchant(String url) throws XmlParseException {
        XmlMerchantHandler handler = new XmlMerchantHandler();
        parse(url, handler);
        return handler.getYLResult();
    }
    
    /**
     * 商品
     * @param url
     * @return
     * @throws XmlParseException
     */
    public static YLResult<List<Goods>> parseGoods(String url) throws XmlParseException {
        XmlGoodsHandler handler = new XmlGoodsHandler();
        parse(url, handler);
        return handler.getYLResult();
    }
    
    /**
     * 商家评论
     * @param url
     * @return
     * @throws XmlParseException
     */
    public static YLResult<List<MerchantReply>> parseMerchantReply(String url) throws XmlParseException {
        XmlMerchantReplyHandler handler = new XmlMerchantReplyHandler();
        parse(url, handler);
        return handler.getYLResult();
    }
    
    /**
     * 商家活动
     * @param url
     * @return
     * @throws XmlParseException
     */
    public static YLResult<List<MerchantActivity>> parseMerchantActivity(String url) throws XmlParseException {
        XmlMerchantActivityHandler handler = new XmlMerchantActivityHandler();
        parse(url, handler);
        return handler.getYLResult();
    }
    
    /**
     * 商品评论
     * @param url
     * @return
     * @throws XmlParseException
     */
    public static YLResult<List<GoodsReply>> parseGoodsReply(String url) throws XmlParseException {
        XmlGoodsReplyHandler handler = new XmlGoodsReplyHandler();
        parse(url, handler);
        return handler.getYLResult();
    }
    
    /**
     * 优惠券
     * @param url
     * @return
     * @throws XmlParseException
     */
    public static YLResult<List<Coupon>> parseCoupon(String url)  throws XmlParseException {
        XmlCouponHandler handler = new XmlCouponHandler();
        parse(url, handler);
        return handler.getYLResult();
    }
    
    /**
     * 晒宝贝-有奖活动
     * @param url
     * @return
     * @throws XmlParseException
     */
    public static YLResult<List<EggInfo>> parseEggInfo(String url)  throws XmlParseException {
        XmlEggInfoHandler handler = new XmlEggInfoHandler();
        parse(url, handler);
        return handler.getYLResult();
    }
    
    /**
     * 晒宝贝-我的获奖结果
     * @param url
     * @return
     * @throws XmlParseException
     */
    public static YLResult<List<EggResult>> parseEggResult(String url)  throws XmlParseException {
        XmlEggResultHandler handler = new XmlEggResultHandler();
        parse(url, handler);
        return handler.getYLResult();
    }
    
    /**
     * 晒宝贝-详情
     * @param url
     * @return
     * @throws XmlParseException
     */
    public static YLResult<List<EggDetail>> parseEggDetail(String url)  throws XmlParseException {
        XmlEggDetailHandler handler = new XmlEggDetailHandler();
        parse(url, handler);
        return handler.getYLResult();
    }
    
    /**
     * 根据url获取广告列表
     * @param url
     * @return
     * @throws XmlParseException
     */
    public static AdInfo parseADListByUrl(String url) throws XmlParseException {
        XmlADHandler handler = new XmlADHandler();
        parse(url, handler);
        return handler.getAdInfo();
    }
    
    /**
     * 根据inputStream获取广告列表
     * @param in
     * @return
     * @throws XmlParseException
     */
    public static AdInfo parseAdListByStream(InputStream in) throws XmlParseException {
    	// A null stream returns null at once instead of being handed to the parser.
    	if(in == null) {
    		return null;
    	}
        XmlADHandler handler = new XmlADHandler();
        // This is the stream overload, so no HTTP request is made and the XML is read directly
        // from in.
        parse(in, handler);
        return handler.getAdInfo();
    }
    
    /**
     * Start parsing the XML info from url. The result can be got by {@code DefaultHandler.getxxx()}
     * 
     * @param url
     * @param handler a DefaultHandler instance
     * @throws XmlParseException
     */
    public static void parse(String url, final DefaultHandler handler) throws XmlParseException {
        try {
            // Any failure in this block is caught below and rethrown as XmlParseException. That
            // covers a network error, a missing entity, or the nested stream parse failing.
            HttpResponse resp = HttpKit.get(url);
            // A null response is not treated as an error. The handler then receives no SAX events,
            // and the caller reads whatever its getter holds initially.
            if (resp != null) {
                // A response with no entity throws NullPointerException here, and the catch
                // converts it like any other failure.
                parse(resp.getEntity().getContent(), handler);
            }
        } catch (Exception e) {
            Logger.e(TAG, "Xml Parse Exception!!", e);
            // Only the message is carried over. The cause is not chained, so the stack trace
            // survives only in the log.
            throw new XmlParseException(e.getMessage());
        }
    }

    
    public static void parse(final InputStream in, final DefaultHandler handler) throws XmlParseException {
        // Each call gets a fresh factory and parser with JAXP defaults, which means no DTD
        // validation.
        SAXParserFactory factory = SAXParserFactory.newInstance();
        // The handlers match on localName, which a parser fills only when namespace-aware.
        factory.setNamespaceAware(true);
        try {
            SAXParser parser = factory.newSAXParser();

            XMLReader reader = parser.getXMLReader();
            // do not resolve external entities
            try {
                // Turning these off keeps the parser from loading entity text from outside the
                // document, such as a file or URL named in a DOCTYPE. If the reader rejects a
                // feature, the SAXException is swallowed and parsing continues with the reader's
                // own default.
                reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
                reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            } catch (SAXException ignored) {
                // parser does not support these features
            }
            // Only the content handler is registered. A malformed document makes reader.parse
            // throw SAXParseException, which the catch below converts.
            reader.setContentHandler(handler);
            InputSource ins = new InputSource(in);
            // Handler callbacks run synchronously inside this call, so the handler's getters are
            // complete once it returns.
            reader.parse(ins);
        } catch (Exception e) {
            Logger.e(TAG, "Xml Parse Exception!!", e);
            // Exceptions raised inside a handler also end up here as XmlParseException. Examples
            // are NumberFormatException from a numeric field, or NullPointerException from a field
            // tag outside its parent element.
            throw new XmlParseException(e.getMessage());
        }
    }
}
