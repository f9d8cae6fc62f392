/*
 * SAX handler that builds a list of TopChannel objects, one per item element, filling in only the
 * channel name. startDocument resets the list and startElement remembers the current tag, opening
 * a channel on each item. characters appends text to that channel, and endElement adds the channel
 * to the list.
 */
package com.selratra.fupin.manager;

import com.selratra.fupin.entry.TopChannel;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * 附加频道解析
 */
public class NewsInfoChannelHandler extends BaseHandler
{
    public final static String TAG_CHANNELID = "CATID";
    public final static String TAG_CHANNELNAME = "CATNAME";
    public final static String TAG_CHANNELURL = "CATURL";

    private List<TopChannel> channels;

    // 一次解析开始和结束的，频道对象
    private TopChannel channel;

    private String tagName;

    /**
     * 解析出的对象
     * @return
     */
    @Override
    public List<TopChannel> getObjectList()
    {
        return channels;
    }

    @Override
    public void startDocument() throws SAXException
    {
        // The list is reset per document, so getObjectList returns only the result of the last
        // parse.
        channels = new ArrayList<TopChannel> ();
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException
    {
        // tagName is not cleared in endElement, so text between elements goes to the last tag
        // seen; trimming makes such whitespace add nothing.
        tagName = localName;
        if (localName.equalsIgnoreCase(TAG_ITEM))
        {
            channel = new TopChannel();
        }
    }

    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException
    {
        if (localName.equalsIgnoreCase(TAG_ITEM))
        {
            channels.add(channel);
        }
    }

    @Override
    public void characters(char[] ch, int start, int length) throws SAXException
    {
        // characters may be called several times for one element, so the name is appended to
        // rather than set. The regex strips anything shaped like an embedded tag, e.g.
        // "<b>News</b>" becomes "News".
        String value = new String(ch, start, length).replaceAll("<[.[^<]]*>", "").trim();
        if (tagName.equalsIgnoreCase(TAG_CHANNELID))
        {
        }
        else if (tagName.equalsIgnoreCase(TAG_CHANNELNAME))
        {
            channel.setName( channel.getName() + value);
        }
        else if (tagName.equalsIgnoreCase(TAG_CHANNELURL))
        {
        }
    }

}
