/*
 * Builds a single OrderDetail from a SAX stream, including a list of EService entries read from
 * each ServiceInfo element. startDocument creates the detail and an empty service list, and
 * startElement clears the text buffer and opens a new service at each ServiceInfo tag. endElement
 * routes the buffered text to either the detail or the current service, chosen by the closing
 * tag's name. Each service joins the list when its ServiceInfo closes, and endDocument attaches
 * the whole list to the detail before logging the parse time. Callers read the result through
 * getOrderDetail once the parse has finished.
 */
package com.mirito.jzsz.xml;

import com.ixnelio.framework.kit.StringKit;
import com.ixnelio.framework.log.Logger;
import com.mirito.jzsz.bean.EService;
import com.mirito.jzsz.bean.OrderDetail;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class XmlOrderDetailHandler extends DefaultHandler {

    private final String TAG = getClass().getSimpleName();

    private static final String TAG_OrderEntryID = "OrderEntryID";
    private static final String TAG_ProjectID = "ProjectID";
    private static final String TAG_VoucherType = "VoucherType";
    private static final String TAG_Price = "Price";
    private static final String TAG_VoucherPrice = "VoucherPrice";
    private static final String TAG_CashPrice = "CashPrice";
    private static final String TAG_WorkHour = "WorkHour";
    private static final String TAG_VoucherHour = "VoucherHour";
    private static final String TAG_CashHour = "CashHour";
    private static final String TAG_HasStaff = "HasStaff";
    private static final String TAG_AreaID = "AreaID";

    private static final String TAG_Name = "Name";
    private static final String TAG_Lon = "Lon";
    private static final String TAG_Lat = "Lat";
    private static final String TAG_Address = "Address";
    private static final String TAG_Desc = "Desc";
    private static final String TAG_AreaInfo = "AreaInfo";
    
    private static final String TAG_ServiceList = "ServiceList";
    private static final String TAG_ServiceInfo = "ServiceInfo";

    private static final String TAG_ServiceID = "ServiceID";
    private static final String TAG_ServiceName = "ServiceName";
    private static final String TAG_ServicePrice = "ServicePrice";
    private static final String TAG_ServiceSourcePrice = "ServiceSourcePrice";
    private static final String TAG_ServicePriceUnit = "ServicePriceUnit";
    private static final String TAG_ServiceDesc = "ServiceDesc";
    private static final String TAG_ServiceCategory = "ServiceCategory";
    private static final String TAG_PicIcon = "PicIcon";
    private static final String TAG_PicSmall = "PicSmall";
    private static final String TAG_PicLarge = "PicLarge";
    private static final String TAG_ServiceQuantity = "ServiceQuantity";
    private static final String TAG_ServiceCycle = "ServiceCycle";
    private static final String TAG_ServiceHours = "ServiceHours";
    private static final String TAG_ServiceType = "ServiceType";
    
    private long start_time;

    /**
     * Created fresh in startDocument, so every parse fills a new detail; it stays null until a
     * document starts.
     */
    private OrderDetail orderDetail = null;
    /**
     * The service currently being filled; it is replaced at each ServiceInfo start tag, so the
     * service branches in endElement write to the most recent one.
     */
    private EService eService = null;
    private List<EService> eServiceList = null;

    /**
     * Collects the text of the current element; it is cleared on each start tag, so a leaf's end
     * tag sees only its own text.
     */
    private StringBuilder sb = new StringBuilder();

    public void characters(char[] ch, int start, int length) throws SAXException {
        super.characters(ch, start, length);
        // Text split over several characters calls is joined here; turning the chunk into a String
        // first gives the same buffer contents as appending the char range directly.
        String value = new String(ch, start, length);
        sb.append(value);
    }

    @Override
    public void endDocument() throws SAXException {
        super.endDocument();
        
        // The list is attached only here, so the detail's service list is set once, after every
        // ServiceInfo has been added.
        orderDetail.setServiceList(eServiceList);
        
        long end = System.currentTimeMillis();
        Logger.d(TAG, "------------------Parse AD COST: " + (end - start_time) + " ------------------");
    }

    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException {
        super.endElement(uri, localName, qName);

        String value = sb.toString();
        if (value != null) {
            if (TAG_OrderEntryID.equals(localName)) {
                orderDetail.setOrderEntryId(value);
            } else if (TAG_ProjectID.equals(localName)) {
                orderDetail.setProjectId(value);
            } else if (TAG_VoucherType.equals(localName)) {
                // A VoucherType of exactly "1" marks the order as using a voucher; any other text,
                // including empty, marks it as not.
                orderDetail.setUseVoucher("1".equals(value));
            } else if (TAG_Price.equals(localName)) {
                orderDetail.setPrice(value);
            } else if (TAG_VoucherPrice.equals(localName)) {
                orderDetail.setVoucherPrice(value);
            } else if (TAG_CashPrice.equals(localName)) {
                orderDetail.setPriceCash(value);
            }  else if (TAG_WorkHour.equals(localName)) {
            	// Hour fields are parsed only when StringKit.isNumeric accepts the text; otherwise
            	// no hour value is set for that tag.
            	if(StringKit.isNumeric(value)){
            		orderDetail.setHour(Integer.parseInt(value));
            	}
            } else if (TAG_VoucherHour.equals(localName)) {
            	if(StringKit.isNumeric(value)){
            		orderDetail.setVoucherHour(Integer.parseInt(value));
            	}
            } else if (TAG_CashHour.equals(localName)) {
            	if(StringKit.isNumeric(value)){
            		orderDetail.setHourCash(Integer.parseInt(value));
            	}
            } else if (TAG_HasStaff.equals(localName)) {
                // HasStaff follows the same rule as VoucherType, where only "1" means true.
                orderDetail.setHasStaff("1".equals(value));
            } else if (TAG_ServiceID.equals(localName)) {
            	eService.setServiceId(value);//服务ID
            }else if (TAG_ServiceName.equals(localName)) {
            	eService.setServiceName(value);//服务名称
            }else if (TAG_ServicePrice.equals(localName)) {
            	// Empty price text is skipped and non-empty text is parsed as a float, so "35.5"
            	// gives 35.5; text that is not a number makes parseFloat throw
            	// NumberFormatException.
            	if(StringKit.isNotEmpty(value)){
            		eService.setServicePrice(Float.parseFloat(value));//服务单价
            	}
            }else if (TAG_ServiceSourcePrice.equals(localName)) {
            	if(StringKit.isNotEmpty(value)){
            		eService.setServiceSourcePrice(Float.parseFloat(value));//服务原单价
            	}
            }else if (TAG_ServicePriceUnit.equals(localName)) {
            	eService.setServicePriceUnit(value);//服务价格单位
            }else if (TAG_ServiceDesc.equals(localName)) {
            	eService.setServiceDesc(value);//服务描述
            }else if (TAG_ServiceCategory.equals(localName)) {
            	eService.setServiceCategory(value);//服务类别
            }else if (TAG_PicIcon.equals(localName)) {
            	eService.setPicIcon(value);//图标
            }else if (TAG_PicSmall.equals(localName)) {
            	eService.setPicSmall(value);//小图
            }else if (TAG_PicLarge.equals(localName)) {
            	eService.setPicLarge(value);//大图
            }else if (TAG_ServiceQuantity.equals(localName)) {
            	// Empty or non-numeric text is skipped, and the earlier count stays in place.
            	if(StringKit.isNotEmpty(value) && StringKit.isNumeric(value)){
            		eService.setCount(Integer.parseInt(value));//数量
            	}
            }else if (TAG_ServiceHours.equals(localName)) {
            	// Although handled next to the service fields, these three tags write to the order
            	// detail rather than the current service, so when they appear more than once the
            	// last value wins.
            	if(StringKit.isNumeric(value)){
            		orderDetail.setServiceHours(Integer.parseInt(value));
            	}
            }else if (TAG_ServiceCycle.equals(localName)) {
            	if(StringKit.isNumeric(value)){
            		orderDetail.setServiceCycle(Integer.parseInt(value));
            	}
            }else if (TAG_ServiceType.equals(localName)) {
            	orderDetail.setServiceType(value);
            }
            
            // Each service is appended when its ServiceInfo closes, after its child fields have
            // been set.
            if(TAG_ServiceInfo.equals(localName)){
            	eServiceList.add(eService);
            }
        }
    }

    @Override
    public void startDocument() throws SAXException {
        super.startDocument();
        start_time = System.currentTimeMillis();
        orderDetail = new OrderDetail();
        eServiceList = new ArrayList<EService>();
    }

    public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
        super.startElement(uri, localName, qName, attributes);
        sb.setLength(0);
        if(TAG_ServiceInfo.equals(localName)){
        	eService = new EService();
        }
    }

    /**
     * Returns the detail from the latest parse; its service list is set only by endDocument, so it
     * should be read after the parse completes.
     */
    public OrderDetail getOrderDetail() {
        return orderDetail;
    }

}
