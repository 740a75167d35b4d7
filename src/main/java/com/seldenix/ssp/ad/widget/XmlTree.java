/*
 * Parses an XML stream into a DOM tree and writes it back out as text through Android's
 * XmlSerializer. The constructor keeps only the document element in root. serializeElement walks
 * root depth-first through writeElement, which emits each tag, its attributes, trimmed text and
 * untrimmed CDATA. writeIndent runs before each element and before the closing tag of any element
 * that had element children. Comments, processing instructions and other node kinds are dropped,
 * and an indent of zero yields one unbroken line, which toString uses.
 */
package com.seldenix.ssp.ad.widget;

import android.util.Xml;

import java.io.IOException;
import java.io.InputStream;
import java.io.StringWriter;
import java.util.Arrays;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Attr;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;
import org.xmlpull.v1.XmlSerializer;

public class XmlTree {

   /**
    * 根节点
    */
   public Element root;

   /**
    * 解析 xml 字节流
    * @param inputStream
    */
   public XmlTree(InputStream inputStream) throws SAXException {
      // External general and parameter entities are switched off before the builder is made. If
      // the factory rejects the first feature, the second is not attempted and parsing goes ahead
      // with the factory defaults.
      DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
      // 禁止加载外部实体，平台不支持时忽略
      try {
         factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
         factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
      } catch (ParserConfigurationException ignored) {
      }
      // A ParserConfigurationException from newDocumentBuilder is swallowed and leaves root null.
      // IO failures are rethrown wrapped in SAXException, and malformed input surfaces as the
      // SAXException from parse.
      try {
         // 解析 InputStream 获取 Document 对象
         DocumentBuilder builder = factory.newDocumentBuilder();
         root = builder.parse(inputStream).getDocumentElement();
      } catch (ParserConfigurationException ignored) {
      } catch (IOException ex) {
         throw new SAXException(ex);
      }
   }

   /**
    * 格式化 xml 层级（多少空格）
    * @param indent 空格数
    * @return 格式化后的 xml
    */
   public String formatXml(int indent) {
      return serializeElement(root, indent);
   }

   /**
    * 序列化根节点获取 XML 字符串
    * @param root 未使用，始终序列化根节点
    * @param indent 序列化层级间的空格数，0 为不排版
    * @return 序列化的 xml 字符串，生成失败为 null
    */
   public final String serializeElement(Element root, int indent) {
      // Any exception while writing, including the NullPointerException from a null root, is
      // printed and leaves the result null.
      String result = null;
      try {
         XmlSerializer serializer = Xml.newSerializer();
         StringWriter writer = new StringWriter();
         serializer.setOutput(writer);
         // Writes an XML declaration with utf-8 encoding; passing null for standalone omits that
         // attribute.
         serializer.startDocument("utf-8", null);
         // 生成缩进空格字符串
         String indentString = null;
         // An indent of zero or less leaves indentString null, which writeIndent treats as no
         // formatting; an indent of 2 gives two spaces per level.
         if (indent > 0) {
            char[] spaces = new char[indent];
            Arrays.fill(spaces, ' ');
            indentString = new String(spaces);
         }
         // 按照递归写出节点数据
         writeElement(this.root, serializer, 0, indentString);
         // 结束文档获取结果
         serializer.endDocument();
         result = writer.toString();
      } catch (Exception e) {
         e.printStackTrace();
      }
      return result;
   }

   /**
    * 获取文本节点的文本值
    * @param node 要读取的节点
    * @return 文本值，不是文本节点为空字符串
    */
   public final String getNodeText(Node node) {
      // 获取本级标签文本内容（节点中的纯文本）
      String nodeText = null;
      switch (node.getNodeType()) {
         case Node.TEXT_NODE:
            nodeText = node.getNodeValue();
            if (nodeText != null) {
               nodeText = nodeText.trim();
            }
            break;
         case Node.CDATA_SECTION_NODE:
            nodeText = node.getNodeValue();
            break;
      }
      if (nodeText == null) {
         nodeText = "";
      }
      return nodeText;
   }

   /**
    * 写出节点（包括子节点）
    * @param element 待写出的基准节点
    * @param serializer 写出的对象
    * @param depth 当前节点深度
    * @param indentSpaces 每层缩进的空格字符串，传空则不排版缩进
    */
   public final void writeElement(Element element, XmlSerializer serializer, int depth, String indentSpaces) throws Exception {
      // The empty prefix is passed as the tag namespace. Attributes are likewise written with an
      // empty namespace, under their full qualified names.
      String prefix = "";
      String nodeName = element.getTagName();
      // 排版时先输出换行，和当前深度的空格数
      writeIndent(serializer, depth, indentSpaces);
      // 写出元素的标签
      serializer.startTag(prefix, nodeName);
      // 添加标签的属性
      if (element.hasAttributes()) {
         NamedNodeMap attributeMap = element.getAttributes();
         for (int i = 0; i < attributeMap.getLength(); i++) {
            Attr attribute = (Attr) attributeMap.item(i);
            String attrName = attribute.getName();
            String attrValue = attribute.getValue();
            serializer.attribute("", attrName, attrValue);
         }
      }
      // 如果子节点存在则一并写出
      int childCount = 0;
      if (element.hasChildNodes()) {
         final NodeList childNodes = element.getChildNodes();
         for (int i = 0; i < childNodes.getLength(); i++) {
            final Node node = childNodes.item(i);
            switch (node.getNodeType()) {
               case Element.ELEMENT_NODE:
                  writeElement((Element) node, serializer, depth + 1, indentSpaces);
                  childCount++;
                  break;
               // Whitespace between tags trims to empty text, so the source's own layout does not
               // add to the indentation written here.
               case Element.TEXT_NODE:
                  serializer.text(getNodeText(node));
                  break;
               case Element.CDATA_SECTION_NODE:
                  serializer.cdsect(getNodeText(node));
                  break;
            }
         }
         // 有元素子节点时，结束标签前换行缩进
         if (childCount > 0) {
            // Example with indent 2 and <a><b>x</b></a>: newline, <a>, newline plus two spaces,
            // <b>x</b>, newline, </a>. A text-only element closes on its own line.
            writeIndent(serializer, depth, indentSpaces);
         }
      }
      // 元素标签结束
      serializer.endTag(prefix, nodeName);
   }

   /**
    * 写出节点缩进
    * @param serializer 写出的对象
    * @param depth 当前节点深度
    * @param indentSpaces 每层缩进的空格字符串，传空则不排版缩进
    */
   public final void writeIndent(XmlSerializer serializer, int depth, String indentSpaces) throws Exception {
      // Each call emits one newline, then the indent string depth times, so even the root at depth
      // 0 starts on a new line after the declaration.
      if (indentSpaces != null) {
         serializer.text("\n");
         for (int i = 0; i < depth; i++) {
            serializer.text(indentSpaces);
         }
      }
   }

   /**
    * 输出未排版的 xml 字符串
    * @return xml 字符串
    */
   @Override
   public String toString() {
      return formatXml(0);
   }
}
