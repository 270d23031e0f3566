/*
 * Parses threads, each an Info element, into Info objects, including an optional nested ReplyList
 * whose Reply elements become Reply objects attached to the thread. A single isInReply flag, set
 * when ReplyList opens and cleared when it closes, decides whether a closing field tag writes to
 * the current Reply or to the current Info, since names such as UserID, Username, Date, ReplyStars
 * and Content occur at both levels. startElement resets the shared text buffer and creates objects
 * for Info, Reply and ReplyList tags; endElement stores buffered text, then appends finished
 * objects. The thread list goes to the inherited result holder in endDocument, with a logged parse
 * time.
 */
package com.mirito.jzsz.xml;

import com.ixnelio.framework.kit.StringKit;
import com.ixnelio.framework.log.Logger;
import com.mirito.jzsz.bean.Info;
import com.mirito.jzsz.bean.Reply;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class XmlInfoHandler extends XmlYLResultHandler<List<Info>> {

	private final String TAG = getClass().getSimpleName();

	private long start_time;

	private Info info = null;

	private List<Info> infoList = null;

	private Reply reply = null;

	/**
	 * Created fresh for each ReplyList, so every thread gets its own list rather than sharing one.
	 */
	private List<Reply> replyList = null;

	/**
	 * True only between a ReplyList start tag and its end tag; it switches field routing from the
	 * thread to its replies.
	 */
	private boolean isInReply = false;

	// tags
	private static final String TAG_Info = "Info";

	private static final String TAG_ThreadID = "ThreadID";

	private static final String TAG_TagName = "TagName";

	private static final String TAG_Type = "Type";

	private static final String TAG_UserID = "UserID";

	private static final String TAG_Username = "Username";

	private static final String TAG_UserPhoto = "UserPhoto";

	private static final String TAG_Date = "Date";

	private static final String TAG_District = "District";

	private static final String TAG_ReplyCount = "ReplyCount";

	private static final String TAG_LikeCount = "LikeCount";

	private static final String TAG_Favorite = "Favorite";

	private static final String TAG_Liked = "Liked";

	private static final String TAG_ReplyStars = "ReplyStars";

	private static final String TAG_Abstract = "Abstract";

	private static final String TAG_Title = "Title";

	private static final String TAG_IconPicture = "IconPicture";

	private static final String TAG_SmallPictures = "SmallPictures";

	private static final String TAG_LargePictures = "LargePictures";

	private static final String TAG_Attribute01 = "Attribute01";

	private static final String TAG_Content = "Content";

	private static final String TAG_List = "List";

	private static final String TAG_VedioCoverImg = "VedioCoverImg";

	private static final String TAG_VedioLink = "VedioLink";

	private static final String TAG_LinkSource = "LinkSource";

    private static final String TAG_ForumID = "ForumID";

    private static final String TAG_ForumName = "ForumName";

	private static final String TAG_ReplyList = "ReplyList";

	private static final String TAG_Reply = "Reply";

	private static final String TAG_ReplyID = "ReplyID";

	private static final String TAG_ReplyToID = "ReplyToID";

	private static final String TAG_ReplyToName = "ReplyToName";

	StringBuilder sb = new StringBuilder();

	@Override
	public void characters(char[] ch, int start, int length) throws SAXException {
		super.characters(ch, start, length);
		sb.append(ch, start, length);
	}

	@Override
	public void endDocument() throws SAXException {
		super.endDocument();
		result.setObject(infoList);
		long end_time = System.currentTimeMillis();
		long time = end_time - start_time;
		Logger.d(TAG, "Parse RankList's Xml Cost: " + time + " !!");
	}

	@Override
	public void endElement(String uri, String localName, String qName) throws SAXException {
		super.endElement(uri, localName, qName);
		String value = sb.toString();
		// Inside a ReplyList only the reply tags below are read; a thread-level tag such as Title
		// appearing there is ignored rather than written to the thread.
		if (isInReply) {
			if (TAG_ReplyID.equals(localName)) {
				reply.setReplyId(value);
			} else if (TAG_UserID.equals(localName)) {
				reply.setUserId(value);
			} else if (TAG_Username.equals(localName)) {
				reply.setUsername(value);
			} else if (TAG_ReplyToID.equals(localName)) {
				reply.setReplyToId(value);
			} else if (TAG_ReplyToName.equals(localName)) {
				reply.setReplyToName(value);
			} else if (TAG_Date.equals(localName)) {
				reply.setDate(value);
			} else if (TAG_ReplyStars.equals(localName)) {
				if (StringKit.isNotEmpty(value)) {
					// Stars are parsed with Float.valueOf, so fractional values such as "4.5" are
					// accepted; text that is not a number throws NumberFormatException.
					reply.setReplyStars(Float.valueOf(value));
				}
			} else if (TAG_Content.equals(localName)) {
				reply.setContent(value);
			}
		} else {
			if (TAG_ThreadID.equals(localName)) {
				info.setThreadId(value);
			} else if (TAG_TagName.equals(localName)) {
				info.setTagName(value);
			} else if (TAG_Type.equals(localName)) {
				info.setType(value);
			} else if (TAG_UserID.equals(localName)) {
				info.setUserId(value);
			} else if (TAG_Username.equals(localName)) {
				info.setUsername(value);
			} else if (TAG_UserPhoto.equals(localName)) {
				info.setUserPhoto(value);
			} else if (TAG_Date.equals(localName)) {
				info.setDate(value);
			} else if (TAG_District.equals(localName)) {
				info.setDistrict(value);
			} else if (TAG_ReplyCount.equals(localName)) {
				if (StringKit.isNotEmpty(value)) {
					info.setReplyCount(Integer.valueOf(value));
				}
			} else if (TAG_LikeCount.equals(localName)) {
				if (StringKit.isNotEmpty(value)) {
					info.setLikeCount(Integer.valueOf(value));
				}
			} else if (TAG_Favorite.equals(localName)) {
				if (StringKit.isNotEmpty(value)) {
					info.setFavorite(Integer.valueOf(value));
				}
			} else if (TAG_Liked.equals(localName)) {
				// Favorite and Liked are stored as integers, not booleans, so "1" becomes 1 and
				// any other digits are kept as given.
				if (StringKit.isNotEmpty(value)) {
					info.setLiked(Integer.valueOf(value));
				}
			} else if (TAG_ReplyStars.equals(localName)) {
				if (StringKit.isNotEmpty(value)) {
					info.setReplyStars(Float.valueOf(value));
				}
			} else if (TAG_Abstract.equals(localName)) {
				if(value==null) {
					value = "";
				}
				info.setiAbstract(value);
			} else if (TAG_Title.equals(localName)) {
				info.setTitle(value);
			} else if (TAG_IconPicture.equals(localName)) {
				info.setIconPicture(value);
			} else if (TAG_SmallPictures.equals(localName)) {
				info.setSmallPictures(value);
			} else if (TAG_LargePictures.equals(localName)) {
				info.setLargePictures(value);
			} else if (TAG_Attribute01.equals(localName)) {
				info.setAttribute01(value);
			} else if (TAG_Content.equals(localName)) {
				info.setContent(value);
			} else if (TAG_VedioCoverImg.equals(localName)) {
				info.setVedioCoverImg(value);
			} else if (TAG_VedioLink.equals(localName)) {
				info.setVedioLink(value);
			} else if (TAG_LinkSource.equals(localName)) {
				info.setLinkSource(value);
			} else if (TAG_ForumID.equals(localName)) {
				info.setForumId(value);
			} else if (TAG_ForumName.equals(localName)) {
				info.setForumName(value);
			}
		}
		// These three checks run after the field routing and regardless of the flag, so closing
		// tags act in document order: each Reply is added on its end tag, then ReplyList attaches
		// the gathered replies to the current thread, then Info adds the thread.
		if (TAG_Info.equals(localName)) {
			infoList.add(info);
		}

		if (TAG_Reply.equals(localName)) {
			replyList.add(reply);
		}
		if (TAG_ReplyList.equals(localName)) {
			// The list is attached to the Info that was current when ReplyList closed; a thread
			// without a ReplyList never has setReplyList called.
			info.setReplyList(replyList);
			// Clearing the flag here sends tags after the replies, such as a later Title, back to
			// the thread.
			isInReply = false;
		}
	}

	@Override
	public void startDocument() throws SAXException {
		super.startDocument();
		start_time = System.currentTimeMillis();
		infoList = new ArrayList<Info>();
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes)
			throws SAXException {
		super.startElement(uri, localName, qName, attributes);
		// Cleared before the object checks so every element, container or leaf, starts with an
		// empty buffer.
		sb.setLength(0);
		if (TAG_Info.equals(localName)) {
			info = new Info();
		}

		if (TAG_Reply.equals(localName)) {
			reply = new Reply();
		}

		if (TAG_ReplyList.equals(localName)) {
			replyList = new ArrayList<Reply>();
			// Set before any Reply children arrive, so their UserID or Date end tags go to the
			// reply, not the thread.
			isInReply = true;
		}
	}

}
