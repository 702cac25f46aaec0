/*
 * Holds a document workflow variable whose value is a file, URL or text document, and maps it to
 * and from tagged text: FILE[path], URL[escaped url] or TEXT[escaped text]. URL and text content
 * pass through GrammarVariable.encode and decode, so control and non-ASCII characters survive
 * inside the brackets; file paths are written and read unchanged. needsType and canEditValue both
 * report false.
 */
package com.cisco.wfframework.variables;

import com.cisco.doc.FileDocument;
import com.cisco.doc.TextDocument;
import com.cisco.doc.URLDocument;
import com.cisco.doc.util.FileDocumentImpl;
import com.cisco.doc.util.TextDocumentImpl;
import com.cisco.doc.util.URLDocumentImpl;
import com.cisco.wfframework.domain.WFExtendedVariable;
import com.cisco.wfframework.domain.WFVariable;

public class DocumentVariable extends WFExtendedVariable {
  static final long serialVersionUID = 5930957329822730435L;

  private String name;
  private String typeName;
  private String friendlyTypeName;
  private Object value;
  
  public DocumentVariable() {
    super("", "com.cisco.doc.Document", null);
    name = "";
    typeName = "com.cisco.doc.Document";
    friendlyTypeName = "Document";
    value = null;
  }

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public String getTypeName() {
    return typeName;
  }

  public String getFriendlyTypeName() {
    return friendlyTypeName;
  }

  public Object getValue() {
    return super.getValue();
  }

  /**
   * Tests FileDocument, then URLDocument, then TextDocument, so an object implementing more than
   * one is shown with the first matching tag; any other value type falls back to String.valueOf.
   */
  public String getDisplayString() {
    Object val = getValue();
    if (val == null) {
      return "null";
    } else if (val instanceof FileDocument) {
      StringBuffer buf = new StringBuffer("FILE[").append(((FileDocument) val).getFile()).append("]");
      return buf.toString();
    } else if (val instanceof URLDocument) {
      StringBuffer buf = new StringBuffer("URL[").append(GrammarVariable.encode(((URLDocument) val).getURL())).append("]");
      return buf.toString();
    } else if (val instanceof TextDocument) {
      StringBuffer buf = new StringBuffer("TEXT[").append(GrammarVariable.encode(((TextDocument) val).getText())).append("]");
      return buf.toString();
    } else {
      return String.valueOf(val);
    }
  }
  /**
   * Null and the empty string both clear the value, and text equal to the current edit string is
   * ignored. Prefixes are matched in lower case, so FILE[, file[ and File[ are all accepted, but
   * the closing bracket must be present. For example, TEXT[a\nb] stores a text document holding a,
   * a newline and b.
   */
  public void setValue(String val) throws Exception {
    if (val == null) {
      super.setValue((Object) null);
    } else if (val.equals(getEditString())) {
      // do nothing
    } else if (val.length() == 0) {
      super.setValue((Object) null);
    } else {
      String lval = val.toLowerCase();
      if (lval.startsWith("file[")) {
        if (!val.endsWith("]")) {
          StringBuffer buf = new StringBuffer("The entered value ");
          buf.append(val);
          buf.append(" is not a valid document: missing ending square bracket");
          throw new Exception(new String(buf));
        }
        // Offset 5 skips FILE[ and the last character drops the bracket, so FILE[x] gives the path
        // x; the path is not decoded, matching how getDisplayString writes it.
        super.setValue(new FileDocumentImpl(val.substring(5, val.length() - 1)));
      } else if (lval.startsWith("url[")) {
        if (!val.endsWith("]")) {
          StringBuffer buf = new StringBuffer("The entered value ");
          buf.append(val);
          buf.append(" is not a valid document: missing ending square bracket");
          throw new Exception(new String(buf));
        }
        // Offset 4 skips URL[; decode throws on a malformed u escape, leaving the value unchanged.
        val = GrammarVariable.decode(val.substring(4, val.length() - 1));
        super.setValue(new URLDocumentImpl(val));
      } else if (lval.startsWith("text[")) {
        if (!val.endsWith("]")) {
          StringBuffer buf = new StringBuffer("The entered value ");
          buf.append(val);
          buf.append(" is not a valid document: missing ending square bracket");
          throw new Exception(new String(buf));
        }
        // Offset 5 skips TEXT[ before decoding.
        val = GrammarVariable.decode(val.substring(5, val.length() - 1));
        super.setValue(new TextDocumentImpl(val));
      } else {
        StringBuffer buf = new StringBuffer("The entered value ");
        buf.append(val);
        buf.append(" is not a valid document: missing starting 'FILE[', 'URL[' or 'TEXT['");
        throw new Exception(new String(buf));
      }
    }
  }

  public WFVariable newInstance() {
    return new DocumentVariable();
  }

  public boolean needsType()
  {
    return false;
  }
  
  public void setTypeName(String typeName) throws Exception {
    this.typeName = typeName;
  }

  public boolean canEditValue()
  {
    return false;
  }

}
