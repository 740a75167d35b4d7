/*
 * Checks that XmlTree parses a UTF-8 byte stream into a DOM exposed through root, writes it back
 * compactly with toString, writes it indented with formatXml, and rejects malformed input.
 */
package com.seldenix.ssp.ad.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.xml.sax.SAXException;

@RunWith(RobolectricTestRunner.class)
public class XmlTreeTest {

    private static XmlTree parse(String xml) throws SAXException {
        return new XmlTree(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
    }

    @Test
    public void buildsTheTreeAndWritesItCompactOrIndented() throws Exception {
        // The input carries a comment, whitespace between elements, padded text and a CDATA
        // section holding an ampersand.
        XmlTree tree = parse("<VAST version=\"3.0\">\n  <Ad id=\"7\"><!-- c --><Title> Play </Title>"
                + "<Url><![CDATA[http://a/b?x=1&y=2]]></Url></Ad>\n</VAST>");

        assertEquals("VAST", tree.root.getTagName());
        assertEquals("7", ((org.w3c.dom.Element) tree.root.getElementsByTagName("Ad").item(0)).getAttribute("id"));
        // toString drops the comment and the whitespace-only text, trims " Play " to Play and
        // keeps the CDATA section as CDATA, after a single-quoted declaration.
        assertEquals("<?xml version='1.0' encoding='utf-8' ?><VAST version=\"3.0\"><Ad id=\"7\"><Title>Play</Title>"
                + "<Url><![CDATA[http://a/b?x=1&y=2]]></Url></Ad></VAST>", tree.toString());
        // With 2, each nesting level adds two spaces and each element starts a new line, while
        // text-only elements such as Title stay on one line.
        assertEquals("<?xml version='1.0' encoding='utf-8' ?>\n<VAST version=\"3.0\">\n  <Ad id=\"7\">\n    <Title>Play</Title>"
                + "\n    <Url><![CDATA[http://a/b?x=1&y=2]]></Url>\n  </Ad>\n</VAST>", tree.formatXml(2));
    }

    @Test
    public void malformedXmlThrows() {
        // The unclosed Ad element makes the constructor throw.
        assertThrows(SAXException.class, () -> parse("<VAST><Ad></VAST>"));
    }
}
