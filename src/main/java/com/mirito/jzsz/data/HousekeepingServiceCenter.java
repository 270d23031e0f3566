/*
 * Wraps the app's remote calls for browsing staff, reading their reviews, and listing, cancelling,
 * creating and rating orders. Most reads fill a query template with String.format, pass the whole
 * string through YLPrivateEncode.encode, and hand it to an XmlParse method that fetches the XML
 * and turns it into beans. The two writes send an HTTP PUT to the encoded "ssPut?" path, with
 * headers naming the operation and a UTF-8 text body, then read the XML reply through
 * XmlResultInfoHandler. The last two methods skip the encoding, call a fixed host directly and
 * read JSON with Gson. No state is shared between calls.
 */
package com.mirito.jzsz.data;

import android.text.TextUtils;
import android.util.Base64;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.ixnelio.framework.kit.StringKit;
import com.ixnelio.framework.log.Logger;
import com.ixnelio.framework.net.HttpKit;
import com.ixnelio.framework.net.ResponseHelper;
import com.mirito.jzsz.bean.AuntSearchInfo;
import com.mirito.jzsz.bean.AuntsEvaluation;
import com.mirito.jzsz.bean.AuntsInfo;
import com.mirito.jzsz.bean.HotArea;
import com.mirito.jzsz.bean.MyOrder;
import com.mirito.jzsz.bean.OrderDetail;
import com.mirito.jzsz.bean.OrderInfo;
import com.mirito.jzsz.bean.ResultInfo;
import com.mirito.jzsz.bean.YLRoRResult;
import com.mirito.jzsz.utils.YLPrivateEncode;
import com.mirito.jzsz.xml.XmlParse;
import com.mirito.jzsz.xml.XmlParseException;
import com.mirito.jzsz.xml.XmlResultInfoHandler;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.UnsupportedCharsetException;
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
import org.w3c.dom.CDATASection;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class HousekeepingServiceCenter {
	/**
	 * Used as the Logger tag in the catch blocks below.
	 */
	public static final String TAG = HousekeepingServiceCenter.class.getSimpleName();
	
	/**
	 * 阿姨列表
	 * @param projectId 项目ID
	 * @param sortBy 排序方法
	 * @param num 每页返回的预约家政员数
	 * @param lessThan 查询起始id
	 * @return 响应的阿姨列表 
	 */
	public static List<AuntsInfo> getAvailableStaffList(String projectId, int sortBy, int num, String lessThan) throws XmlParseException {
		// Paging works by passing a page size in num and the id to continue from in lessThan; a
		// null lessThan is formatted as the text "null".
		String URL = "ssJZGetAvailableStaffList?projectID=%s&sortBy=%d&num=%d&lessThan=%s";
		URL = String.format(URL, projectId, sortBy, num, lessThan);
		// Encoding runs after formatting, so the parameters are encoded together with the method
		// name.
		URL = YLPrivateEncode.encode(URL);
		// XmlParseException is not caught here; it reaches the caller.
		return XmlParse.parseAuntsInfoByUrl(URL);
	}
	
	/**
	 * 家政员信息详情
	 * @param projectId 项目ID
	 * @return AuntsInfo
	 * @throws XmlParseException
	 */
	public static AuntsInfo getStaffDetails(String staffID, String projectId) throws XmlParseException {
		String URL = "ssJZGetStaffDetails?staffID=%s&projectID=%s";
		// Arguments follow the template's order, staff id first and project id second.
		URL = String.format(URL, staffID,projectId);
		URL = YLPrivateEncode.encode(URL);
		return XmlParse.parseAuntsDetailInfoByUrl(URL);
	}
	
	/**
	 * 家政员评论列表
	 * @throws XmlParseException
	 */
	public static List<AuntsEvaluation> getStaffEvaluation(String staffID, int kind, int num, String lessThan) throws XmlParseException {
		String URL = "ssJZGetStaffEvaluation?staffID=%s&kind=%d&num=%d&lessThan=%s";
		// kind and num fill %d slots, so they must stay ints.
		URL = String.format(URL, staffID,kind,num, lessThan);
		URL = YLPrivateEncode.encode(URL);
		return XmlParse.parseAuntsEvaluationByUrl(URL);
	}
	
	/**
	 * 订单列表
	 * @param user_id	用户ID
	 * @param num	返回的订单数
	 * @param lessThan	查询的订单起始ID
	 * @param type 订单类型
	 * @throws XmlParseException
	 */
	public static List<MyOrder> getMyOrderList(String user_id, int num, String lessThan, int type) throws XmlParseException{
		String URL = "ssJZGetMyOrdersList?userID=%s&num=%d&lessThan=%s&type=%d";
		// The template puts lessThan before type, unlike the method signature, so the arguments
		// are reordered to match.
		URL = String.format(URL, user_id,num, lessThan,type);
		URL = YLPrivateEncode.encode(URL);
		return XmlParse.parseMyOrderByUrl(URL);
	}
	/**
	 * 我的订单详情
	 * @throws XmlParseException
	 */
	public static OrderDetail getOrderDetail(String user_id, String order_id) throws XmlParseException {
		String URL = "ssJZGetMyOrderDetail?userID=%s&orderID=%s";
		URL = String.format(URL, user_id, order_id);
		URL = YLPrivateEncode.encode(URL);
		return XmlParse.parseOrderDetailByUrl(URL);
	}
	/**
	 * 定制预约后阿姨列表
	 * @param order_entry_id	订单ID
	 * @param num	返回的阿姨数
	 * @param lessThan	查询的阿姨起始ID
	 * @return	家政员列表 
	 */
	public static List<AuntsInfo> getStaffListWithOrder(String order_entry_id, int num, String lessThan) throws XmlParseException {
		String URL = "ssJZGetStaffListWithOrder?orderEntryID=%s&num=%d&lessThan=%s";
		URL = String.format(URL, order_entry_id, num, lessThan);
		URL = YLPrivateEncode.encode(URL);
		// The same parser as getAvailableStaffList is used, so both methods return AuntsInfo
		// lists.
		return XmlParse.parseAuntsInfoByUrl(URL);
	}
	/**
	 * 取消我的订单
	 * @param user_id	用户ID
	 * @param order_id	订单ID
	 * @return	结果信息
	 */
	public static ResultInfo cancelMyOrder(String user_id, String order_id) throws XmlParseException{
		String URL = "ssJZCancelMyOrder?userID=%s&orderID=%s";
		URL = String.format(URL, user_id, order_id);
		URL = YLPrivateEncode.encode(URL);
		return XmlParse.parseResultByUrl(URL);
	}
	
	/**
	 * 评价阿姨服务
	 * @param order_id	订单ID
	 * @param user_id	用户ID
	 * @param grade	服务等级
	 * @param comments	评价意见
	 * @return	结果信息
	 */
	public static ResultInfo evaluateAunt(String order_id, String s_id, String user_id, int grade, String comments) {
		// The result stays null unless the server answers 200 and the reply parses, so callers
		// must handle null.
		ResultInfo result = null;
		List<Header> headList = new ArrayList<Header>();
		Header header = new BasicHeader("Content-Type", "text/plain");
		headList.add(header);
		header = new BasicHeader("X-FB-Mode", "UploadAltText");
		headList.add(header);
		// The category header tells the ssPut endpoint which operation this PUT performs.
		header = new BasicHeader("X-FB-Category", "ss_jz_comment_staff_of_order");
		headList.add(header);
		// Only the encode_password form of the user id is sent, in the X-FB-User header.
		String user_id_pw = YLPrivateEncode.encode_password(user_id);
		header = new BasicHeader("X-FB-User", user_id_pw);
		headList.add(header);
		// Ids and grade travel in this header as key=value pairs, for example order "A1", s_id "7"
		// and grade 5 give "OrderEntryID=A1&s_id=7&grade=5". The comment text goes in the body
		// instead.
		String description = "OrderEntryID="+order_id+"&s_id="+s_id+"&grade="+grade;
		header = new BasicHeader("X-FB-Description", description);
		headList.add(header);
		String url = "ssPut?";
		// Only the path is encoded here; every parameter is carried in headers or the body.
		url = YLPrivateEncode.encode(url);
		Header[] headers = new Header[headList.size()];
		headList.toArray(headers);
		try {
			// The body is encoded as UTF-8 so non-ASCII comments keep their characters. An
			// UnsupportedCharsetException from the entity is caught by the outer block.
			HttpResponse response = HttpKit.put(url, headers, new StringEntity(comments, "UTF-8"));
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				XmlResultInfoHandler xmli = new XmlResultInfoHandler();
				try {
					// A parse or stream failure is only printed and leaves result null.
					XmlParse.parse(response.getEntity().getContent(), xmli);
					result = xmli.getResultInfo();
				} catch (IllegalStateException e) {
					e.printStackTrace();
				} catch (XmlParseException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		} catch (UnsupportedCharsetException e) {
			Logger.e(TAG, "", e);
		}
		return result;
	}
	
	/**
	 * 提交订单
	 * @param user_id	用户ID
	 * @param order_info	订单信息
	 * @return	提交订单结果信息
	 * @throws XmlParseException 
	 */
	public static ResultInfo submitOrder(String user_id, OrderInfo order_info) throws XmlParseException {
		ResultInfo result = null;
		// Returns null before any network call when the user id is empty or the order is null.
		if (StringKit.isEmpty(user_id) || order_info == null) {
			return result;
		}
		String url = "ssPut?";
		List<Header> headList = new ArrayList<Header>();
		Header header = new BasicHeader("Content-Type", "text/plain");
		headList.add(header);
		header = new BasicHeader("X-FB-Mode", "UploadAltText");
		headList.add(header);
		// Overwrites the parameter, so from here on only the encoded id is used.
		user_id = YLPrivateEncode.encode_password(user_id);
		header = new BasicHeader("X-FB-User", user_id);
		headList.add(header);
		header = new BasicHeader("X-FB-Category", "ss_jz_create_order");
		headList.add(header);
		// Only the project id goes in this header; the rest of the order is sent as the XML body.
		header = new BasicHeader("X-FB-Description", "ProjectID="+order_info.getProjectId());
		headList.add(header);
		// This broad catch covers the XML building in prepareOrderInfoXml as well as the request.
		// Either failure is logged and yields null.
		try {
			Header[] headers = new Header[headList.size()];
			headers = headList.toArray(headers);
			String content = prepareOrderInfoXml(order_info);
			url = YLPrivateEncode.encode(url);
			HttpResponse response = HttpKit.put(url, headers, new StringEntity(content, "UTF-8"));
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				XmlResultInfoHandler xmli = new XmlResultInfoHandler();
				try {
					XmlParse.parse(response.getEntity().getContent(), xmli);
					result = xmli.getResultInfo();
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
		return result;
	}

	/**
	 * Builds <Result><OrderInfo>…</OrderInfo></Result> with one child per field. A string field is
	 * added only when it is non-empty, and a number only when it is above zero, so unset fields
	 * are left out rather than sent empty. Each value is wrapped in CDATA, so characters such as &
	 * and < need no escaping.
	 */
	private static String prepareOrderInfoXml(OrderInfo order_info) throws ParserConfigurationException, TransformerFactoryConfigurationError, TransformerException {
		if (order_info == null) return "";
		DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
		DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
		Document doc = dBuilder.newDocument();
		Element rootElement = doc.createElement("Result");
		Element orderInfo_element = doc.createElement("OrderInfo");
		// The child is attached to the root before the root joins the document; DOM allows either
		// order.
		rootElement.appendChild(orderInfo_element);
		doc.appendChild(rootElement);

		if (StringKit.isNotEmpty(order_info.getProjectId())) {
			Element project_element = doc.createElement("ProjectID");
			CDATASection cd = doc.createCDATASection(order_info.getProjectId());
			project_element.appendChild(cd);
			orderInfo_element.appendChild(project_element);
		}
		if (StringKit.isNotEmpty(order_info.getStaffId())) {
			Element staff_id_element = doc.createElement("StaffID");
			CDATASection cd = doc.createCDATASection(order_info.getStaffId());
			staff_id_element.appendChild(cd);
			orderInfo_element.appendChild(staff_id_element);
		}
		if (StringKit.isNotEmpty(order_info.getServiceAddress())) {
			Element service_address_element = doc.createElement("ServiceAddress");
			CDATASection cd = doc.createCDATASection(order_info.getServiceAddress());
			service_address_element.appendChild(cd);
			orderInfo_element.appendChild(service_address_element);
		}
		if (StringKit.isNotEmpty(order_info.getBabyBornAt())) {
			String baby_born_at = order_info.getBabyBornAt();
			// Strips spaces, hyphens and colons, so text shaped like "yyyy-MM-dd HH:mm" becomes
			// "yyyyMMddHHmm". replaceAll takes a regex, but these three characters have no special
			// meaning there.
			baby_born_at = baby_born_at.replaceAll(" ", "");
			baby_born_at = baby_born_at.replaceAll("-", "");
			baby_born_at = baby_born_at.replaceAll(":", "");
			Element baby_born_at_element = doc.createElement("BabyBornAt");
			CDATASection cd = doc.createCDATASection(baby_born_at);
			baby_born_at_element.appendChild(cd);
			orderInfo_element.appendChild(baby_born_at_element);
		}
		if (StringKit.isNotEmpty(order_info.getBabyPreProductionAt())) {
			String baby_pre_production_at = order_info.getBabyPreProductionAt();
			// Same normalization as BabyBornAt.
			baby_pre_production_at = baby_pre_production_at.replaceAll(" ", "");
			baby_pre_production_at = baby_pre_production_at.replaceAll("-", "");
			baby_pre_production_at = baby_pre_production_at.replaceAll(":", "");
			Element baby_pre_production_at_element = doc.createElement("BabyPreProductionAt");
			CDATASection cd = doc.createCDATASection(baby_pre_production_at);
			baby_pre_production_at_element.appendChild(cd);
			orderInfo_element.appendChild(baby_pre_production_at_element);
		}
		if (StringKit.isNotEmpty(order_info.getServiceTime())) {
			String service_time = order_info.getServiceTime();
			// Same normalization as BabyBornAt, applied to the service time.
			service_time = service_time.replaceAll(" ", "");
			service_time = service_time.replaceAll("-", "");
			service_time = service_time.replaceAll(":", "");
			Element service_time_element = doc.createElement("ServiceTime");
			CDATASection cd = doc.createCDATASection(service_time);
			service_time_element.appendChild(cd);
			orderInfo_element.appendChild(service_time_element);
		}
		// Zero or negative hours are omitted; 4 is written as the text "4".
		if (order_info.getServiceHours()>0) {
			Element service_hours_element = doc.createElement("ServiceHours");
			CDATASection cd = doc.createCDATASection(String.valueOf(order_info.getServiceHours()));
			service_hours_element.appendChild(cd);
			orderInfo_element.appendChild(service_hours_element);
		}
		// As with hours, only a positive cycle is written.
		if (order_info.getServiceCycle()>0) {
			Element service_cycle_element = doc.createElement("ServiceCycle");
			CDATASection cd = doc.createCDATASection(String.valueOf(order_info.getServiceCycle()));
			service_cycle_element.appendChild(cd);
			orderInfo_element.appendChild(service_cycle_element);
		}
		if (StringKit.isNotEmpty(order_info.getServiceType())) {
			Element service_type_element = doc.createElement("ServiceType");
			CDATASection cd = doc.createCDATASection(order_info.getServiceType());
			service_type_element.appendChild(cd);
			orderInfo_element.appendChild(service_type_element);
		}
		if (StringKit.isNotEmpty(order_info.getRemark())) {
			Element service_remark_element = doc.createElement("Remark");
			CDATASection cd = doc.createCDATASection(order_info.getRemark());
			service_remark_element.appendChild(cd);
			orderInfo_element.appendChild(service_remark_element);
		}

		OutputStream out = new ByteArrayOutputStream();
		// Only the root element is serialized, through a default Transformer with no output
		// properties set.
		DOMSource source = new DOMSource(doc.getDocumentElement());
		StreamResult result = new StreamResult(out);
		TransformerFactory tFactory = TransformerFactory.newInstance();
		Transformer transformer = tFactory.newTransformer();
		transformer.transform(source, result);
		// The bytes in the ByteArrayOutputStream are turned into a String with the platform
		// default charset.
		return out.toString();
	}

	/**
	 * Fetches the hot-area list as JSON with a plain GET and no YLPrivateEncode step. Returns null
	 * when the body is null or empty.
	 */
	public static List<HotArea> getHotArea() {

		final String host = "http://api.example:8787/";

		String url = host + "/api/v1/employee/getHotArea";

		HttpResponse response = HttpKit.get(url);

		// ResponseHelper.parseString supplies the response body as text for the empty check and
		// for Gson.
		String result = ResponseHelper.parseString(response);

		if (!TextUtils.isEmpty(result)) {
			Gson gson = new Gson();

			// The anonymous TypeToken subclass keeps the element type List<HotArea>, which Gson
			// needs because generics are erased at runtime.
			List<HotArea> areas = gson.fromJson(result,
					new TypeToken<List<HotArea>>() {
					}.getType());

			return areas;
		}

		return null;
	}

	/**
	 * Searches staff and returns the server's envelope with the typed list placed in its data.
	 * Returns null when the body is empty.
	 */
	public static YLRoRResult<List<AuntSearchInfo>> getSearchAunts(String projectID,
			String page, String residence, String workTime, String area,
			String startDate, String endDate) {

		final String host = "http://api.example:8787/";

		String localUrl = "api/v1/employee/searchStaff?projectID=%s&pageNo=%s&residence=%s&workTime=%s&area=%s&startDate=%s&endDate=%s";

		// Residence, work time and area are Base64-encoded with NO_WRAP so no line breaks enter
		// the query; "abc", for example, becomes "YWJj". The other parameters are inserted raw.
		// getBytes uses the platform default charset.
		localUrl = String.format(localUrl, projectID, page,
				Base64.encodeToString(residence.getBytes(), Base64.NO_WRAP),
				Base64.encodeToString(workTime.getBytes(), Base64.NO_WRAP),
				Base64.encodeToString(area.getBytes(), Base64.NO_WRAP),
				startDate, endDate);

		String url = host + localUrl;

		HttpResponse response = HttpKit.get(url);

		String result = ResponseHelper.parseString(response);

		if (!TextUtils.isEmpty(result)) {

			// The envelope is read first, and then the same text is parsed again to reach the list
			// with its concrete element type.
			YLRoRResult<List<AuntSearchInfo>> res = YLRoRResult.formJson(result);

			JsonParser parser = new JsonParser();

			JsonElement element = parser.parse(result);

			// The response must hold a "list" array at the top level; if it is absent, get returns
			// null and the chained call throws.
			JsonArray array = element.getAsJsonObject().get("list").getAsJsonArray();

			Gson gson = new Gson();

			List<AuntSearchInfo> aunts = gson.fromJson(array,
					new TypeToken<List<AuntSearchInfo>>() {
					}.getType());

			// Replaces whatever data formJson produced with the list that Gson built for
			// AuntSearchInfo.
			res.setData(aunts);

			return res;
		}

		return null;
	}

}
