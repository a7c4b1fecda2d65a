/*
 * Holds one decoded DER element: the class, tag number and length as read, plus a kind code that
 * DERUtil.decode assigns. That kind decides which of several typed data slots getData, equals and
 * toString use. Each setData overload fills only its own slot and clears no other, so the kind
 * must match the slot filled; decode always sets both.
 */
package ice.cert;

import java.math.BigInteger;
import java.util.Date;

class DERValue {
  /**
   * Class codes equal the top two bits of the identifier byte.
   */
  public static final int UNIVERSAL        = 0;
  public static final int APPLICATION      = 1;
  public static final int CONTEXT_SPECIFIC = 2;
  public static final int PRIVATE          = 3;
  /**
   * Kind codes are this package's own categories, not ASN.1 tag numbers; UNSUPPORTED also means
   * any kind for decode's expectedTag. SPECIFIC shares the value 0 with UNIVERSAL, but the two
   * live in separate fields.
   */
  public static final int UNSUPPORTED      = -1;
  public static final int SPECIFIC  = 0;
  public static final int SEQUENCE  = 1;
  public static final int SET       = 2;
  public static final int OID       = 3;
  public static final int BIT_STRING = 4;
  public static final int OCTET_STRING = 5;
  public static final int STRING    = 6;
  public static final int INTEGER   = 7;
  public static final int DATE      = 8;
  public static final int NULL      = 9;

  private int tagNumber;
  private int tag;
  private int derClass;
  private int length;

  /**
   * Only one slot is meaningful for a given kind; BIT_STRING also uses integerData.
   */
  byte[] rawBytes;
  OID oidData;
  BigInteger integerData;
  Date dateData;
  String stringData;

  public void setData (byte[] input) {
    rawBytes = input;
  }

  public void setData (OID input) {
    oidData = input;
  }

  public void setData (BigInteger input) {
    integerData = input;
  }

  public void setData (String input) {
    stringData = input;
  }

  public void setData (Date input) {
    dateData = input;
  }
  
  /**
   * Returns the slot matching the kind; NULL and unknown kinds give null.
   */
  public Object getData () {
    switch (tag) {
      case SPECIFIC:
      case SEQUENCE:
      case SET:
      case OCTET_STRING:
      case UNSUPPORTED:
        return rawBytes;
      case OID:
        return oidData;
      case INTEGER:
      case BIT_STRING:
        return integerData;
      case STRING:
        return stringData;
      case DATE:
        return dateData;
      case NULL:
        return null;
    }
    return null;
  }

  /**
   * may be UNIVERSAL, APPLICATION, CONTEXT_SPECIFIC or PRIVATE
   */
  public void setDerClass(int derClass) {
    this.derClass = derClass;
  }
  public int getDerClass() {
    return derClass;
  }
  /**
   * Returns null for a class outside 0..3.
   */
  public String getDerClassName() {
    if (derClass == UNIVERSAL) {
      return "universal";
    }
    if (derClass == APPLICATION) {
      return "application";
    }
    if (derClass == CONTEXT_SPECIFIC) {
      return "context specific";
    }
    if (derClass == PRIVATE) {
      return "private";
    }
    return null;
  }

  public static String getDerClassName(int derClass) {
    if (derClass == UNIVERSAL) {
      return "universal";
    }
    if (derClass == APPLICATION) {
      return "application";
    }
    if (derClass == CONTEXT_SPECIFIC) {
      return "context specific";
    }
    if (derClass == PRIVATE) {
      return "private";
    }
    return null;
  }
 
  /**
   * the number of the tag, e.g. SEQUENCEs have tagNumber 16
   */
  public void setTagNumber(int tagNumber) {
    this.tagNumber = tagNumber;
  }
  public int getTagNumber() {
    return tagNumber;
  }

  /**
   * the tag attributed to a derClass or UNIVERSAL tag number
   */
  public void setTag(int tag) {
    this.tag = tag;
  }
  public int getTag() {
    return tag;
  }
  public String getTagName() {
    return getTagName(tag);
  }
  public static String getTagName(int tag) {
    switch (tag) {
      case SPECIFIC:
        return "Specific";
      case SEQUENCE:
        return "Sequence";
      case SET:
        return "Set";
      case OID:
        return "ObjectIdentifier";
      case BIT_STRING:
        return "BitString";
      case OCTET_STRING:
        return "OctetString";
      case STRING:
        return "String";
      case INTEGER:
        return "Integer";
      case DATE:
        return "Date";
      case NULL:
        return "Null";
      case UNSUPPORTED:
        return "Unsupported";
    }
    // Unlisted codes give Unknown rather than null, unlike getDerClassName.
    return "Unknown";
  }

  public void setLength(int length) {
    this.length = length;
  }
  public int getLength() {
    return length;
  }

  /**
   * Two values are equal when tag number, class and length match and the data slot chosen by this
   * object's kind matches, with raw bytes compared one by one. An unknown kind never equals
   * another object.
   */
  public boolean equals(Object ob) {
    if (ob == null) {
      return false;
    }
    if (ob == this) {
      return true;
    }
    if (!(ob instanceof DERValue)) {
      return false;
    }
    DERValue derval = (DERValue)ob;
    if ((tagNumber != derval.tagNumber) ||
      (derClass != derval.derClass) ) {
      return false;
    }
    if (length != derval.length) {
      return false;
    }
    switch (tag) {
      case SPECIFIC:
      case SEQUENCE:
      case SET:
      case OCTET_STRING:
      case UNSUPPORTED:
        if (rawBytes.length != derval.rawBytes.length) {
          return false;
        }
        for (int i = 0; i < rawBytes.length; i++) {
          if (rawBytes[i] != derval.rawBytes[i]) {
            return false;
          }
        }
        break;
      case OID:
        if (!oidData.equals(derval.oidData)) {
          return false;
        }
        break;
      case INTEGER:
      case BIT_STRING:
        if (!integerData.equals(derval.integerData)) {
          return false;
        }
        break;
      case STRING:
        if (!stringData.equals(derval.stringData)) {
          return false;
        }
        break;
      case DATE:
        if (!dateData.equals(derval.dateData)) {
          return false;
        }
        break;
      case NULL:
        break;
      default:
        return false;
    }
    return true;
  }

  /**
   * single-line description of tag, class, length and data
   */
  public String toString() {
    // Produces output such as
    // ice.cert.DERValue[tag=Integer(2);class=universal(0);length=1;data=5].
    StringBuffer buf = new StringBuffer();
    buf.append(getClass().getName() + '[');
    buf.append("tag=" + getTagName() + '(' + getTagNumber() + ");");
    buf.append("class=" + getDerClassName() + '(' + getDerClass() + ");");
    buf.append("length=" + getLength() + ';');
    // Byte-array data prints as the array's default identity text, not its contents.
    buf.append("data=" + getData() + ']');
    return buf.toString();
  }
}
