/*
 * Serializes annotation wrappers for highlights, sticky notes and journal notes into an XML
 * string, and rebuilds wrappers from such a string. convertWrappers2xml builds a DOM with an
 * Annotations root that carries docId and pageNum and holds three group elements, fills the groups
 * through wrapper2node, and serializes the tree with dom2xml. convertXml2wrappers parses the
 * string with xml2dom, reads the two root attributes, and turns each Highlight, StickyNote and
 * JournalNote element into a wrapper through node2wrapper. Each property becomes a child element
 * named after its key, and "text" values and note data bytes go through Codecs base64 in both
 * directions. The public conversion methods catch their errors, log them to standard output, and
 * return null or a partial result.
 */
package de.galranex.vip.contentviewer.util;

import de.galranex.util.Codecs;
import de.galranex.vip.contentviewer.manager.wrapper.AbstractAnnotationWrapper;
import de.galranex.vip.contentviewer.manager.wrapper.ContentWrapper;
import de.galranex.vip.contentviewer.manager.wrapper.JournalNoteWrapper;
import de.galranex.vip.contentviewer.manager.wrapper.MarkWrapper;
import de.galranex.vip.contentviewer.manager.wrapper.StickyNoteWrapper;
import de.galranex.vip.veo.container.ContentContainer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Properties;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.Result;
import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;
import org.xml.sax.SAXException;

/**
 * This is the utility class for conversion wrappers to XML-document and back.
 */

public class XmlUtil {


	/**
	 * When true, extra console output is printed for encoded and decoded values and for each node
	 * found; the other log lines print whatever its value.
	 */
	public static boolean debug = true;

	
	/**
	 *  converting wrappers to XML document
	 * @param annotationWrappers wrappers to be converted to XML, if not null
	 * @param docId Document ID needs to be added to XML
	 * @param sPageNum Page number needs to be added to XML
	 * @return XML document as String
	 */

	public static String convertWrappers2xml(Vector annotationWrappers, String docId, String sPageNum)
	{
		// Stays null if any later step throws, so the caller gets null both for empty input and
		// for a failed conversion.
		String result = null;
		try {
			
			// Null or empty input gives null, not an Annotations document with empty groups.
			if((annotationWrappers == null) || (annotationWrappers.size() <= 0) )
				return null;
			
			Document doc = createDoc();
			Element eAnnotations = doc.createElement( "Annotations" );
			// The namespace and schema declarations are set as ordinary attributes on an element
			// created without a namespace, so the serializer writes them out as given here.
			eAnnotations.setAttribute("xmlns:xsi", "http://www.w3.org/2001/XMLSchema-instance");
			eAnnotations.setAttribute("xsi:schemaLocation","http://www.weldero.com/OSG/annotations/1.0 annotationXMLSchema.xsd");
			eAnnotations.setAttribute("xmlns","http://www.weldero.com/OSG/annotations/1.0");
			// docId and pageNum are stored once on the root rather than on each annotation;
			// convertXml2wrappers copies them back onto every wrapper it creates.
			eAnnotations.setAttribute("docId", docId);
			eAnnotations.setAttribute("pageNum", sPageNum);
			doc.appendChild( eAnnotations );
			
			// Creation child element for Highlights, StickyNotes, JournalNotes
			Element eHighlights = doc.createElement( "Highlights" );
			Element eStickyNotes = doc.createElement( "StickyNotes" );
			Element eJournalNotes = doc.createElement( "JournalNotes" );
			
			// All three groups are appended even when empty, so the output always holds
			// Highlights, StickyNotes and JournalNotes in this order.
			eAnnotations.appendChild(eHighlights);		
			eAnnotations.appendChild(eStickyNotes);
			eAnnotations.appendChild(eJournalNotes);
			
			int size = annotationWrappers.size();
			
			for (int i = 0; i < size; i++) {
											
				// Every element must be an AbstractAnnotationWrapper, or the cast throws and the
				// whole conversion returns null; a subclass other than the three tested below
				// passes the cast but is written nowhere.
				AbstractAnnotationWrapper wrapper 
				= (AbstractAnnotationWrapper) annotationWrappers.get(i);
				
				if (wrapper instanceof MarkWrapper) {
					Element eHighlight = wrapper2node(wrapper,doc);
					eHighlights.appendChild(eHighlight);
				} else if (wrapper instanceof StickyNoteWrapper) {
					Element eStickyNote = wrapper2node(wrapper,doc);
					eStickyNotes.appendChild(eStickyNote);
				} else if (wrapper instanceof JournalNoteWrapper) {
					Element eJournalNote = wrapper2node(wrapper,doc);
					eJournalNotes.appendChild(eJournalNote);
				}
			}
			
			result = dom2xml(doc);
						
		} catch (Exception e) {
			System.out.println("XmlUtil:convertWrappers2xml() err during conversion wrapper to XML, err = "
							+ e.getMessage());
		}
		
		return result;
		
	}

	/**
	 * Chooses the element tag by wrapper type, for example Highlight for a MarkWrapper, and writes
	 * each remaining property as a child element holding its value as text. Returns null for a
	 * type outside the three or for null properties; if a later step throws, the element built so
	 * far is returned.
	 */
	private static Element wrapper2node(Object wrapper, Document doc) {
		
		Element eAnnotation = null;
		Properties prop = null;
		try {
			
			if (wrapper instanceof MarkWrapper) {
				prop= ((MarkWrapper)wrapper).getProperties();
				eAnnotation = doc.createElement( "Highlight" );
			} else if (wrapper instanceof StickyNoteWrapper) {
				prop = ((StickyNoteWrapper)wrapper).getProperties();
				eAnnotation = doc.createElement( "StickyNote" );
			} else if (wrapper instanceof JournalNoteWrapper) {
				prop = ((JournalNoteWrapper)wrapper).getProperties();
				eAnnotation = doc.createElement( "JournalNote" );
			}

			
			if(prop == null) {
				System.out.println("XmlUtil:wrapper2node() problem with wrapper type or property ");
				return null;
			}

			// CObjId and pageNum are left out because the root's docId and pageNum attributes
			// already carry them, and the reader restores both from there; the keys are removed
			// from the Properties object that getProperties returned.
			if (prop.containsKey("CObjId"))
				prop.remove("CObjId");		

			if (prop.containsKey("pageNum"))
				prop.remove("pageNum");
			

			// propertyNames follows the hash order of Properties, so the order of the child
			// elements is not fixed.
			Enumeration enu = prop.propertyNames();
			while(enu.hasMoreElements()) {
				String key = (String)enu.nextElement();
				String value = prop.getProperty(key, "");
				System.out.println("XmlUtil:wrapper2node() Property "
						+ key + " = " + value);
				// Only a non-empty "text" property is encoded; an empty one is written as an empty
				// element, and the reader decodes this value back into a Highlight's text
				// property.
				if(key.equals("text") && !value.equals("")) {
					try { 
						value = new String(Codecs.base64Encode(value));
						if (debug) 
							System.out.println("XmlUtil:wrapper2node() encoded text for Mark(Highlight) = " + value);							
					} catch (Exception e) {
						System.out.println("XmlUtil:wrapper2node() err in Mark(Highlight) text base64 encoding");
						// If encoding fails, the property is still written, with an empty value.
						value = "";
					}
				}
				// The key is used directly as the element name, so it must be a valid XML name;
				// otherwise createElement throws, the outer catch ends the loop, and a partial
				// element is returned.
				Element eText = doc.createElement( key );
				Text textNode = doc.createTextNode( value );
				eText.appendChild(textNode);
				eAnnotation.appendChild(eText);
			}
										
			// For sticky and journal notes the data bytes are written as a further "text" child,
			// and node2wrapper turns that child back into setData rather than into a property.
			if(wrapper instanceof StickyNoteWrapper
					|| wrapper instanceof JournalNoteWrapper) {
				byte[] bytes = ((AbstractAnnotationWrapper)wrapper).getData();
				// Null or empty data writes no extra element.
				if(bytes!= null && bytes.length > 0){
					try {
						String valueData = new String(Codecs.base64Encode(bytes));
						if (debug) 
							System.out.println("XmlUtil:wrapper2node() encoded data = " + valueData);
						Element elem = doc.createElement( "text" );
						Text textNode = doc.createTextNode( valueData );
						elem.appendChild(textNode);
						eAnnotation.appendChild(elem);						
					} catch(Exception ce) {
						System.out.println("XmlUtil:wrapper2node() err in data base64 encoding for " 
								+ "StickyNote or JournalNote");	
					}
					
				}
			}
			
						
		} catch (Exception e) {
			System.out.println("XmlUtil:wrapper2node() err = " + e.getMessage());
		}
		return eAnnotation;
	}

	/**
	 * Creates wrappers from XMLDocument.
	 * As input method has XML as a input string, but not the Document (xml2dom is called inside)
	 * @param xml xml-document, String
	 * @return the vector with wrappers
	 */
	public static Vector convertXml2wrappers(String xml) {

		// The vector is created before parsing, so a failure partway through still returns the
		// wrappers added up to that point; only null or empty input returns null.
		Vector annotationWrappers = new Vector();
		
		try {
			if(xml == null || xml.equals(""))
				return null;

			Document doc = xml2dom(xml);
			// Only the first Annotations element is read. If there is none, item(0) is null and
			// the attribute lookups throw, and the caught exception yields an empty vector.
			NodeList rootNodeList = doc.getElementsByTagName("Annotations");
			Node nodeAnnotations = rootNodeList.item(0);
			NamedNodeMap attrNodeMap = nodeAnnotations.getAttributes();
			
			Node attrDocId = attrNodeMap.getNamedItem("docId");
			String docId = attrDocId.getNodeValue();

			Node attrPageNum = attrNodeMap.getNamedItem("pageNum");
			String sPageNum = attrPageNum.getNodeValue();			
			// pageNum must be a decimal integer, for example "10" gives 10; anything else makes
			// parseInt throw before any wrapper is added.
			int pageNum = Integer.parseInt(sPageNum);
			
			// recreates Marks (Highlights)
			NodeList highlightList = doc.getElementsByTagName("Highlight");
			// getElementsByTagName searches the whole document, so the result holds all
			// highlights, then all sticky notes, then all journal notes, whatever their order in
			// the XML.
			for(int i = 0; i < highlightList.getLength(); i++)
			{
				Node nodeAnnotation = highlightList.item(i);
				AbstractAnnotationWrapper wrapper = node2wrapper(nodeAnnotation);
				// The root's document ID and page number are applied after node2wrapper has set
				// the properties, so every wrapper gets the same two values.
				wrapper.setCObjId(docId);
				wrapper.setPageNumber(pageNum);
				annotationWrappers.add(wrapper);	
			}
				
			// recreates StickyNotes
			NodeList stickyNoteList = doc.getElementsByTagName("StickyNote");
			for(int i = 0; i < stickyNoteList.getLength(); i++)
			{
				Node nodeAnnotation = stickyNoteList.item(i);
				AbstractAnnotationWrapper wrapper = node2wrapper(nodeAnnotation);
				wrapper.setCObjId(docId);
				wrapper.setPageNumber(pageNum);
				annotationWrappers.add(wrapper);
			}
		
			// recreates JournalNotes			
			NodeList journalNoteList = doc.getElementsByTagName("JournalNote");
			for(int i = 0; i < journalNoteList.getLength(); i++)
			{
				Node nodeAnnotation = journalNoteList.item(i);
				AbstractAnnotationWrapper wrapper = node2wrapper(nodeAnnotation);
				wrapper.setCObjId(docId);
				wrapper.setPageNumber(pageNum);
				annotationWrappers.add(wrapper);
			}
			
		}catch(Exception e) {
			System.out.println("XmlUtil:convertXml2wrappers() err during conversion XML to wrapperr u " +
					"available for lanch, err = " + e.getMessage());
		}
				
		return annotationWrappers;
	}
			

	/**
	 * Picks the wrapper class from the element name and collects the element's children into a
	 * Properties object that is set on the wrapper at the end. A "data" child of a Highlight and a
	 * "text" child of a note are decoded into setData bytes, a "text" child of a Highlight is
	 * decoded into a string property, and every other child is stored as read.
	 */
	private static AbstractAnnotationWrapper node2wrapper(Node nodeAnnotation) {
		
		AbstractAnnotationWrapper wrapper = null;
		
		String nodeName = nodeAnnotation.getNodeName();
		if(nodeName.equals("Highlight")){
			wrapper = new MarkWrapper();
			if (debug)
				System.out.println("XmlUtil:node2wrapper() found Mark");
		} else if (nodeName.equals("StickyNote")){
			wrapper = new StickyNoteWrapper();
			if (debug)
				System.out.println("XmlUtil:node2wrapper() found StickyNote");
		} else if (nodeName.equals("JournalNote")){
			wrapper = new JournalNoteWrapper();
			if (debug)
				System.out.println("XmlUtil:node2wrapper() found JournalNote");
		}
		 
		NodeList nodeList = nodeAnnotation.getChildNodes();
		int size = nodeList.getLength();
		Node node = null;
		
		Properties prop = new Properties();
		
		// Every child element is treated as a property element with a single text child. Other
		// child nodes, such as whitespace text between elements, are skipped, and an element with
		// no content gives an empty value.
		for (int i = 0; i < size; i++) {
			
			node = nodeList.item(i);
			if (node.getNodeType() != Node.ELEMENT_NODE)
				continue;
			String key = node.getNodeName();
			
			// The first child is taken as the value, so a property element is expected to hold
			// only text.
			Text textNode = (Text)node.getFirstChild();
			String value = (textNode != null) ? textNode.getNodeValue() : "";	
			
			if (debug)
				System.out.println("XmlUtil:node2wrapper() property " + key + " = " + value);
		
   			// An empty value skips every decoding branch and reaches the last one, where it is
   			// stored as an empty property under its key.
   			if(key.equals("data") && nodeName.equals("Highlight")
   					&& value != null && !value.equals("")) {
   				try {
   					// If decoding fails, the error is logged and the key is dropped: neither data
   					// nor a property is set for it.
   					byte[] bytes = Codecs.base64Decode(value.getBytes());
   					if (debug && bytes != null)
   						System.out.println("XmlUtil:node2wrapper() decoded data byte size = " 
   								+ bytes.length);						
   					wrapper.setData(bytes);
   				} catch(Exception e) {
   					System.out.println("XmlUtil:node2wrapper() err in base64 decoding for " + nodeName );
   				}   				
   			} else if (key.equals("text") && (nodeName.equals("StickyNote") || nodeName.equals("JournalNote"))
   					&& value != null && !value.equals("")) {
   				// For notes, "text" holds the data bytes written by wrapper2node, so no "text"
   				// property is created for a StickyNote or JournalNote.
   				try {
   					byte[] bytes = Codecs.base64Decode(value.getBytes());
   					if (debug && bytes != null)
   						System.out.println("XmlUtil:node2wrapper() for " + nodeName
   								+" decoded data byte size = " 
   								+ bytes.length);							
   					wrapper.setData(bytes);
   				} catch(Exception e) {
   					System.out.println("XmlUtil:node2wrapper() err in base64 decoding for " + nodeName );
   				}   				
   			} else if (key.equals("text") && nodeName.equals("Highlight")
   					&& value != null && !value.equals("")) {
   				if (debug)
   					System.out.println("XmlUtil:node2wrapper() found text for Highlight");   					
   				try {
   					byte[] bytes = Codecs.base64Decode(value.getBytes());   				
   					String valueText = new String(bytes);
   					if (debug)
   						System.out.println("XmlUtil:node2wrapper() decoded text for Highlight = " 
   							+ valueText);						
   					// A value that decodes to an empty string is not stored, so the Highlight then
   					// has no "text" property.
   					if (valueText != null && !valueText.equals(""))   					
 						prop.setProperty(key, valueText);						
   				} catch(Exception e) {
   					System.out.println("XmlUtil:node2wrapper() err in Highlight text base64 decoding"); 
   				}
   			} else {
   				
   				if (value != null)
   					prop.setProperty(key, value);
   				else
   					prop.setProperty(key, "");
   			}
		}

		// The collected set is applied in one call after the loop.
		wrapper.setProperties(prop);
		
		return wrapper;
	}


	// Converts the DOM document (XML-document) to String
	private static String dom2xml(Document doc)
	{
		// Uses an identity transform with default output settings; the result is null if the
		// transformer fails or produces no bytes.
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		String result = null;
		try
		{
			// create a transform factory instance
			TransformerFactory xformFactory = TransformerFactory.newInstance();

			// create an ID transform
			Transformer idTransform = xformFactory.newTransformer();

			// Need to cretate a Source
			Source input = new DOMSource(doc);

			// Need to cretate a Result
			Result output = new StreamResult(out);

			// transform the xml
			idTransform.transform(input, output);

			byte[] bytes = out.toByteArray();
			if(bytes != null && bytes.length > 0)
				result = new String(bytes);
			else
				System.out.println("XmlUtil:dom2xml() no result bytes");

		}catch(TransformerConfigurationException e)
		{
			System.out.println("XmlUtil:dom2xml() err = " + e.getMessage());
		}catch(TransformerException e)
		{
			System.out.println("XmlUtil:dom2xml() err = " + e.getMessage());
		}

		return result;
	}


	// Creates Empty Document
	private static Document createDoc()
	{
		// Returns null if no DocumentBuilder can be configured; convertWrappers2xml then throws on
		// the first createElement and returns null.
		DocumentBuilderFactory builderFactory = DocumentBuilderFactory.newInstance();
		Document doc = null;
		try
		{
			DocumentBuilder builder = builderFactory.newDocumentBuilder();
			doc = builder.newDocument();
			return doc;

		}catch(ParserConfigurationException e)
		{
			System.out.println("XmlUtil:createDocument() cannot create new document err = "
					+ e.getMessage());
			return null;
		}
	}


	// Creation DOM (Document) from xml-string
	private static Document xml2dom(String xml)
	{
		DocumentBuilderFactory builderFactory = DocumentBuilderFactory.newInstance();
		DocumentBuilder builder;
		Document doc = null;
		
		// If the parser does not support the disallow-doctype feature, setFeature throws
		// ParserConfigurationException and null is returned without parsing; input that contains a
		// DOCTYPE fails to parse.
		try
		{
			// no DOCTYPE, so no external entities are resolved
			builderFactory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			builder = builderFactory.newDocumentBuilder();

		}catch(ParserConfigurationException e)
		{
			System.out.println("XmlUtil:xml2dom() cannot create new document err = "
					+e.getMessage());
			return null;
		}

		ByteArrayInputStream in = null;

		try
		{
			in = new ByteArrayInputStream(xml.getBytes());
			// A parse error is logged and null is returned, which makes convertXml2wrappers throw
			// on the lookup and return an empty vector.
			doc = builder.parse(in);

		}catch(IOException e)
		{
			System.out.println("XmlUtil:xml2dom() IO ex = " + e.getMessage());
		}catch(SAXException e)
		{
			System.out.println("XmlUtil:xml2dom() SAX ex = " + e.getMessage());
		}finally
		{
			in = null;
		}

		return doc;
	}


	/**
	 * Parses the XML-string with file data (content container)
	 * and prints the values of the file tags.
	 * @param cc - the ContentContainer object with already set content
	 * @return always null
	 */
	public static ContentWrapper correctCCfromVipSoap(ContentContainer cc)
	{
		// Parses cc.getContent() with the same DOCTYPE-refusing setup as xml2dom. For each of the
		// five tags it looks up the first match and prints the node's own value, which is null for
		// an element in DOM, and then the value of its first text child.
		DocumentBuilderFactory builderFactory = DocumentBuilderFactory.newInstance();
		DocumentBuilder builder;
		Document doc = null;
		try
		{
			// no DOCTYPE, so no external entities are resolved
			builderFactory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			builder = builderFactory.newDocumentBuilder();

		}catch(ParserConfigurationException e)
		{
			System.out.println("XmlUtil:parseVipSoap() cannot create new document err = "
					+e.getMessage());
			return null;
		}

		ByteArrayInputStream in = null;

		try
		{
			in = new ByteArrayInputStream(cc.getContent());
			doc = builder.parse(in);

		}catch(IOException e)
		{
			System.out.println("XmlUtil:parseVipSoap() IO ex = " + e.getMessage());
		}catch(SAXException e)
		{
			System.out.println("XmlUtil:parseVipSoap() SAX ex = " + e.getMessage());
		}finally
		{
			in = null;
		}

		// The factory is not namespace-aware, so these names are matched literally as qualified
		// names, prefix included; the same elements under another prefix would not be found.
		String[] tags =
		{
			"ns0:fileType",
			"ns0:endPage",
			"ns0:startPage",
			"ns0:fileSize",
			"ns0:fileContent"
		};

		int size = tags.length;

		String[] values = new String[size];

		for(int i = 0; i < size; i++)
		{
			NodeList nodeList = doc.getElementsByTagName(tags[i]);
			Node node = nodeList.item(0);
			String v = node.getNodeValue();
			System.out.println("XmlUtil:parseVipSoap() v = " + v);
			Text textNode = (Text)node.getFirstChild();
			String value = textNode.getNodeValue();
			System.out.println("XmlUtil:parseVipSoap() value = " + value);
		}
		return null;
	}

	
	/**
	 * Runs a round trip: builds one wrapper of each kind, converts them to XML with docId "12345"
	 * and page "10", parses the XML back, and prints each wrapper's owner, annotation ID, data as
	 * a string and, for marks, the text.
	 */
	public static void main(String[] args) {

			System.out.println("XmlUtil:main() Converted Wrappers --> XML");
			Vector v = new Vector();
			MarkWrapper w = new MarkWrapper();
			w.setOwner("testuser");
			w.setAnnotId("id_1");
			w.setText("Mark Text is stored to Text prop");
			w.setData("Mark Data is stored to Data".getBytes());
			v.addElement(w);
			
			StickyNoteWrapper w2 = new StickyNoteWrapper();
			w2.setOwner("testuser");
			w2.setAnnotId("id_2");
			w2.setData(new String("Sticky Text is stored to Data").getBytes());
			v.addElement(w2);
			
			JournalNoteWrapper w3 = new JournalNoteWrapper();
			w3.setOwner("testuser");
			w3.setAnnotId("id_3");
			w3.setData(new String("JournalNote Text is stored to Data").getBytes());
			v.addElement(w3);	
			
			String docId = "12345";
			String sPageNum = "10";
			
			// The vector holds three wrappers, so this returns either the serialized XML or, if a
			// step fails, null.
			String xml = XmlUtil.convertWrappers2xml(v,docId,sPageNum);
							
			System.out.println("\n\nXmlUtil:main() result xml = \n" + xml);

			System.out.println("\n\nXmlUtil:main() Converted XML --> Wrappers");
			Vector v2 = XmlUtil.convertXml2wrappers(xml);
						
			for (int i =0; i < v2.size(); i++) {
				AbstractAnnotationWrapper wrapper = 
								(AbstractAnnotationWrapper)v2.get(i);
				
				byte[] bytes = wrapper.getData();
				String dataStr = "";
				// The data is shown only when bytes came back; otherwise an empty string is
				// printed.
				if (bytes != null && bytes.length > 0)
					dataStr = new String(bytes);
				
				System.out.println("XmlUtil:main() Annotation "
						+ " owner = " +  wrapper.getOwner() 
						+ ", annId = " + wrapper.getAnnotId()
						+ ", data as string = " + dataStr );
	
				
				if (wrapper instanceof MarkWrapper) { 
					System.out.println("XmlUtil:main() Mark text = " 
						+ ((MarkWrapper)wrapper).getText());
				}			
			}
			
			System.out.println("\n\nXmlUtil:main() end");

	}

	
}
