/*
 * Turns XML messages of the form Message > Head + Body into editable field trees and back. FromXml
 * parses a string with a DOM parser and passes the first Head and first Body elements to their
 * FieldList objects. Those recursively make a nested FieldList from each element that has element
 * children and a Field from every other element. toXml walks the same trees in insertion order
 * through an Android XmlSerializer. The field classes are inner (non-static) classes, so each
 * instance belongs to an enclosing DXml, and FieldList parsing calls that DXml's HasChildNodes.
 */
package com.elvetec.entities;

import android.util.Xml;

import java.io.Reader;
import java.io.StringReader;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.LinkedHashMap;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xmlpull.v1.XmlSerializer;

/**
 * Document Object Xml
 */

public class DXml {

    /**
     * Element names shared by both directions: FromXml looks up the Head and Body elements by
     * these names, and toXml wraps both sections in a Message element.
     */
    public static final String HeadNodeName = "Head";
    public static final String BodyNodeName = "Body";
    public static final String RootNodeName = "Message";
    /**
     * Both sections start as empty lists, so toXml on a fresh instance still writes a Head element
     * and a Body element, each with no children.
     */
    private HeadField _head = new HeadField();
    private BodyField _body = new BodyField();

    public HeadField getHead() {
        return _head;
    }

    public void setHead(HeadField head) {
        this._head = head;
    }

    public BodyField getBody() {
        return _body;
    }

    public void setBody(BodyField body) {
        this._body = body;
    }

    /**
     * Replaces the head's children with eleven fields in a fixed order, which is also the order
     * they are written. The three paging values are turned into text with String.valueOf. A null
     * string from the other getters is written as empty text by Field.ToXml. Clear empties the
     * children but keeps any attributes the head already had.
     */
    public void AddHead(DHead dHead) {
        _head.Clear();
        _head.AddField("version", dHead.getVersion());
        _head.AddField("apicode", dHead.getApiCode());
        _head.AddField("page", String.valueOf(dHead.getPage()));
        _head.AddField("pagesize", String.valueOf(dHead.getPageSize()));
        _head.AddField("pagecount", String.valueOf(dHead.getPageCount()));
        _head.AddField("channel", dHead.getChannel());
        _head.AddField("rspcode", dHead.getRspCode());
        _head.AddField("rspmsg", dHead.getRspMsg());
        _head.AddField("imei", dHead.getImei());
        _head.AddField("userid", dHead.getUserId());
        _head.AddField("verify", dHead.getVerify());
    }

    public DXml() {
    }

    /**
     * Parse errors are swallowed inside FromXml, so a bad string gives an object whose head and
     * body are empty or only partly filled, never an exception.
     */
    public DXml(String strXml) {
        this();
        FromXml(strXml);
    }

    /**
     * Null or empty input returns at once and leaves the current head and body untouched. Parsed
     * children are appended to whatever the head and body already hold, so calling this twice on
     * one instance gives duplicate fields.
     */
    public void FromXml(String strXml) {
        if (strXml == null || strXml.equals(""))
            return;

        Reader reader = null;
        try {
            // 获取XML文档对象
            reader = new StringReader(strXml);
            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            // Coalescing turns CDATA sections into text and merges them with neighbouring text, so
            // a field's first child carries its whole text value, which is what Field.FromXml
            // reads.
            dbf.setCoalescing(true);
            try {
                // 禁止 DOCTYPE，防止外部实体注入
                dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            } catch (ParserConfigurationException e) {
                // 解析器不支持该特性时忽略
            }
            // Where the parser supports the feature set above, a document with a DOCTYPE fails in
            // parse, and the outer catch then leaves the object unfilled.
            DocumentBuilder db = dbf.newDocumentBuilder();
            Document document = db.parse(new InputSource(reader));
            Element dd = document.getDocumentElement();

            // 获取Head节点
            NodeList nl = dd.getElementsByTagName(HeadNodeName);
            // getElementsByTagName searches all descendants in document order, not just direct
            // children, so item(0) is the first Head at any depth. Any later Head elements are
            // ignored.
            if (nl != null && nl.getLength() > 0) {
                getHead().FromXml((Element) nl.item(0));
            }

            // 获取Body节点
            nl = dd.getElementsByTagName(BodyNodeName);
            if (nl != null && nl.getLength() > 0) {
                getBody().FromXml((Element) nl.item(0));
            }
        } catch (Exception e) {
            // Errors are printed and swallowed, so callers cannot tell a malformed string from one
            // that lacks a Head or Body.
            e.printStackTrace();
        }
    }

    public String toXml() {
        XmlSerializer serializer = Xml.newSerializer();
        StringWriter writer = new StringWriter();
        try {
            serializer.setOutput(writer);
            // Writes an XML declaration naming utf-8 with standalone set to yes, before the root
            // element.
            serializer.startDocument("utf-8", true);
            serializer.startTag("", RootNodeName);
            // Head must be written before Body; the order of these calls is the order of the
            // sections in the output.
            getHead().ToXml(serializer);
            getBody().ToXml(serializer);
            serializer.endTag("", RootNodeName);
            serializer.endDocument();
            return writer.toString();
        } catch (Exception e) {
            // A serializer failure inside any field reaches here wrapped in IllegalStateException,
            // so the caller gets null instead of a half-written document.
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 转化为字节数组
     * @throws UnsupportedEncodingException
     */
    public byte[] toBytes() throws UnsupportedEncodingException {
        // Any "&#64;" character reference in the XML output is turned back into a literal '@'
        // before encoding as UTF-8.
        return toXml().replace("&#64;", "@").getBytes("utf-8");
    }

    /**
     * 判断Node节点是否有子节点
     */
    public boolean HasChildNodes(Node node) {

        // Returns true as soon as one direct child is an element. Text, comment or CDATA children
        // alone give false. For example, <list><item>1</item></list> gives true for list and false
        // for item, whose only child is text.
        boolean hasCN = false;
        int childNum = node.getChildNodes().getLength();
        // An element with no children at all, such as <a/>, counts as a leaf.
        if (childNum < 1)
            return false;

        NodeList cnl = node.getChildNodes();
        for (int i = 0; i < childNum; i++) {
            if (cnl.item(i).getNodeType() == Node.ELEMENT_NODE) {
                hasCN = true;
                break;
            }
        }
        return hasCN;
    }

    // -----------------------------------------------------

    /**
     * Base Field
     */
    public abstract class BaseField {
        /**
         * AddField and AddFieldList point this at the containing list. The top-level Head and Body
         * are never added to a list here, so theirs stays null.
         */
        private BaseField _Owner;
        private String _Name;
        /**
         * A Field always keeps its text here. A FieldList keeps text only when the parsed element
         * had no element children, and ToXml then writes this text in place of any children.
         */
        private String _Value;
        private Object _Tag;
        // Attributes
        protected LinkedHashMap<String, String> _attributes;

        public BaseField getOwner() {
            return _Owner;
        }

        public void setOwner(BaseField Owner) {
            _Owner = Owner;
        }

        public String getName() {
            return _Name;
        }

        public void setName(String Name) {
            _Name = Name;
        }

        /**
         * Value 属性：XML节点的第一个子节点值，注意转义字符的存在
         */
        public String getValue() {
            return _Value;
        }

        public void setValue(String Value) {
            _Value = Value;
        }

        public Object getTag() {
            return _Tag;
        }

        public void setTag(Object Tag) {
            _Tag = Tag;
        }

        /**
         * Created on first use. Both ToXml methods call this, so every written field ends up with
         * a map, possibly empty. LinkedHashMap keeps insertion order, so attributes are written in
         * the order they were read or put.
         */
        public LinkedHashMap<String, String> getAttributes() {
            if (_attributes == null)
                _attributes = new LinkedHashMap<String, String>();
            return _attributes;
        }

        public abstract void Clear();

        public abstract void FromXml(Node node);

        /**
         * Both implementations wrap serializer exceptions in IllegalStateException, which
         * DXml.toXml catches.
         */
        public abstract void ToXml(XmlSerializer serializer);
    }

    // -----------------------------------------------------

    /**
     * Head
     */
    public class HeadField extends FieldList {
        public HeadField() {
            // FromXml later sets the name to the parsed element's name, which is Head because the
            // element was found by that tag.
            setName(HeadNodeName);
        }
    }

    // -----------------------------------------------------

    /**
     * Body
     */
    public class BodyField extends FieldList {
        public BodyField() {
            // As with the head, parsing overwrites this name with the element's name, which is
            // Body because the element was looked up by that tag.
            setName(BodyNodeName);
        }
    }

    // -----------------------------------------------------

    /**
     * Document Object Field
     */
    public class Field extends BaseField {
        public Field(String name, String value) {
            setName(name);
            setValue(value);
        }

        /**
         * Used by FieldList.FromXml for elements that have no element children.
         */
        public Field(Node node) {
            FromXml(node);
        }

        /**
         * A Field has no children, so there is nothing to do when a parent FieldList clears it.
         */
        public void Clear() {

        }

        public void FromXml(Node node) {
            this.setName(node.getNodeName());
            // Only the first child's value is kept. For <a>x<!--c-->y</a> the value is "x". If the
            // first child is a comment, the comment's text is taken. An empty element gives "".
            this.setValue((node.getFirstChild() == null ? "" : node
                    .getFirstChild().getNodeValue()));

            // attributes
            NamedNodeMap nnm = node.getAttributes();
            // Attributes are merged into the existing map, so a name already present has its value
            // overwritten.
            int acount = nnm.getLength();
            for (int i = 0; i < acount; i++) {
                this.getAttributes().put(nnm.item(i).getNodeName(),
                        nnm.item(i).getNodeValue());
            }
        }

        public void ToXml(XmlSerializer serializer) {
            try {
                serializer.startTag("", getName());
                // attribute
                if (getAttributes().size() > 0) {
                    // XmlSerializer only accepts attribute calls straight after startTag, so
                    // attributes have to be written before the text.
                    LinkedHashMap<String, String> tmp = getAttributes();
                    for (String key : tmp.keySet()) {
                        serializer.attribute("", key, tmp.get(key));
                    }
                }
                // Null and empty are both written as empty text, so a field set to null reads back
                // as "" after a round trip.
                serializer.text((getValue() != null && !getValue().equals(
                        "")) ? getValue() : "");
                serializer.endTag("", getName());
            } catch (Exception ex) {
                // toXml then gives null, not unbalanced output.
                throw new IllegalStateException(ex);
            }
        }
    }

    // -----------------------------------------------------

    /**
     * Document Object FieldList
     */
    public class FieldList extends BaseField {
        /**
         * Holds Fields and nested FieldLists together in insertion order. That is the order ToXml
         * writes them and the order every lookup below scans them.
         */
        protected ArrayList<BaseField> _childs;

        public BaseField[] getChilds() {
            // Returns a new array, so changes to the array do not change the list. Clear relies on
            // this to iterate while clearing.
            BaseField[] fs = new BaseField[_childs.size()];
            _childs.toArray(fs);
            return fs;
        }

        /**
         * Keeps only leaf fields in their original order, skipping nested lists.
         */
        public Field[] getFields() {
            ArrayList<Field> list = new ArrayList<Field>();
            for (int i = 0, count = _childs.size(); i < count; i++) {
                if (_childs.get(i) instanceof Field) {
                    list.add((Field) _childs.get(i));
                }
            }

            Field[] array = new Field[list.size()];
            return list.toArray(array);
        }

        /**
         * Keeps only nested lists in their original order, skipping leaf fields.
         */
        public FieldList[] getFieldLists() {
            ArrayList<FieldList> list = new ArrayList<FieldList>();
            for (int i = 0, count = _childs.size(); i < count; i++) {
                if (_childs.get(i) instanceof FieldList) {
                    list.add((FieldList) _childs.get(i));
                }
            }

            FieldList[] array = new FieldList[list.size()];
            return list.toArray(array);
        }

        public FieldList() {
            _childs = new ArrayList<BaseField>();
        }

        public FieldList(String name) {
            this();
            setName(name);
        }

        /**
         * Parses the node recursively, so the whole element subtree becomes nested FieldLists and
         * Fields.
         */
        public FieldList(Node node) {
            this();
            FromXml(node);
        }

        // -----------------------------------------------------

        /**
         * 根据索引获取 FieldList
         */
        public FieldList GetFieldList(int index) {
            // The index counts nested lists only. With children [Field a, List b, List c], index 1
            // returns c. An index at or past the count returns null. The index must be zero or
            // more.
            FieldList[] fls = getFieldLists();
            if (fls != null && index < fls.length) {
                return fls[index];
            }
            return null;
        }

        public FieldList GetFirstFieldList() {
            // Returns null when this list holds no nested lists, even if it has leaf fields.
            return GetFieldList(0);
        }

        public BaseField GetChild(String name) {
            for (int i = 0, count = this._childs.size(); i < count; i++) {
                // Matches children of either kind and returns the first one in insertion order, or
                // null when none has that name.
                if (_childs.get(i).getName().equals(name))
                    return _childs.get(i);
            }
            return null;
        }

        public BaseField[] GetChilds(String name) {
            ArrayList<BaseField> list = new ArrayList<BaseField>();
            for (int i = 0, count = this._childs.size(); i < count; i++) {
                // Collects every child of either kind whose name matches, keeping insertion order.
                // The array is empty when nothing matches.
                if (_childs.get(i).getName().equals(name))
                    list.add(_childs.get(i));
            }

            BaseField[] array = new BaseField[list.size()];
            return list.toArray(array);
        }

        /**
         * 根据名称获取 FieldList，单个
         */
        public FieldList GetFieldList(String name) {
            for (int i = 0, count = this._childs.size(); i < count; i++) {
                BaseField bf = _childs.get(i);
                // Leaf fields with the same name are skipped. Because parsing makes an empty
                // element such as <items/> a Field, GetFieldList("items") returns null for it.
                if (bf instanceof FieldList) {
                    if (bf.getName().equals(name)) {
                        return (FieldList) bf;
                    }
                }
            }
            return null;
        }

        /**
         * 根据名称获取 FieldList，多个
         */
        public FieldList[] GetFieldLists(String name) {
            ArrayList<FieldList> list = new ArrayList<FieldList>();
            for (int i = 0, count = this._childs.size(); i < count; i++) {
                BaseField bf = _childs.get(i);
                // Collects every nested list with a matching name in insertion order, for repeated
                // elements such as several records of the same name.
                if (bf instanceof FieldList) {
                    if (bf.getName().equals(name)) {
                        list.add((FieldList) bf);
                    }
                }
            }
            FieldList[] array = new FieldList[list.size()];
            return list.toArray(array);
        }

        public Field GetField(String fieldName) {
            for (int i = 0, count = this._childs.size(); i < count; i++) {
                BaseField bf = _childs.get(i);
                // Nested lists are skipped. For <user><id>1</id></user>, user is a FieldList, so
                // GetField("user") returns null.
                if (bf instanceof Field) {
                    if (bf.getName().equals(fieldName)) {
                        return (Field) bf;
                    }
                }
            }
            return null;
        }

        public Field[] GetFields(String fieldName) {
            ArrayList<Field> list = new ArrayList<Field>();
            for (int i = 0, count = this._childs.size(); i < count; i++) {
                BaseField bf = _childs.get(i);
                // Collects every leaf with the name in insertion order. AddField allows duplicate
                // names, so more than one can match.
                if (bf instanceof Field) {
                    if (bf.getName().equals(fieldName)) {
                        list.add((Field) bf);
                    }
                }
            }
            Field[] array = new Field[list.size()];
            return list.toArray(array);
        }

        public String GetFieldValue(String fieldName) {
            Field f = GetField(fieldName);
            // Returns null when no leaf has that name, and "" when one exists but its element was
            // empty.
            return f != null ? f.getValue() : null;
        }

        public int GetFieldInt32(String fieldName) {
            int val = 0;
            Field f = GetField(fieldName);
            // A missing, null or empty field gives 0. Otherwise the value is trimmed and parsed: "
            // 42 " gives 42, while "4.5" or "abc" throws NumberFormatException.
            if (f != null && f.getValue() != null && !f.getValue().equals("")) {
                val = Integer.valueOf(f.getValue().trim()).intValue();
            }
            return val;
        }

        public long GetFieldInt64(String fieldName) {

            long val = 0;
            Field f = GetField(fieldName);
            // Same rules as GetFieldInt32 but parsed as a long, so "3000000000" gives 3000000000
            // instead of throwing.
            if (f != null && f.getValue() != null && !f.getValue().equals("")) {
                val = Long.valueOf(f.getValue().trim()).longValue();
            }
            return val;
        }

        public float GetFieldFloat(String fieldName) {

            float val = 0;
            Field f = GetField(fieldName);
            // A missing or empty field gives 0. "4.5" gives 4.5f and "1e3" gives 1000.0f.
            // Non-numeric text throws NumberFormatException.
            if (f != null && f.getValue() != null && !f.getValue().equals("")) {
                val = Float.valueOf(f.getValue().trim()).floatValue();
            }

            return val;
        }

        // -----------------------------------------------------

        public Field AddField(String name, String value) {
            Field f = new Field(name, value);
            return AddField(f);
        }

        /**
         * Appends without checking names, so duplicates are kept and name lookups return the
         * earliest. A null argument is ignored and returned as null.
         */
        public Field AddField(Field field) {
            if (field != null) {
                field.setOwner(this);
                _childs.add(field);
            }
            return field;
        }

        public FieldList AddFieldList(String name) {
            FieldList fnl = new FieldList(name);
            return AddFieldList(fnl);
        }

        /**
         * Same as AddField for nested lists: sets the owner, appends at the end, and ignores null.
         */
        public FieldList AddFieldList(FieldList fl) {
            if (fl != null) {
                fl.setOwner(this);
                _childs.add(fl);
            }
            return fl;
        }

        /**
         * Dispatches on the runtime type. HeadField and BodyField go to AddFieldList, being
         * FieldList subclasses. Any other BaseField subclass is not added, and null is returned.
         */
        public BaseField AddChild(BaseField bf) {
            BaseField bfChild = null;
            if (bf != null) {
                if (bf instanceof Field) {
                    bfChild = AddField((Field) bf);
                } else if (bf instanceof FieldList) {
                    bfChild = AddFieldList((FieldList) bf);
                }
            }
            return bfChild;
        }

        public void RemoveField(String fieldName) {
            // Removes only the first leaf with that name. Later duplicates and nested lists of the
            // same name stay.
            Field f = GetField(fieldName);
            if (f != null) {
                _childs.remove(f);
            }
        }

        public void RemoveFieldList(String fieldListName) {

            // Removes only the first nested list with that name. Leaf fields of the same name
            // stay.
            FieldList fl = GetFieldList(fieldListName);
            if (fl != null) {
                _childs.remove(fl);
            }
        }

        // -----------------------------------------------------

        public void Clear() {
            // Clears nested lists depth-first before emptying this list. The name, value and
            // attributes of this list are left as they are.
            if (this != null && getChilds().length > 0) {
                for (BaseField bf : getChilds()) {
                    bf.Clear();
                }
            }
            _childs.clear();
        }

        public void FromXml(Node node) {
            this.setName(node.getNodeName());

            // attributes
            NamedNodeMap nnm = node.getAttributes();
            // Attributes are merged into the existing map; a repeated name keeps the last value
            // read.
            int acount = nnm.getLength();
            for (int i = 0; i < acount; i++) {
                this.getAttributes().put(nnm.item(i).getNodeName(),
                        nnm.item(i).getNodeValue());
            }

            int childNum = node.getChildNodes().getLength();
            int count = 0;
            // Only element children are turned into fields. Text, comments and whitespace between
            // elements are skipped here.
            for (int i = 0; i < childNum; i++) {
                Node childNode = node.getChildNodes().item(i);
                if (childNode.getNodeType() == Node.ELEMENT_NODE) {

                    // Chooses the kind by content: <a><b/></a> becomes a FieldList, while <b/> or
                    // <b>1</b> becomes a Field.
                    if (HasChildNodes(childNode)) {
                        AddFieldList(new FieldList(childNode));
                    } else {
                        AddField(new Field(childNode));
                    }
                    count++;
                }
            }
            // With no element children the element is treated as a leaf and its first child's text
            // is stored. For example, <Body>ok</Body> gives the body the value "ok" and no
            // children.
            if (count == 0) {
                this.setValue(node.getFirstChild() == null ? "" : node
                        .getFirstChild().getNodeValue());
            }
        }

        public void ToXml(XmlSerializer serializer) {
            try {
                serializer.startTag("", getName());
                if (getAttributes().size() > 0) {
                    LinkedHashMap<String, String> tmp = getAttributes();
                    for (String key : tmp.keySet()) {
                        serializer.attribute("", key, tmp.get(key));
                    }
                }
                // Writing children and writing text are exclusive. A list that has both a
                // non-empty value and children writes only the value.
                if (getValue() == null || getValue().equals("")) {
                    BaseField[] childs = getChilds();
                    for (BaseField f : childs) {
                        f.ToXml(serializer);
                    }
                } else {
                    serializer.text((getValue() != null && !getValue().equals(
                            "")) ? getValue() : "");
                }
                serializer.endTag("", getName());
            } catch (Exception ex) {
                // A child's IllegalStateException is caught by its parent's catch and wrapped
                // again, so the cause chain gains one layer for each nesting level.
                throw new IllegalStateException(ex);
            }
        }
    }
}
