/*
 * Gathers the app's calls to its backend as static methods that share no state apart from the log
 * tag. Most methods put a query path together, pass it through YLPrivateEncode, and hand the
 * result to an XmlParse parser that returns a typed YLResult. The write operations instead build a
 * small XML document with DOM, send it to the "ssput?" path through HttpKit.put along with X-FB-*
 * headers, and read the XML reply with XmlYLResultHandler. A second group calls JSON endpoints
 * through OkHttpRequest or HttpKit and unwraps the replies into Result or YLRoRResult, and a few
 * methods only build URL strings. Each networked call returns only after its response has been
 * read.
 */
package com.mirito.jzsz.data;

import android.graphics.Bitmap;
import android.os.Build;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.ixnelio.framework.encode.YLBase64;
import com.ixnelio.framework.kit.PreferenceKit;
import com.ixnelio.framework.kit.StringKit;
import com.ixnelio.framework.log.Logger;
import com.ixnelio.framework.net.HttpKit;
import com.ixnelio.framework.net.ResponseHelper;
import com.mirito.jzsz.MyApplication;
import com.mirito.jzsz.R;
import com.mirito.jzsz.bean.Activity;
import com.mirito.jzsz.bean.Ad;
import com.mirito.jzsz.bean.DistrictAnnouncement;
import com.mirito.jzsz.bean.DistrictIntroduction;
import com.mirito.jzsz.bean.HealthInfo;
import com.mirito.jzsz.bean.Info;
import com.mirito.jzsz.bean.InterestType;
import com.mirito.jzsz.bean.LoginInfo;
import com.mirito.jzsz.bean.Message;
import com.mirito.jzsz.bean.PushMessage;
import com.mirito.jzsz.bean.Reply;
import com.mirito.jzsz.bean.ResetPwdInfo;
import com.mirito.jzsz.bean.Result;
import com.mirito.jzsz.bean.Subdistrict;
import com.mirito.jzsz.bean.User;
import com.mirito.jzsz.bean.VolunteerStar;
import com.mirito.jzsz.bean.Vote;
import com.mirito.jzsz.bean.YLResult;
import com.mirito.jzsz.bean.YLRoRResult;
import com.mirito.jzsz.net.OkHttpRequest;
import com.mirito.jzsz.utils.ImageKit;
import com.mirito.jzsz.utils.YLPrivateEncode;
import com.mirito.jzsz.xml.XmlParse;
import com.mirito.jzsz.xml.XmlParseException;
import com.mirito.jzsz.xml.XmlYLResultHandler;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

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
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.entity.StringEntity;
import org.apache.http.message.BasicHeader;
import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class ServiceCenter {
	
	/**
	 * Log tag passed to Logger.e by the upload and post methods when they swallow an exception.
	 */
	public static final String TAG = ServiceCenter.class.getSimpleName();

	/**
	 * Builds its result locally and makes no request: result code "0" with an empty, mutable list
	 * as the payload.
	 */
	public static YLResult<List<Object>> getNewsSample() {
		YLResult<List<Object>> result = new YLResult<List<Object>>();
		result.setResultCode("0");
		result.setObject(new ArrayList<Object>());
		return result;
	}

	/**
	 * Both credentials are YLBase64-encoded before they go into the query. The relative path is
	 * then passed through YLPrivateEncode.encode, and XmlParse.parseLoginInfo gets the encoded
	 * form rather than the plain path. Parse failures surface as XmlParseException.
	 */
	public static YLResult<LoginInfo> login(String userName, String password) throws XmlParseException {
		String url = String.format("ssUserLogin?username=%s&password=%s", YLBase64.encode(userName),
				YLBase64.encode(password));
		return XmlParse.parseLoginInfo(YLPrivateEncode.encode(url));
	}

	/**
	 * Only userName is Base64-encoded here. The OAuth id goes in exactly as given, and OAuthSource
	 * is written with %d, so a source of 2 becomes "OAuthSource=2".
	 */
	public static YLResult<LoginInfo> thirdLogin(String OAuthId, int OAuthSource, String userName) throws XmlParseException {
		String url = String.format("ssUserLoginWithOAuth?OAuthID=%s&OAuthSource=%d&username=%s", OAuthId, OAuthSource,
				YLBase64.encode(userName));
		return XmlParse.parseLoginInfo(YLPrivateEncode.encode(url));
	}
	
	// 获取验证码
	public static YLResult getValidCode(String tel) throws XmlParseException {
		// The phone number is inserted unencoded. This is the only path builder in the class that
		// uses encode_for_relay instead of encode.
		String url = String.format("ssGetUserVerificationCode?phone=%s", tel);
		return XmlParse.parseResult(YLPrivateEncode.encode_for_relay(url));
	}

	// 检查手机验证码是否正确
	public static YLResult registerCheckNumberValid(String tel, String code) throws XmlParseException {
		// Phone and code both go into the query exactly as given, with no Base64 step.
		String url = String.format("ssUserCheckVerificationIsCorrect?phone=%s&code=%s", tel, code);
		return XmlParse.parseResult(YLPrivateEncode.encode(url));
	}

	// 检查用户名是否可用
	public static YLResult checkUsernameValid(String username) throws XmlParseException {
		// The name is Base64-encoded, so characters that are not plain ASCII travel inside the
		// query without further escaping here.
		String url = String.format("ssUserUsernameIsAvailable?username=%s", YLBase64.encode(username));
		return XmlParse.parseResult(YLPrivateEncode.encode(url));
	}

	// 提交新用户注册请求
	public static YLResult submitRegister(String username, String password, String tel, String validcode) throws XmlParseException {
		// Username and password are Base64-encoded, while phone and verification code are inserted
		// raw, in the order the format string lists them.
		String url = String.format("ssUserRegisterWithPhone?username=%s&password=%s&phone=%s&code=%s", YLBase64.encode(username),
				YLBase64.encode(password), tel, validcode);
		return XmlParse.parseResult(YLPrivateEncode.encode(url));
	}

	// 修改密码
	public static YLResult submitChangePassword(String userId, String oldPassword, String newPassword) throws XmlParseException {
		// userId is inserted raw; only the two passwords are Base64-encoded.
		String url = String.format("ssUserChangePassword?userID=%s&oldPassword=%s&newPassword=%s", userId,
				YLBase64.encode(oldPassword), YLBase64.encode(newPassword));
		return XmlParse.parseResult(YLPrivateEncode.encode(url));
	}

	// 获得重置密码的方式
	public static YLResult<ResetPwdInfo> getResetPwdInfo(String key) throws XmlParseException {
		// The key is Base64-encoded before it is placed in the query.
		String url = String.format("ssUserGetWaysOfResetPassword?key=%s", YLBase64.encode(key));
		return XmlParse.parseResetPwdInfo(YLPrivateEncode.encode(url));
	}
	
	// 获取我的主页
	public static YLResult<List<Info>> getSQThreadListOfSQBK(String userId, String kind, String lessThan)
			throws XmlParseException {
		// All three arguments are forwarded unchanged. A null argument turns into the literal text
		// "null" through String.format.
		String url = String.format("ssGetSQThreadListOfSQBK?userID=%s&kind=%s&lessThan=%s", userId,
				kind, lessThan);
		return XmlParse.parseInfo(YLPrivateEncode.encode(url));
	}

	// 获取我的信息
	public static YLResult<User> getUserDetailInfo(String userId) throws XmlParseException {
		String url = String.format("ssUserDetailInfo?userID=%s", userId);
		return XmlParse.parseUser(YLPrivateEncode.encode(url));
	}

	// 重置密码
	public static YLResult userResetPassword(String phone, String code, String password) throws XmlParseException {
		// Only the new password is Base64-encoded; phone and code go in raw.
		String url = String.format("ssUserResetPassword?phone=%s&code=%s&password=%s", phone, code, YLBase64.encode(password));
		return XmlParse.parseResult(YLPrivateEncode.encode(url));
	}

	// 更换或绑定手机号码
	public static YLResult userChangePhoneNumber(String oldPhone, String oldCode, String newPhone, String newCode) throws XmlParseException {
		// All four values are forwarded as given; none of them is encoded.
		String url = String.format("ssUserChangePhoneNumber?oldPhone=%s&oldCode=%s&newPhone=%s&newCode=%s",
				oldPhone, oldCode, newPhone, newCode);
		return XmlParse.parseResult(YLPrivateEncode.encode(url));
	}
	
	/**绑定手机*/
	public static YLResult userBindPhone(String userID,String phone,String code) throws XmlParseException {
		// userID, phone and code are inserted unencoded.
		String url = String.format("ssUserBindPhone?userID=%s&phone=%s&code=%s", userID,phone,code);
		return XmlParse.parseResult(YLPrivateEncode.encode(url));
	}

	// 添加我的投票
	public static YLResult addMyVote(String userID, String voteID, String itemID) throws XmlParseException {
		// Vote and item ids go in raw, and the server's verdict comes back as a plain YLResult
		// from parseResult.
		String url = String.format("ssAddMyVote?userID=%s&voteID=%s&itemID=%s", userID, voteID, itemID);
		return XmlParse.parseResult(YLPrivateEncode.encode(url));
	}

	// 添加我的收藏
	public static YLResult addMyFavoriteThread(String userID, String threadID) throws XmlParseException {
		String url = String.format("ssAddMyFavoriteThread?userID=%s&threadID=%s", userID, threadID);
		return XmlParse.parseResult(YLPrivateEncode.encode(url));
	}
	
	// 删除我的收藏
	public static YLResult deleteMyFavoriteThread(String userID, String threadID) throws XmlParseException {
		String url = String.format("ssDelMyFavoriteThread?userID=%s&threadID=%s", userID, threadID);
		return XmlParse.parseResult(YLPrivateEncode.encode(url));
	}

	// 添加我的点赞
	public static YLResult addMyLikeThread(String userID, String threadID) throws XmlParseException {
		String url = String.format("ssAddMyLikeThread?userID=%s&threadID=%s", userID, threadID);
		return XmlParse.parseResult(YLPrivateEncode.encode(url));
	}

	// 删除我的贴子
	public static YLResult deleteMyThread(String userID, String threadID) throws XmlParseException {
		String url = String.format("ssDelMyThread?userID=%s&threadID=%s", userID, threadID);
		return XmlParse.parseResult(YLPrivateEncode.encode(url));
	}

	// 删除我的回复
	public static YLResult deleteMyReply(String userID, String replyID) throws XmlParseException {
		String url = String.format("ssDelMyReply?userID=%s&replyID=%s", userID, replyID);
		return XmlParse.parseResult(YLPrivateEncode.encode(url));
	}
	
	//添加我的活动参与
	public static YLResult joinActivity(String userID,String threadID) throws XmlParseException {
		String url = String.format("ssJoinActivity?userID=%s&threadID=%s", userID,threadID);
		return XmlParse.parseResult(YLPrivateEncode.encode(url));
	}

	//添加我的便民志愿参与
	public static YLResult joinSQVolunteers(String userID) throws XmlParseException {
		String url = String.format("ssJoinSQVolunteers?userID=%s", userID);
		return XmlParse.parseResult(YLPrivateEncode.encode(url));
	}

	//上报
	public static YLResult<Void> postReport(String userId, String content, int contact_type, String contact) throws XmlParseException {
		// Stays null unless the server answers with HTTP 200 and a body that parses. So null
		// covers an empty userId (no request is sent), a missing or non-200 response, and every
		// caught exception. A non-null result can still carry a failure code from the server.
		YLResult<Void> result = null;
		if (!StringKit.isEmpty(userId)) {
			// This upload path goes through YLPrivateEncode.encode just like the query paths do,
			// but only after the headers are assembled.
			String url = "ssput?";
			
			List<Header> headList = new ArrayList<Header>();
			Header contentTypeHeader = new BasicHeader("Content-Type", "text/plain");
			headList.add(contentTypeHeader);
			
			Header modeHeader = new BasicHeader("X-FB-Mode", "UploadAltText");
			headList.add(modeHeader);
			
			// The user id is sent in the X-FB-User header after encode_password, not as the raw
			// id.
			String user_id = YLPrivateEncode.encode_password(userId);
			Header userHeader = new BasicHeader("X-FB-User", user_id);
			headList.add(userHeader);
			
			// The category header tells this report upload apart from the other uploads, which
			// reuse the same mode and path.
			Header categoryHeader = new BasicHeader("X-FB-Category", "ss_app_post_issue_report");
			headList.add(categoryHeader);
			
			// The description header is a fixed literal for this upload.
			Header descriptionHeader = new BasicHeader("X-FB-Description", "fake=");
			headList.add(descriptionHeader);

			try {
				// toArray fills the exactly sized array and returns it, so headerArray and headers
				// are the same object.
				Header[] headerArray = new Header[headList.size()];
				Header[] headers = headList.toArray(headerArray);
				// The XML body is built inside the try, so DOM or transformer failures land in the
				// outer catch and the method returns null.
				String xml = prepareReportXml(content, contact_type, contact);
				url = YLPrivateEncode.encode(url);
				HttpResponse response = HttpKit.put(url, headers, new StringEntity(xml, "UTF-8"));

				// Only a 200 response has its body parsed; for any other status the method falls
				// through and returns null.
				if (response != null && response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
					// The handler collects the parsed result code and message into a YLResult
					// whose payload type is Void.
					XmlYLResultHandler<Void> handler = new XmlYLResultHandler<Void>();
					try {
						XmlParse.parse(response.getEntity().getContent(), handler);
						result = handler.getYLResult();
					} catch (IllegalStateException e) {
						e.printStackTrace();
					} catch (XmlParseException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			} catch (Exception e) {
				// Any other exception, including a failed PUT, is logged with an empty message and
				// also leaves result null.
				Logger.e(TAG, "", e);
			}
		}
		return result;
	}
	
	/**
	 * Builds a Result > List > Info tree, wraps each field in CDATA, and serializes the root
	 * element to a string. Content is written only when it is non-empty. Contact is written
	 * whenever it is non-null, so an empty contact still produces an empty element. ContactType is
	 * written only for 0 to 6 inclusive: a value of 3 gives a ContactType of "3", while -1 or 7
	 * leaves the element out.
	 */
	private static String prepareReportXml(String content, int contact_type, String contact) throws ParserConfigurationException, TransformerFactoryConfigurationError, TransformerException {
		DocumentBuilderFactory docBuilderFactory = DocumentBuilderFactory.newInstance();
		DocumentBuilder docBuilder = docBuilderFactory.newDocumentBuilder();
		Document doc = docBuilder.newDocument();

		Element root = doc.createElement("Result");
		Element subroot = doc.createElement("List");
		Element subroot_field = doc.createElement("Info");
		// Info is attached under List before List goes under the root; the DOM accepts building
		// the tree in either order.
		subroot.appendChild(subroot_field);
		root.appendChild(subroot);
		doc.appendChild(root);

		Element e_content;
		Element e_contact;
		Element e_contact_type;
		
		//内容
		if(StringKit.isNotEmpty(content)){
			e_content = doc.createElement("Content");
			// CDATA keeps characters such as < and & in user text from being read as markup.
			e_content.appendChild(doc.createCDATASection(content));
			subroot_field.appendChild(e_content);
		}
		//联系人
		if(contact != null){
			e_contact = doc.createElement("Contact");
			e_contact.appendChild(doc.createCDATASection(contact));
			subroot_field.appendChild(e_contact);
		}
		//联系类型
		if(contact_type >= 0 && contact_type <= 6){
			e_contact_type = doc.createElement("ContactType");
			e_contact_type.appendChild(doc.createCDATASection(String.valueOf(contact_type)));
			subroot_field.appendChild(e_contact_type);
		}
		
		OutputStream outputStream = new ByteArrayOutputStream();
		// Serializing the document element rather than the document gives the same element tree.
		DOMSource domSource = new DOMSource(doc.getDocumentElement());
		StreamResult result = new StreamResult(outputStream);
		TransformerFactory tf = TransformerFactory.newInstance();
		// A transformer created without a stylesheet copies the source tree unchanged into the
		// byte stream.
		Transformer transformer = tf.newTransformer();
		transformer.transform(domSource, result);

		return outputStream.toString();
	}
	
	//更新用户信息
	public static YLResult<Void> updateUserInfo(User user,String userId) throws XmlParseException {
		YLResult<Void> result = null;
		if(user != null && !StringKit.isEmpty(userId)){
			String url = "ssput?";
			
			List<Header> headList = new ArrayList<Header>();
			Header contentTypeHeader = new BasicHeader("Content-Type", "text/plain");
			headList.add(contentTypeHeader);
			
			Header modeHeader = new BasicHeader("X-FB-Mode", "UploadAltText");
			headList.add(modeHeader);
			
			String user_id = YLPrivateEncode.encode_password(userId);
			Header userHeader = new BasicHeader("X-FB-User", user_id);
			headList.add(userHeader);
			
			Header categoryHeader = new BasicHeader("X-FB-Category", "ss_app_update_user_info");
			headList.add(categoryHeader);
			
			Header descriptionHeader = new BasicHeader("X-FB-Description", "fake=");
			headList.add(descriptionHeader);

			try {
				Header[] headerArray = new Header[headList.size()];
				Header[] headers = headList.toArray(headerArray);
				String xml = prepareXml(user);
				url = YLPrivateEncode.encode(url);
				HttpResponse response = HttpKit.put(url, headers, new StringEntity(xml, "UTF-8"));

				if (response != null && response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
					XmlYLResultHandler<Void> handler = new XmlYLResultHandler<Void>();
					try {
						XmlParse.parse(response.getEntity().getContent(), handler);
						result = handler.getYLResult();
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
		}
		return result;
	}
	
	/**
	 * Copies each non-empty user field into its own CDATA element under Info; empty or null fields
	 * are left out, so the body only lists the fields being sent. For example, a user whose only
	 * non-empty field is the nickname produces an Info holding just Nickname. A null user returns
	 * an empty string.
	 */
	private static String prepareXml(User user) throws ParserConfigurationException, TransformerFactoryConfigurationError, TransformerException {
		String xml = "";
		if(user != null){
			DocumentBuilderFactory docBuilderFactory = DocumentBuilderFactory.newInstance();
			DocumentBuilder docBuilder = docBuilderFactory.newDocumentBuilder();
			Document doc = docBuilder.newDocument();

			Element root = doc.createElement("Result");
			Element subroot = doc.createElement("List");
			Element subroot_field = doc.createElement("Info");
			subroot.appendChild(subroot_field);
			root.appendChild(subroot);
			doc.appendChild(root);

			// A single Element variable is reused for every optional field, because each one is
			// appended before the variable is reassigned.
			Element element;

			if(StringKit.isNotEmpty(user.getUsername())){
				element = doc.createElement("Username");
				element.appendChild(doc.createCDATASection(user.getUsername()));
				subroot_field.appendChild(element);
			}

			if(StringKit.isNotEmpty(user.getPhoto())){
				element = doc.createElement("Photo");
				element.appendChild(doc.createCDATASection(user.getPhoto()));
				subroot_field.appendChild(element);
			}

			if(StringKit.isNotEmpty(user.getGender())){
				element = doc.createElement("Gender");
				element.appendChild(doc.createCDATASection(user.getGender()));
				subroot_field.appendChild(element);
			}

			if(StringKit.isNotEmpty(user.getNickname())){
				element = doc.createElement("Nickname");
				element.appendChild(doc.createCDATASection(user.getNickname()));
				subroot_field.appendChild(element);
			}

			if(StringKit.isNotEmpty(user.getAddress())){
				element = doc.createElement("Address");
				element.appendChild(doc.createCDATASection(user.getAddress()));
				subroot_field.appendChild(element);
			}
			
			// The subdistrict id is written under the element name DistrictID, not under a name
			// that matches the getter.
			if(StringKit.isNotEmpty(user.getSubdistrictID())){
				element = doc.createElement("DistrictID");
				element.appendChild(doc.createCDATASection(user.getSubdistrictID()));
				subroot_field.appendChild(element);
			}
			
			OutputStream outputStream = new ByteArrayOutputStream();
			DOMSource domSource = new DOMSource(doc.getDocumentElement());
			StreamResult result = new StreamResult(outputStream);
			TransformerFactory tf = TransformerFactory.newInstance();
			Transformer transformer = tf.newTransformer();
			transformer.transform(domSource, result);
			xml = outputStream.toString();
		}
		return xml;
	}
	
	//上传图片
	public static boolean uploadPicture(String user_id, String filename, String filepath){
		// The image at filepath is compressed and rotated by ImageKit before it is turned into
		// bytes.
		Bitmap b = ImageKit.compressAndAutoRotateBitmap(filepath);
		byte[] bytes = null;
		try {
			// If the conversion throws, the error is logged and bytes stays null, so the byte
			// overload then returns false without sending a request.
			bytes = ImageKit.bitmapToBytes(b);
		} catch (Exception e1) {
			Logger.e(TAG, "", e1);
		}
		return uploadPicture(user_id, filename, bytes);
	}
	
	//上传图片
	public static boolean uploadPicture(String user_id, String filename, byte[] bytes){
		boolean success = false;
		// All four conditions must hold for anything to be sent: non-null and non-empty bytes, a
		// non-empty user id and a non-empty filename. Otherwise the method returns false.
		if(bytes != null && bytes.length != 0 && !StringKit.isEmpty(user_id) && !StringKit.isEmpty(filename)){
			String url = "ssput?";
			
			List<Header> headList = new ArrayList<Header>();
			// The JPEG content type and the UploadPicture mode set this request apart from the
			// text uploads, which use text/plain and UploadAltText.
			Header contentTypeHeader = new BasicHeader("Content-Type", "image/jpg");
			headList.add(contentTypeHeader);
			
			Header modeHeader = new BasicHeader("X-FB-Mode", "UploadPicture");
			headList.add(modeHeader);
			
			String encodeUserId = YLPrivateEncode.encode_password(user_id);
			Header userHeader = new BasicHeader("X-FB-User", encodeUserId);
			headList.add(userHeader);
			
			// The filename travels only in this metadata header; the request body holds nothing
			// but the image bytes.
			Header filenameHeader = new BasicHeader("X-FB-UploadPicture.meta.filename", filename);
			headList.add(filenameHeader);

			try {
				Header[] headerArray = new Header[headList.size()];
				Header[] headers = headList.toArray(headerArray);
				url = YLPrivateEncode.encode(url);
				// The raw bytes are the whole request body, sent through a ByteArrayEntity.
				HttpResponse response = HttpKit.put(url, headers, new ByteArrayEntity(bytes));

				// Success depends only on HTTP 200; the response body is not read here.
				if (response != null && response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
					success = true;
				}
			} catch (Exception e) {
				Logger.e(TAG, "", e);
			}
		}
		return success;
	}

	// 获取辖区街道列表
	public static YLResult<List<Subdistrict>> getSubdistrictList(String district) throws XmlParseException {
		// The district value is forwarded unencoded, and parseSubdistrict turns the reply into a
		// list.
		String url = String.format("ssGetSubdistrictList?district=%s", district);
		return XmlParse.parseSubdistrict(YLPrivateEncode.encode(url));
	}

	// 获取首页置顶
	public static YLResult<List<Info>> getMainPageUpThreadList(String userId) throws XmlParseException {
		String url = String.format("ssGetMainPageUpThreadList?userID=%s", userId);
		return XmlParse.parseInfo(YLPrivateEncode.encode(url));
	}

	// 获取首页列表
	public static YLResult<List<Info>> getMainPageDownThreadList(String userId, String lessThan) throws XmlParseException {
		String url = String.format("ssGetMainPageDownThreadList?userID=%s&lessThan=%s", userId, lessThan);
		return XmlParse.parseInfo(YLPrivateEncode.encode(url));
	}

	// 获取版块置顶帖子列表
	public static YLResult<List<Info>> getTopThreadListOfForum(String userId, int forumID) throws XmlParseException {
		// forumID is written with %d, so forum 5 becomes "forumID=5".
		String url = String.format("ssGetTopThreadListOfForum?userID=%s&forumID=%d", userId, forumID);
		return XmlParse.parseInfo(YLPrivateEncode.encode(url));
	}

	// 获取辖区介绍, 政务动态, 便民
	public static YLResult<DistrictIntroduction> getDistrictIntroduction(String district) throws XmlParseException {
		// One call returns a single DistrictIntroduction object rather than a list.
		String url = String.format("ssGetDistrictIntroduction?district=%s", district);
		return XmlParse.parseDistrictIntroduction(YLPrivateEncode.encode(url));
	}

	// 获取辖区公告
	public static YLResult<List<DistrictAnnouncement>> getDistrictAnnouncements(String district) throws XmlParseException {
		String url = String.format("ssGetDistrictAnnouncements?district=%s", district);
		return XmlParse.parseDistrictAnnouncement(YLPrivateEncode.encode(url));
	}

	// 获取志愿领军星
	public static YLResult<List<VolunteerStar>> getSQVolunteerStars(String userID) throws XmlParseException {
		String url = String.format("ssGetSQVolunteerStars?userID=%s", userID);
		return XmlParse.parseVolunteerStars(YLPrivateEncode.encode(url));
	}

	// 获取互动交流的贴子列表
	public static YLResult<List<Info>> getSQThreadListOfSSP(String userId, String districtID, String threadID) throws XmlParseException {
		// The third argument, named threadID here, fills the lessThan query parameter.
		String url = String.format("ssGetSQThreadListOfSSP?userID=%s&districtID=%s&lessThan=%s", userId, districtID, threadID);
		return XmlParse.parseInfo(YLPrivateEncode.encode(url));
	}

	//发送回复
	public static YLResult<Void> sendReply(String threadID, String replyToId, String content, float stars, String userId, String category) throws XmlParseException {
		// Requires non-empty replyToId and userId; otherwise it returns null without sending. The
		// response is handled the same way as in postReport: null unless HTTP 200 and a parse that
		// succeeds.
		YLResult<Void> result = null;
		if(!StringKit.isEmpty(replyToId) && !StringKit.isEmpty(userId)){
			String url = "ssput?";
			
			List<Header> headList = new ArrayList<Header>();
			Header contentTypeHeader = new BasicHeader("Content-Type", "text/plain");
			headList.add(contentTypeHeader);
			
			Header modeHeader = new BasicHeader("X-FB-Mode", "UploadAltText");
			headList.add(modeHeader);
			
			String user_id = YLPrivateEncode.encode_password(userId);
			Header userHeader = new BasicHeader("X-FB-User", user_id);
			headList.add(userHeader);
			
			// The category header comes from the caller, so one method can serve several reply
			// kinds.
			Header categoryHeader = new BasicHeader("X-FB-Category", category);
			headList.add(categoryHeader);
			
			// The thread id is joined to the description by string concatenation, so a null
			// threadID is sent as the text "ThreadID=null".
			Header descriptionHeader = new BasicHeader("X-FB-Description", "ThreadID=" + threadID);
			headList.add(descriptionHeader);

			try {
				Header[] headerArray = new Header[headList.size()];
				Header[] headers = headList.toArray(headerArray);
				// The reply body comes from prepareReplyXml; stars is always included.
				String xml = prepareReplyXml(replyToId, content, stars);
				url = YLPrivateEncode.encode(url);
				HttpResponse response = HttpKit.put(url, headers, new StringEntity(xml, "UTF-8"));

				if (response != null && response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
					XmlYLResultHandler<Void> handler = new XmlYLResultHandler<Void>();
					try {
						XmlParse.parse(response.getEntity().getContent(), handler);
						result = handler.getYLResult();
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
		}
		return result;
	}
	
	/**
	 * ReplyToID and Content are written only when non-empty. Stars is always written as
	 * String.valueOf(float), so 4 becomes "4.0" and 3.5f becomes "3.5".
	 */
	private static String prepareReplyXml(String replyToId, String content, float stars) throws ParserConfigurationException, TransformerFactoryConfigurationError, TransformerException {
		DocumentBuilderFactory docBuilderFactory = DocumentBuilderFactory.newInstance();
		DocumentBuilder docBuilder = docBuilderFactory.newDocumentBuilder();
		Document doc = docBuilder.newDocument();

		Element root = doc.createElement("Result");
		Element subroot = doc.createElement("List");
		Element subroot_field = doc.createElement("Info");
		subroot.appendChild(subroot_field);
		root.appendChild(subroot);
		doc.appendChild(root);

		Element element;

		if(StringKit.isNotEmpty(replyToId)){
			element = doc.createElement("ReplyToID");
			element.appendChild(doc.createCDATASection(replyToId));
			subroot_field.appendChild(element);
		}

		if(StringKit.isNotEmpty(content)){
			element = doc.createElement("Content");
			element.appendChild(doc.createCDATASection(content));
			subroot_field.appendChild(element);
		}

		element = doc.createElement("Stars");
		element.appendChild(doc.createCDATASection(String.valueOf(stars)));
		subroot_field.appendChild(element);
		
		OutputStream outputStream = new ByteArrayOutputStream();
		DOMSource domSource = new DOMSource(doc.getDocumentElement());
		StreamResult result = new StreamResult(outputStream);
		TransformerFactory tf = TransformerFactory.newInstance();
		Transformer transformer = tf.newTransformer();
		transformer.transform(domSource, result);
		return outputStream.toString();
	}
	
	/**
	 * Only userId is checked before sending. Title, location, attachment and content are all
	 * optional and are filtered inside prepareInfoXml. The result follows the same rules as in
	 * postReport.
	 */
	public static YLResult<Void> sendInfo(String userId, int forumID, String title, int lat, int lon, String location, String attachment, String content, String category) throws XmlParseException {
		YLResult<Void> result = null;
		if(!StringKit.isEmpty(userId)){
			String url = "ssput?";
			
			List<Header> headList = new ArrayList<Header>();
			Header contentTypeHeader = new BasicHeader("Content-Type", "text/plain");
			headList.add(contentTypeHeader);
			
			Header modeHeader = new BasicHeader("X-FB-Mode", "UploadAltText");
			headList.add(modeHeader);
			
			String user_id = YLPrivateEncode.encode_password(userId);
			Header userHeader = new BasicHeader("X-FB-User", user_id);
			headList.add(userHeader);
			
			Header categoryHeader = new BasicHeader("X-FB-Category", category);
			headList.add(categoryHeader);
			
			// The forum id goes in the description header, not the body: forum 12 gives
			// "forum=12".
			Header descriptionHeader = new BasicHeader("X-FB-Description", "forum=" + forumID);
			headList.add(descriptionHeader);

			try {
				Header[] headerArray = new Header[headList.size()];
				Header[] headers = headList.toArray(headerArray);
				String xml = prepareInfoXml(title, lat, lon, location, attachment, content);
				url = YLPrivateEncode.encode(url);
				HttpResponse response = HttpKit.put(url, headers, new StringEntity(xml, "UTF-8"));

				if (response != null && response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
					XmlYLResultHandler<Void> handler = new XmlYLResultHandler<Void>();
					try {
						XmlParse.parse(response.getEntity().getContent(), handler);
						result = handler.getYLResult();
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
		}
		return result;
	}
	
	/**
	 * Lat and Lon are integers and are written only when they are non-zero, so an exact 0
	 * coordinate is left out of the body. A lat of 30123456 is written as "30123456". The string
	 * fields are written only when non-empty, in the order Title, Lat, Lon, Location, Attachment,
	 * Content.
	 */
	private static String prepareInfoXml(String title, int lat, int lon, String location, String attachment, String content) throws ParserConfigurationException, TransformerFactoryConfigurationError, TransformerException {
		DocumentBuilderFactory docBuilderFactory = DocumentBuilderFactory.newInstance();
		DocumentBuilder docBuilder = docBuilderFactory.newDocumentBuilder();
		Document doc = docBuilder.newDocument();

		Element root = doc.createElement("Result");
		Element subroot = doc.createElement("List");
		Element subroot_field = doc.createElement("Info");
		subroot.appendChild(subroot_field);
		root.appendChild(subroot);
		doc.appendChild(root);

		Element element;

		if(StringKit.isNotEmpty(title)){
			element = doc.createElement("Title");
			element.appendChild(doc.createCDATASection(title));
			subroot_field.appendChild(element);
		}

		if(lat != 0){
			element = doc.createElement("Lat");
			element.appendChild(doc.createCDATASection(String.valueOf(lat)));
			subroot_field.appendChild(element);
		}

		if(lon != 0){
			element = doc.createElement("Lon");
			element.appendChild(doc.createCDATASection(String.valueOf(lon)));
			subroot_field.appendChild(element);
		}

		if(StringKit.isNotEmpty(location)){
			element = doc.createElement("Location");
			element.appendChild(doc.createCDATASection(location));
			subroot_field.appendChild(element);
		}
		
		if(StringKit.isNotEmpty(attachment)){
			element = doc.createElement("Attachment");
			element.appendChild(doc.createCDATASection(attachment));
			subroot_field.appendChild(element);
		}
		
		if(StringKit.isNotEmpty(content)){
			element = doc.createElement("Content");
			element.appendChild(doc.createCDATASection(content));
			subroot_field.appendChild(element);
		}
		
		OutputStream outputStream = new ByteArrayOutputStream();
		DOMSource domSource = new DOMSource(doc.getDocumentElement());
		StreamResult result = new StreamResult(outputStream);
		TransformerFactory tf = TransformerFactory.newInstance();
		Transformer transformer = tf.newTransformer();
		transformer.transform(domSource, result);
		return outputStream.toString();
	}

	// 获取“故事百姓”－议事厅帖子列表（共用）
	public static YLResult<List<Info>> getSQThreadListOfGZBX(String userId, String lessThan) throws XmlParseException {
		String url = String.format("ssGetSQThreadListOfGZBX?userID=%s&lessThan=%s", userId, lessThan);
		return XmlParse.parseInfo(YLPrivateEncode.encode(url));
	}

	// 获取志愿者百姓帖子列表（共用）
	public static YLResult<List<Info>> getSQThreadListOfVolunteers(String userId, String lessThan) throws XmlParseException {
		String url = String.format("ssGetSQThreadListOfVolunteers?userID=%s&lessThan=%s", userId, lessThan);
		return XmlParse.parseInfo(YLPrivateEncode.encode(url));
	}

	// 获取回复列表
	public static YLResult<List<Reply>> getReplyList(String userId, String threadID, String replyID) throws XmlParseException {
		// The replyID argument fills the lessThan query parameter.
		String url = String.format("ssGetReplyList?userID=%s&threadID=%s&lessThan=%s", userId,threadID, replyID);
		return XmlParse.parseReply(YLPrivateEncode.encode(url));
	}

	// 获取全部回复列表
	public static YLResult<List<Reply>> getReplyListAll(String userId, String threadID) throws XmlParseException {
		// Same reply parser as getReplyList, but with no lessThan parameter in the query.
		String url = String.format("ssGetReplyListAll?userID=%s&threadID=%s", userId, threadID);
		return XmlParse.parseReply(YLPrivateEncode.encode(url));
	}
	
	//阳光社区-公共广告的列表
	public static YLResult<List<Info>> getSQThreadListOfPASQGG(String userId, String lessThan) throws XmlParseException {
		String url = String.format("ssGetSQThreadListOfPASQGG?userID=%s&lessThan=%s", userId, lessThan);
		return XmlParse.parseInfo(YLPrivateEncode.encode(url));
	}
	
	//阳光社区-评价列表
	public static YLResult<List<Info>> getSQThreadListOfPASQPJ(String userId, String lessThan) throws XmlParseException {
		String url = String.format("ssGetSQThreadListOfPASQPJ?userID=%s&lessThan=%s", userId, lessThan);
		return XmlParse.parseInfo(YLPrivateEncode.encode(url));
	}
	
	//获取贴子详情
	public static YLResult<List<Info>> getThreadDetail(String userId, String threadID) throws XmlParseException {
		String url = String.format("ssGetThreadDetail?userID=%s&threadID=%s", userId, threadID);
		return XmlParse.parseInfo(YLPrivateEncode.encode(url));
	}
	
	//获取“阳光社区-有你说”列表
	public static YLResult<List<Info>> getSQThreadListOfYST(String userId, String lessThan) throws XmlParseException {
		String url = String.format("ssGetSQThreadListOfYST?userID=%s&lessThan=%s", userId, lessThan);
		return XmlParse.parseInfo(YLPrivateEncode.encode(url));
	}
	
	// 获取“投票议事”投票详情
	public static YLResult<List<Vote>> getThreadVoteDetail(String userId, String threadID) throws XmlParseException {
		String url = String.format("ssGetThreadVoteDetail?userID=%s&threadID=%s", userId, threadID);
		// Detail and result queries share parseVote and differ only in the endpoint name.
		return XmlParse.parseVote(YLPrivateEncode.encode(url));
	}
	
	// 查询投票结果
	public static YLResult<List<Vote>> getThreadVoteResult(String userId, String threadID) throws XmlParseException {
		String url = String.format("ssGetThreadVoteResult?userID=%s&threadID=%s", userId, threadID);
		return XmlParse.parseVote(YLPrivateEncode.encode(url));
	}
	
	//获取活动的详情
	public static YLResult<List<Activity>> getActivityThreadDetails(String userId,String threadID) throws XmlParseException {
		String url = String.format("ssGetActivityThreadDetails?userID=%s&threadID=%s", userId, threadID);
		// The reply is parsed into a list of Activity objects even though one thread id is
		// requested.
		return XmlParse.parseActivity(YLPrivateEncode.encode(url));
	}
	
	//好邻居百姓天使帖子列表（共用）
	public static YLResult<List<Info>> getJZSZThreadListOfSHP(String userId, String lessThan) throws XmlParseException {
		String url = String.format("ssGetJZSZThreadListOfSHP?userID=%s&lessThan=%s", userId, lessThan);
		return XmlParse.parseInfo(YLPrivateEncode.encode(url));
	}
	
	public static YLResult<List<Info>> getJZSZThreadListOfSGL(String userId, String lessThan) throws XmlParseException {
		String url = String.format("ssGetJZSZThreadListOfSGL?userID=%s&lessThan=%s", userId, lessThan);
		return XmlParse.parseInfo(YLPrivateEncode.encode(url));
	}
	
	//获取“好儿郎爱心基地”分页列表
	public static YLResult<List<Info>> getJZSZThreadListOfHDY(String userId, String lessThan) throws XmlParseException {
		String url = String.format("ssGetJZSZThreadListOfHDY?userID=%s&lessThan=%s", userId, lessThan);
		return XmlParse.parseInfo(YLPrivateEncode.encode(url));
	}
	
	//获取社区模式群组帖子列表
	public static YLResult<List<Info>> getQZThreadListXQ(String userId, int forumID, String lessThan) throws XmlParseException {
		// forumID uses %d while lessThan stays a string.
		String url = String.format("ssGetQZThreadListXQ?userID=%s&forumID=%d&lessThan=%s", userId, forumID, lessThan);
		return XmlParse.parseInfo(YLPrivateEncode.encode(url));
	}
	
	//获取社区模式群组兴趣分类
	public static YLResult<List<InterestType>> getQZSubforumListXQ(String userId, int lessThan) throws XmlParseException {
		// lessThan is an int here and is formatted with %d, unlike the string lessThan used by the
		// thread list methods.
		String url = String.format("ssGetQZSubforumListXQ?userID=%s&lessThan=%d", userId, lessThan);
		return XmlParse.parseInterestType(YLPrivateEncode.encode(url));
	}
	
	//获取已加入社区模式群组兴趣分类
	public static YLResult<List<InterestType>> getQZMyJoinedSubforumListXQ(String userId, int lessThan) throws XmlParseException {
		String url = String.format("ssGetQZMyJoinedSubforumListXQ?userID=%s&lessThan=%d", userId, lessThan);
		return XmlParse.parseInterestType(YLPrivateEncode.encode(url));
	}
	
	//获取最新兴趣社区帖子
	public static YLResult<List<Info>> getQZLatestThreadListXQ(String userId, String lessThan) throws XmlParseException {
		String url = String.format("ssGetQZLatestThreadListXQ?userID=%s&lessThan=%s", userId, lessThan);
		return XmlParse.parseInfo(YLPrivateEncode.encode(url));
	}
	
	//加入兴趣社区
	public static YLResult<Void> joinQZSubforumXQ(String userID, int forumID) throws XmlParseException {
		String url = String.format("ssJoinQZSubforumXQ?userID=%s&forumID=%d", userID, forumID);
		// The server's result is parsed into a YLResult with a Void payload; nothing beyond the
		// status is expected.
		return XmlParse.parseResult(YLPrivateEncode.encode(url));
	}

	//退出我加入的兴趣社区
	public static YLResult<Void> quitQZSubforumXQ(String userID, int forumID) throws XmlParseException {
		// forumID is formatted with %d; the query key is sent exactly as spelled in the format
		// string.
		String url = String.format("ssQuitQZSubforumXQ?userID=%s&froumID=%d", userID, forumID);
		return XmlParse.parseResult(YLPrivateEncode.encode(url));
	}
	
	/**
	 * Makes no request and only fills the thread id into the share-page template; a null id
	 * becomes the text "null". getPushMessageDetailUrl uses the same template.
	 */
	public static String getNewsDetailUrl(String threadId){
		String url = "http://service.example:8787/app_views/share/tie?threadID=%s&app=1";
		return String.format(url, threadId);
	}
	
	public static String getPushMessageDetailUrl(String threadId){
		String url = "http://service.example:8787/app_views/share/tie?threadID=%s&app=1";
		return String.format(url, threadId);
	}
	
	/** 发送留言 */
	public static Result sendMessage(String sToken, String sContent) throws IOException {
		String url = "http://service.example:8787/api/v1/deal_with_consultations/DealwithUser";
		
		Map<String, String> params = new HashMap<String, String>();
		params.put("uuid", sToken);
		params.put("content", sContent);
		
		String response = new OkHttpRequest.Builder()
				.url(url)
				.params(params)
				.executeString();
		Logger.d("leo", "resp[" + response + "]");
		Result result = null;
		if(!TextUtils.isEmpty(response)){
			result = Result.fromJson(response);
		}
		return result;
	}
	
	/** 获取我的留言 */
	public static Result<List<Message>> getMyMessages(String token, int mid) throws IOException{
		String url = "http://service.example:8787/api/v1/deal_with_consultations/GetConsultationInfo";
		String response = new OkHttpRequest.Builder()
				.url(url)
				.param("uuid", token)
				.param("mid", mid)
				.executeString();
		Logger.d("leo", "resp[" + response + "]");
		Result<List<Message>> result = null;
		if(!TextUtils.isEmpty(response)){
			result = Message.parse(response);
		}
		return result;
	}
	
	/** 注册推送设备 */
	public static Result registerDevice() throws IOException{
		String url = "http://service.example:8787/api/v1/push_messages/pnRegisterDevice";
		// IdentityHashMap compares keys by reference. Every key below is a different literal, so
		// all eleven entries are kept.
		Map<String, String> params = new IdentityHashMap<String, String>();
		// The device's UDID from the application is sent as the registration token.
		params.put("token", MyApplication.getInstance().getUDID());
		params.put("deviceType", "android");
		// deviceName and deviceModel both carry Build.MODEL, and deviceVersion and appVersion both
		// carry the app version.
		params.put("deviceName", Build.MODEL);
		params.put("deviceVersion", MyApplication.getInstance().getAppVersion());
		params.put("deviceModel", Build.MODEL);
		params.put("appName", MyApplication.getInstance().getApplicationContext().getString(R.string.app_name));
		params.put("appVersion", MyApplication.getInstance().getAppVersion());
		params.put("developMode", "production");
		// Badge, alert and sound flags are all sent as "0".
		params.put("pushBadge", "0");
		params.put("pushAlert", "0");
		params.put("pushSound", "0");
		
		String response = new OkHttpRequest.Builder()
				.url(url)
				.params(params)
				.executeString();
		Result result = null;
		if(!TextUtils.isEmpty(response)){
			result = Result.fromJson(response);
		}
		return result;
	}
	
	/**
	 * Sends the device token and user token as given and parses only the Result envelope of the
	 * reply.
	 */
	public static Result bindDevice(String deviceToken, String userToken) throws IOException{
		String url = "http://service.example:8787/api/v1/push_messages/pnBindDevice";
		String response = new OkHttpRequest.Builder()
				.url(url)
				.param("device_token", deviceToken)
				.param("user_token", userToken)
				.executeString();
		Result result = null;
		if(!TextUtils.isEmpty(response)){
			result = Result.fromJson(response);
		}
		return result;
	}
	
	/**
	 * Takes no arguments: the device token comes from the application's UDID and the user token
	 * from the stored PREFERENCE_USER_ID preference.
	 */
	public static Result unBindDevice() throws IOException{
		String url = "http://service.example:8787/api/v1/push_messages/pnUnBindDevice";
		String response = new OkHttpRequest.Builder()
				.url(url)
				.param("device_token", MyApplication.getInstance().getUDID())
				.param("user_token", PreferenceKit.getString(MyApplication.getMyInstance(), "PREFERENCE_USER_ID"))
				.executeString();
		Result result = null;
		if(!TextUtils.isEmpty(response)){
			result = Result.fromJson(response);
		}
		return result;
	}
	
	/** 获取与自己相关的PUSH消息 */
	public static Result<List<PushMessage>> getPushMessage(String deviceToken, String userToken) throws IOException{
		String url = "http://service.example:8787/api/v1/push_messages/pnGetAndroidPushMessageList";
		String response = new OkHttpRequest.Builder()
				.url(url)
				.param("device_token", deviceToken)
				.param("user_token", userToken)
				.executeString();
		Result<List<PushMessage>> result = null;
		if(!TextUtils.isEmpty(response)){
			result = Result.fromJson(response);
			JsonArray arr = new JsonParser().parse(response).getAsJsonObject().getAsJsonArray("list");
			List<PushMessage> list = new Gson().fromJson(arr, new TypeToken<List<PushMessage>>(){}.getType());
			result.setData(list);
		}
		return result;
	}
	
	/** 获取动态信息中最新的一条信息 */
	public static YLRoRResult getPostsInfo(String userId, int forumId) throws JSONException {
		String url = "http://service.example:8787/api/v1/forumThread/getForumLatestID?uid=%s&forumID=%s";
		String absUrl = String.format(url, userId, forumId);
		Logger.d("leo", "absUrl:" + absUrl);
		HttpResponse response = HttpKit.get(absUrl);
		String resp = ResponseHelper.parseString(response);
		Logger.d("leo", "getPostsInfo:" + resp);
		YLRoRResult result = null;
		if(!TextUtils.isEmpty(resp)){
			result = YLRoRResult.formJson(resp);
			int latestId = new JSONObject(resp).optInt("latest_id");
			result.setData(latestId);
		}
		return result;
	}
	
	//获取健康资讯信息
	public static YLRoRResult <List<HealthInfo>> getHealthInfoList(String userId, int page) throws JSONException {
		String url = "http://service.example:8787/api/v1/medicalHealth/getHealthInfoList?uid=%s&pageNo=%s";
		String absUrl = String.format(url, userId, page);
		HttpResponse response = HttpKit.get(absUrl);
		String resp = ResponseHelper.parseString(response);
		YLRoRResult <List<HealthInfo>> result = null;
		if(!TextUtils.isEmpty(resp)){
			result = YLRoRResult.formJson(resp);
			JsonArray arr = new JsonParser().parse(resp).getAsJsonObject().getAsJsonArray("result");
			List<HealthInfo> infoList = new Gson().fromJson(arr, new TypeToken<List<HealthInfo>>(){}.getType());
			result.setData(infoList);
		}
		return result;
	}
	
	//支付接口，获取支付凭据
	public static YLRoRResult pay(String userId, String shoppingOrderId, String channel) throws Exception{
		String url = "http://service.example:8787/api/v1/pingpp_orders/pay";
		String response = new OkHttpRequest.Builder()
				.url(url)
				.param("uid", userId)
				.param("shopping_order_id", shoppingOrderId)
				.param("channel", channel)
				.executeString();
		YLRoRResult result = null;
		if(!TextUtils.isEmpty(response)){
			result = YLRoRResult.formJson(response);
			JSONObject charge = new JSONObject(response).optJSONObject("result");
			result.setData(charge);
		}
		return result;
	}
	
	/** 家政服务人员详情链接 */
	public static String getAuntDetailUrl(int projectId, String staffId){
		// Makes no request: projectId is formatted with %d and staffId with %s into the staff
		// detail page URL.
		return String.format("http://service.example:8787/app_views/house_keeping/staff_show?projectID=%d&staffID=%s", projectId, staffId);
	}
	
	//判断用户是否有抵用券
	public static YLRoRResult hasDiscount(String userId) throws Exception{
		String url = "http://service.example:8787/api/v1/has_get_discount";
		String response = new OkHttpRequest.Builder()
				.url(url)
				.param("uid", userId)
				.executeString();
		YLRoRResult result = null;
		if(!TextUtils.isEmpty(response)){
			result = YLRoRResult.formJson(response);
		}
		return result;
	}
	
	// 获取广告接口
	public static List<Ad> getHomeAds() {
		String url = "http://service.example:8787/api/v1/ads";
		List<Ad> list = null; 
		try {
			String response = HttpKit.getStringResponse(url);
			list = Ad.formJsonArray(new JSONObject(response).getJSONArray("list"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}
	
	//获取网络资源的真实路径
	public static String getRoRResource(String partUrl){
		// Prefixes partUrl with the server root, which already ends in a slash, so a partUrl that
		// starts with "/" produces a double slash.
		return "http://service.example:8787/" + partUrl;
	}
	
	//获取404
	public static String getError(){
		// Points at the 404.html file bundled in the app's assets, for a local error page.
		return "file:///android_asset/404.html";
	}
	
}
