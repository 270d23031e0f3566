/*
 * Builds requests for the medical topic service and turns the replies into beans. Each read method
 * formats a relative request string with its query parameters, passes it through
 * YLPrivateEncode.encode and hands the result to an XmlParse method that returns posts, replies,
 * doctor info or a YLResult; parse failures reach the caller as XmlParseException. The two write
 * methods, sendReply and sendInfo, instead PUT a text body with X-FB-* headers to an encoded
 * "ssput" request and read the response through an XmlYLResultHandler, returning null when
 * anything fails. All members are static and share no state beyond the log tag.
 */
package com.mirito.jzsz.data;

import android.util.Base64;

import com.ixnelio.framework.kit.StringKit;
import com.ixnelio.framework.log.Logger;
import com.ixnelio.framework.net.HttpKit;
import com.mirito.jzsz.bean.DoctorInfo;
import com.mirito.jzsz.bean.MedicPost;
import com.mirito.jzsz.bean.MedicPostReply;
import com.mirito.jzsz.bean.YLResult;
import com.mirito.jzsz.utils.YLPrivateEncode;
import com.mirito.jzsz.xml.XmlParse;
import com.mirito.jzsz.xml.XmlParseException;
import com.mirito.jzsz.xml.XmlYLResultHandler;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.UnsupportedCharsetException;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.Result;
import javax.xml.transform.Source;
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

public class MedicServiceCenter {
    private static final String TAG = MedicServiceCenter.class.getSimpleName();

    /**
     * 话题练得帖子列表
     * 
     * @param tagId
     * @param lessThan
     * @return
     * @throws XmlParseException
     */
    public static List<MedicPost> getMedicTagMessageList(String userId, String tagId, String lessThan)
            throws XmlParseException {
        // String.format writes a null argument as the text "null", so userId, tagId and lessThan
        // go out exactly as given here, unlike the later methods that swap a null userId for an
        // empty string.
        String urlStr = String.format("ssYLGetTagMessageListV2?userID=%s&tagID=%s&lessThan=%s", userId, tagId, lessThan);
        String url = YLPrivateEncode.encode(urlStr);

        // Only the encoded URL is passed on, so any XmlParseException this parser throws
        // propagates unchanged to the caller.
        return XmlParse.parseMedicPost(url);
    }

    /**
     * 医生发布过的帖子
     * 
     * @param userId
     * @param doctorUserId
     * @param lessThan
     * @return
     * @throws XmlParseException
     */
    public static List<MedicPost> getDoctorPostedMessageList(String userId, String doctorUserId, String lessThan)
            throws XmlParseException {
        // Same pattern as the tag list, with the doctor's id sent as teacherUserID; the response
        // goes through the same post parser as getMedicTagMessageList.
        String urlStr = String.format("ssYLGetAppointedTeacherMessageListV2?userID=%s&teacherUserID=%s&lessThan=%s",
                userId, doctorUserId, lessThan);
        String url = YLPrivateEncode.encode(urlStr);

        return XmlParse.parseMedicPost(url);
    }

    /**
     * 专家列表
     * 
     * @param userId
     * @param lessThan
     * @return
     * @throws XmlParseException
     */
    public static List<DoctorInfo> getDoctorList(String userId, String lessThan) throws XmlParseException {
        String urlStr = String.format("ssYLGetTeacherListV2?userID=%s&lessThan=%s", userId, lessThan);
        String url = YLPrivateEncode.encode(urlStr);

        // A doctor list goes through parseDoctorInfo, while a single doctor in getDoctorDetail
        // uses parseDoctorDetail and yields one DoctorInfo.
        return XmlParse.parseDoctorInfo(url);
    }

    /**
     * 医生详细信息
     * 
     * @param userId
     * @param doctorUserId
     * @return
     * @throws XmlParseException
     */
    public static DoctorInfo getDoctorDetail(String userId, String doctorUserId) throws XmlParseException {
        String urlStr = String.format("ssYLGetTeacherDetailInfo?userID=%s&teacherUserID=%s", userId, doctorUserId);
        String url = YLPrivateEncode.encode(urlStr);

        return XmlParse.parseDoctorDetail(url);
    }

    /**
     * 话题详细信息
     * 
     * @param userId
     * @param messageId
     * @return
     * @throws XmlParseException
     */
    public static MedicPost getMedicMessageDetail(String userId, String messageId) throws XmlParseException {
        String urlStr = String.format("ssYLGetMessageDetailInfo?userID=%s&messageID=%s", userId, messageId);
        String url = YLPrivateEncode.encode(urlStr);

        // Detail requests take no lessThan value and return a single post rather than a list.
        return XmlParse.parseMedicPostDetail(url);
    }

    /**
     * 话题下回复列表
     * 
     * @param messageId
     * @return
     * @throws XmlParseException
     */
    public static List<MedicPostReply> getMedicPostReplyList(String userId, String messageId, String lessThan)
            throws XmlParseException {
        // Replies under one message; the same reply parser also serves the read notice-center list
        // and the my-reply list further down.
        String urlStr = String.format("ssYLGetMessageReplyListV2?userID=%s&messageID=%s&lessThan=%s", userId, messageId,
                lessThan);
        String url = YLPrivateEncode.encode(urlStr);

        return XmlParse.parseMedicReplyList(url);
    }

    /**
     * 发表评论
     * 
     * @param messageId
     * @param replyToId
     * @param user_id
     * @param content
     * @return
     */
    public static YLResult<Void> sendReply(String messageId, String replyToId, String user_id, String content) {
        // The headers go in a fixed order: content type, mode, the encoded user, the category
        // marking this upload as a thread reply, and the Base64 description naming the message and
        // the reply target.
        List<Header> headerList = new ArrayList<Header>();
        Header header_type = new BasicHeader("Content-Type", "text/plain");
        headerList.add(header_type);
        header_type = new BasicHeader("X-FB-Mode", "UploadAltText");
        headerList.add(header_type);
        // The user id travels encoded through encode_password in a header, not in the request
        // string as in the read methods.
        String encoderUserId = YLPrivateEncode.encode_password(user_id);
        header_type = new BasicHeader("X-FB-User", encoderUserId);
        headerList.add(header_type);
        header_type = new BasicHeader("X-FB-Category", "ss_yl_thread_reply");
        headerList.add(header_type);
        // This is plain concatenation, not a format string, so "%%" stays two literal percent
        // signs. For example, messageId "12" and replyToId "5" give "a_id12%%r_id5".
        String description = "a_id" + messageId + "%%r_id" + replyToId;
        // NO_WRAP keeps the Base64 text on one line, since a line break inside a header value
        // would split the header; getBytes() uses the platform default charset.
        description = Base64.encodeToString(description.getBytes(), Base64.NO_WRAP);
        header_type = new BasicHeader("X-FB-Description", description);
        headerList.add(header_type);

        // Unlike sendInfo, which encodes "ssput?", the reply goes to the encoded "ssput" with no
        // question mark.
        String url = YLPrivateEncode.encode("ssput");
        Header[] headers = new Header[headerList.size()];
        headerList.toArray(headers);
        try {
            // The comment text alone is the request body, sent as UTF-8.
            StringEntity entity = new StringEntity(content, "UTF-8");
            HttpResponse response = HttpKit.put(url, headers, entity);

            // A null response, any status other than 200, or a parse or stream error all fall
            // through to the final return null, so callers cannot tell these cases apart.
            if (response != null && response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                XmlYLResultHandler<Void> handler = new XmlYLResultHandler<Void>();
                try {
                    XmlParse.parse(response.getEntity().getContent(), handler);
                    // The handler builds its YLResult while the stream is parsed, so getYLResult
                    // is read only after parse returns.
                    return handler.getYLResult();
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                } catch (XmlParseException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        } catch (UnsupportedCharsetException e) {
            Logger.e(TAG, e.toString(), e);
        }

        return null;
    }

    /**
     * 为我赞了话题
     * 
     * @param msgId
     * @param userId
     * @return
     * @throws XmlParseException
     */
    public static YLResult addMyLikedMessage(String msgId, String userId) throws XmlParseException {
        // Uses concatenation rather than String.format and maps a null msgId or userId to an empty
        // string, so neither adds the text "null" to the request.
        String url = YLPrivateEncode
                .encode("ssYLAddMyLikedMessage?messageID=" + (msgId == null ? "" : msgId) + "&userID="
                        + (userId == null ? "" : userId));
        // Returns the parsed YLResult as is; like the reads, parse errors propagate as
        // XmlParseException.
        return XmlParse.parseResult(url);
    }

    /**
     * 为我取消了话题
     * 
     * @param msgId
     * @param userId
     * @return
     * @throws XmlParseException
     */
    public static YLResult deleteMyLikedMessage(String msgId, String userId) throws XmlParseException {
        // Mirror of addMyLikedMessage with the delete request name, the same null handling and the
        // same result parsing.
        String url = YLPrivateEncode
                .encode("ssYLDelMyLikedMessage?messageID=" + (msgId == null ? "" : msgId) + "&userID="
                        + (userId == null ? "" : userId));
        return XmlParse.parseResult(url);
    }

    /**
     * 通知中心已读的@我的话题
     * 
     * @param userId
     * @param lessThan
     * @return
     * @throws XmlParseException
     */
    public static List<MedicPost> getMyNoticeCenterReadedAtMessageList(String userId, String lessThan)
            throws XmlParseException {
        // A null userId becomes an empty string here, but a null lessThan is still formatted as
        // "null".
        String urlStr = String.format("ssYLGetMyNoticeCenterReadedAtMessageListV2?userID=%s&lessThan=%s", userId == null
                ? "" : userId, lessThan);
        String url = YLPrivateEncode.encode(urlStr);

        return XmlParse.parseMedicPost(url);
    }

    /**
     * 已读通知评论中心列表
     * 
     * @param userId
     * @param lessThan
     * @return
     * @throws XmlParseException
     */
    public static List<MedicPostReply> getMessageReplyListRead(String userId, String lessThan) throws XmlParseException {
        String urlStr = String.format("ssYLGetMyNotifyCenterAssociatedReadedReplyListV2?userID=%s&lessThan=%s",
                userId == null ? "" : userId, lessThan);
        String url = YLPrivateEncode.encode(urlStr);

        return XmlParse.parseMedicReplyList(url);
    }

    /**
     * 我赞过的话题
     * 
     * @param userId
     * @param lessThan
     * @return
     * @throws XmlParseException
     */
    public static List<MedicPost> getMyLikedMessageListV2(String userId, String lessThan) throws XmlParseException {
        String urlStr = String.format("ssYLGetMyLikedMessageListV2?userID=%s&lessThan=%s", userId == null ? "" : userId,
                lessThan);
        String url = YLPrivateEncode.encode(urlStr);

        return XmlParse.parseMedicPost(url);
    }

    /**
     * 某人发布过得话题
     * 
     * @param userId
     * @param lessThan
     * @return
     * @throws XmlParseException
     */
    public static List<MedicPost> getSomeonePostListV2(String userId, String lessThan) throws XmlParseException {
        // Posts of the user named by userId; this list and the liked list share parseMedicPost
        // with the tag list.
        String urlStr = String.format("ssYLGetSomeonePostListV2?userID=%s&lessThan=%s", userId == null ? "" : userId,
                lessThan);
        String url = YLPrivateEncode.encode(urlStr);

        return XmlParse.parseMedicPost(url);
    }

    /**
     * 通知中心评论中心列表
     * 
     * @param userId
     * @param lessThan
     * @return
     * @throws XmlParseException
     */
    public static List<MedicPostReply> getMyReplyListV2(String userId, String lessThan) throws XmlParseException {
        // Replies for the notice center's comment list, parsed the same way as the replies under a
        // single message.
        String urlStr = String.format("ssYLGetMyReplyListV2?userID=%s&lessThan=%s", userId == null ? "" : userId,
                lessThan);
        String url = YLPrivateEncode.encode(urlStr);

        return XmlParse.parseMedicReplyList(url);
    }

    /**
     * 留言信息
     * 
     * @return
     * @throws XmlParseException
     */
    public static YLResult<Void> sendInfo(String user_id, String to_user_id, String location, String attachment,
            String content) throws XmlParseException {
        // An empty sender id ends the call with null before any header or body is built, the same
        // value a failed request returns.
        if (StringKit.isEmpty(user_id)) return null;
        // The request name keeps a trailing question mark with nothing after it; all data goes in
        // the headers and the body.
        StringBuffer urlBuffer = new StringBuffer("ssput?");
        List<Header> headerList = new ArrayList<Header>();
        Header header_type = new BasicHeader("Content-Type", "text/plain");
        headerList.add(header_type);
        header_type = new BasicHeader("X-FB-Mode", "UploadAltText");
        headerList.add(header_type);
        String user_id_en = YLPrivateEncode.encode_password(user_id);
        header_type = new BasicHeader("X-FB-User", user_id_en);
        headerList.add(header_type);

        header_type = new BasicHeader("X-FB-Category", "ss_yl_post_new_message");
        headerList.add(header_type);
        // The recipient id is encoded only when present; an empty or null to_user_id is put in the
        // X-FB-Description header unchanged.
        if (StringKit.isNotEmpty(to_user_id)) to_user_id = YLPrivateEncode.encode_password(to_user_id);
        String description = to_user_id;
        header_type = new BasicHeader("X-FB-Description", description);
        headerList.add(header_type);
        try {
            Header[] headers = new Header[headerList.size()];
            headers = headerList.toArray(headers);

            // Building the XML body can throw parser or transformer exceptions; the outer catch of
            // Exception logs them and the method returns null.
            String c = prepareInfoXml(location, attachment, content);
            String url = YLPrivateEncode.encode(urlBuffer.toString());
            HttpResponse response = HttpKit.put(url, headers, new StringEntity(c, "UTF-8"));

            // Same result handling as sendReply: only an HTTP 200 response is parsed, and every
            // other outcome ends in null.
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
     * Builds a body of the form Result > List > Info, where Info holds Location, Attachment and
     * Content in that order, each only when its argument is non-empty; with all three empty, Info
     * stays an empty element.
     */
    private static String prepareInfoXml(String location, String attachment, String content)
            throws ParserConfigurationException, TransformerFactoryConfigurationError, TransformerException {
        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
        DocumentBuilder db = dbf.newDocumentBuilder();
        Document doc = db.newDocument();

        Element result = doc.createElement("Result");
        Element list = doc.createElement("List");
        Element info = doc.createElement("Info");
        list.appendChild(info);
        result.appendChild(list);
        doc.appendChild(result);

        if (StringKit.isNotEmpty(location)) {
            Element loc = doc.createElement("Location");
            // CDATA keeps characters such as < and & in user text from being read as markup.
            loc.appendChild(doc.createCDATASection(location));
            info.appendChild(loc);
        }

        if (StringKit.isNotEmpty(attachment)) {
            Element att = doc.createElement("Attachment");
            att.appendChild(doc.createCDATASection(attachment));
            info.appendChild(att);
        }

        if (StringKit.isNotEmpty(content)) {
            Element con = doc.createElement("Content");
            con.appendChild(doc.createCDATASection(content));
            info.appendChild(con);
        }

        // A default transformer copies the tree from the document element unchanged into the byte
        // stream; toString() then decodes those bytes with the platform default charset.
        OutputStream outputStream = new ByteArrayOutputStream();
        Source source = new DOMSource(doc.getDocumentElement());
        Result r = new StreamResult(outputStream);
        Transformer transformer = TransformerFactory.newInstance().newTransformer();
        transformer.transform(source, r);
        return outputStream.toString();
    }
}
