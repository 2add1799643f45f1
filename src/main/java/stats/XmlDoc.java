/*
 * Builds, queries, edits and serializes XML through a single DOM Document. The static factories
 * either parse input with DOCTYPE declarations refused or start an empty document and give it a
 * root. The instance methods create elements from that document, find them by tag name, remove
 * them, set text, and print the tree through an identity Transformer.
 */
package stats;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringReader;
import java.io.StringWriter;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Wraps a DOM Document. parseStream passes parse errors to its caller, while parseString, create and
 * createWithText return null on any failure.
 */
public class XmlDoc {
    /**
     * Every element this class creates comes from this document, since DOM only lets a node be
     * inserted into the document that created it.
     */
    private final Document document;

    private XmlDoc(Document document) {
        this.document = document;
    }

    // Refuse DOCTYPE declarations so parsed input cannot pull in external entities
    private static void disallowDoctype(DocumentBuilderFactory builderFactory) {
        try {
            // If the parser rejects the flag, the exception is swallowed and the factory keeps its
            // default DOCTYPE handling.
            builderFactory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        } catch (ParserConfigurationException e) {
            // feature not supported by this parser
        }
    }

    public static XmlDoc parseStream(InputStream inputStream) throws IOException, ParserConfigurationException, SAXException {
        DocumentBuilderFactory builderFactory = DocumentBuilderFactory.newInstance();
        disallowDoctype(builderFactory);
        // The default factory is not namespace-aware, so later tag lookups match names as written,
        // prefixes included.
        org.w3c.dom.Document xmlDoc = builderFactory.newDocumentBuilder().parse(inputStream);
        return new XmlDoc(xmlDoc);
    }

    public static XmlDoc parseString(String contents) {
        try {
            DocumentBuilderFactory builderFactory = DocumentBuilderFactory.newInstance();
            disallowDoctype(builderFactory);
            // A null string fails when the reader is built and, like any parse error, ends in a
            // null return.
            org.w3c.dom.Document xmlDoc = builderFactory.newDocumentBuilder().parse(new InputSource(new StringReader(contents)));
            return new XmlDoc(xmlDoc);
        } catch (Exception e) {}
        return null;
    }

    public static XmlDoc create(String value) {
        try {
            DocumentBuilderFactory builderFactory = DocumentBuilderFactory.newInstance();
            org.w3c.dom.Document xmlDoc = builderFactory.newDocumentBuilder().newDocument();
            XmlDoc doc = new XmlDoc(xmlDoc);
            // An invalid element name throws a DOMException here, which also ends in a null
            // return.
            doc.setRoot(value);
            return doc;
        } catch (Exception e) {}
        return null;
    }

    public static XmlDoc createWithText(String name, Object text) {
        try {
            DocumentBuilderFactory builderFactory = DocumentBuilderFactory.newInstance();
            org.w3c.dom.Document xmlDoc = builderFactory.newDocumentBuilder().newDocument();
            XmlDoc doc = new XmlDoc(xmlDoc);
            // The text goes through String.valueOf, so createWithText("n", 5) yields <n>5</n>, and
            // a null object becomes the text "null".
            doc.setRoot(name).setTextContent(String.valueOf(text));
            return doc;
        } catch (Exception e) {}
        return null;
    }

    public Element setRoot(String name) {
        // A document may hold only one element at top level, so any existing children, comments
        // included, are removed first.
        if(document.hasChildNodes()) {
            clear();
        }
        Element rootNode = document.createElement(name);
        document.appendChild(rootNode);
        return rootNode;
    }

    /**
     * The parent must come from this document; returning the child lets callers nest further
     * elements under it.
     */
    public Element addChild(Element parent, String name) {
        Element element = document.createElement(name);
        parent.appendChild(element);
        return element;
    }

    public void addTextChild(Element parent, String name, Object text) {
        Element element = document.createElement(name);
        element.setTextContent(String.valueOf(text));
        parent.appendChild(element);
    }

    public Element findElement(String name) {
        // Searches the whole tree in document order and returns the first match at any depth.
        NodeList nodeList = document.getElementsByTagName(name);
        if(nodeList == null || nodeList.getLength() == 0) return null;
        return (Element)nodeList.item(0);
    }

    public Element findChild(Element parent, String name) {
        // Looks only at direct children, unlike findElement, and skips text and other non-element
        // nodes.
        NodeList list = parent.getChildNodes();

        for(int i = 0; i < list.getLength(); i++) {
            Node node = list.item(i);
            if(node instanceof Element) {
                Element elementNode = (Element)node;
                if(elementNode.getTagName().equals(name)) {
                    return elementNode;
                }
            }
        }
        return null;
    }

    public String getTextByTag(String name) {
        NodeList nodeList = document.getElementsByTagName(name);

        if(nodeList != null && nodeList.getLength() != 0) {
            // getTextContent joins the text of every descendant, not just the first text node.
            return nodeList.item(0).getTextContent();
        }
        return null;
    }

    public String getChildText(Element parent, String name) {
        NodeList childrenList = parent.getChildNodes();

        for(int i = 0; i < childrenList.getLength(); i++) {
            Node node = childrenList.item(i);
            if(node instanceof Element) {
                Element elementNode = (Element)node;
                if(elementNode.getTagName().equals(name)) {
                    return node.getTextContent();
                }
            }
        }

        return null;
    }

    /**
     * The document element is taken as the root. Returns null when the document is empty.
     */
    public Element getRoot() {
        // A document holding only a comment still has children, and getDocumentElement then
        // returns null as well.
        if(document.hasChildNodes()) {
            return document.getDocumentElement();
        }
        return null;
    }

    public void clear() {
        NodeList nodeList = document.getChildNodes();
        // DOM node lists are live, so removing from the end keeps the remaining indexes valid.
        for(int i = nodeList.getLength() - 1; i >= 0; i--) {
            document.removeChild(nodeList.item(i));
        }
    }

    public void removeAll(String name) {
        NodeList list = document.getElementsByTagName(name);
        if(list != null) {
            for(int i = list.getLength() - 1; i >= 0; i--) {
                // The root's parent is the document itself, so a root with a matching name is
                // removed as well.
                Node node = list.item(i).getParentNode();
                if(node != null)
                    node.removeChild(list.item(i));
            }
        }
    }

    public void removeElementsByTag(Element parent, String tagName) {
        // Only descendants of parent are matched, never parent itself, so each match has a parent
        // to remove it from.
        NodeList list = parent.getElementsByTagName(tagName);
        if(list != null) {
            for(int i = list.getLength() - 1; i >= 0; i--) {
                list.item(i).getParentNode().removeChild(list.item(i));
            }
        }
    }

    public void setText(Element parent, Object text) {
        // Replaces all existing children of parent, elements included, with a single text node.
        parent.setTextContent(String.valueOf(text));
    }

    public void write(OutputStream out) throws TransformerException {
        DOMSource domSource = new DOMSource(document);
        StreamResult result = new StreamResult(out);

        TransformerFactory transformerFactory = TransformerFactory.newInstance();
        Transformer transformer = transformerFactory.newTransformer();
        // Unlike toString, this lets failures propagate to the caller.
        transformer.transform(domSource, result);
    }

    @Override
    public String toString() {
        try {
            StringWriter sw = new StringWriter();
            TransformerFactory transformerFactory = TransformerFactory.newInstance();
            Transformer transformer = transformerFactory.newTransformer();
            // On failure the stack trace is printed and an empty string is returned.
            transformer.transform(new DOMSource(document), new StreamResult(sw));
            return sw.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }
}
