/*
 * Reads and writes DER-encoded ASN.1 elements for certificate handling. decode parses one
 * identifier-length-content element from the front of a byte array into a DERValue, checks it
 * against an expected kind, and returns the bytes that follow it. Callers walk a structure by
 * decoding again on the returned remainder, or on a SEQUENCE's content bytes. getFirst cuts off
 * just the first complete element. The encoders build elements bottom up: primitive encoders
 * produce full elements, encodeSequence, encodeSet and encodeExplicit wrap already encoded ones,
 * and all write their header through encode, sharing one static GMT date formatter with decode.
 */
package ice.cert;

import java.math.BigInteger;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

class DERUtil {
  /**
   * Values for remainCheck in decode: INDIFFERENT accepts trailing bytes after the element or
   * none, NO_REMAIN rejects any trailing bytes, and REMAIN requires at least one.
   */
  public static final byte INDIFFERENT = 0;
  public static final byte NO_REMAIN = 1;
  public static final byte REMAIN = 2;
  /**
   * The pattern covers fourteen digits plus a zone; decode appends GMT+00:00 as the zone text, and
   * the encoders keep only the digit part via substring.
   */
  private static final SimpleDateFormat dateFormat = new 
    SimpleDateFormat("yyyyMMddHHmmssz");

  static {
    // Fixing GMT makes formatted digits come out in GMT whatever the host's default zone is,
    // matching the Z the encoders append.
    dateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
  }

  // avoid construction
  private DERUtil() {
  }

  /**
   * Accepts any element kind, because -1 equals DERValue.UNSUPPORTED, and accepts any trailing
   * bytes.
   */
  public static byte[] decode(byte[] derCode, DERValue value) throws
      CertificateParsingException {
    return decode(derCode, value, -1, INDIFFERENT);
  }

  /**
   * Passing one of the byte constants above selects this overload, while passing an int such as
   * DERValue.SEQUENCE selects the expectedTag one, so the argument's static type decides its
   * meaning.
   */
  public static byte[] decode(byte[] derCode, DERValue value, 
    byte remainCheck) throws CertificateParsingException {
    return decode(derCode, value, -1, remainCheck);
  }

  public static byte[] decode(byte[] derCode, DERValue value, 
      int expectedTag) throws CertificateParsingException {
    return decode(derCode, value, expectedTag, INDIFFERENT);
  }

  /**
   * Fills value with the class, tag number, length and decoded content of the first element, and
   * returns a fresh array holding every byte after it, empty when the element ends the input.
   * expectedTag is a DERValue kind or UNSUPPORTED for any kind; a mismatch throws, as do truncated
   * input and an over-long length.
   */
  public static byte[] decode(byte[] derCode, DERValue value, 
      int expectedTag, byte remainCheck) throws CertificateParsingException {
    int size = derCode.length;
    int i = 0;
    int b;
    checkAvailable(i, 1, size);
    b = derCode[i++] & 0xff;

    // The top two bits give class 0..3, matching DERValue.UNIVERSAL through PRIVATE.
    int derClass = b >> 6;
    boolean constructed = (b & 0x20) == 0 ? false : true;
    int tagNumber = 0;
    int len = 0;
    // Low five bits all set mean a high tag number follows in base-128 bytes, each with bit 0x80
    // set except the last.
    if ((b & 0x1f) == 0x1f) {
      do {
        checkAvailable(i, 1, size);
        b = derCode[i++] & 0xff;
        tagNumber <<= 7;
        tagNumber += (b & 0x7f);
      } while ((b & 0x80) == 0x80);
    } else {
      tagNumber = b & 0x1f;
    }
    // get length
    checkAvailable(i, 1, size);
    b = derCode[i++] & 0xff;
    // Long form: the low seven bits count the big-endian length bytes that follow, e.g. 82 01 00
    // gives bc = 2 and len = 256. Short form holds the length 0..127 in this byte itself.
    if ((b & 0x80) == 0x80) {
      int bc = b & 0x7f;
      checkAvailable(i, bc, size);
      while (bc-- > 0) {
        b = derCode[i++] & 0xff;
        // Checking before the shift keeps len at most 0x7fffff, so len << 8 plus one more byte
        // still fits in a positive int.
        checkLengthRange(len);
        len <<= 8;
        len += b;
      }
    } else {
      len = b;
    }
    // mark is the start of the content; the OID and string loops compare i - mark with len to stop
    // at the content's end.
    int mark  = i;
    // Comparing with size - i rather than i + len keeps a huge len from overflowing past the
    // check.
    if (len > size - i) {
      throw new CertificateParsingException("entity length (" + (i+len)+")" +
        " bigger than number of actual bytes (" + size + ").");
    }
    if (i + len == size &&
        remainCheck == REMAIN) {
      throw new CertificateParsingException("missing bytes in certificate");
    }
    if (i + len < size &&
        remainCheck == NO_REMAIN) {
      throw new CertificateParsingException(
          "unexpected bytes in the certificate");
    }
    // The trailing bytes are copied before the content is interpreted, so the returned remainder
    // is the same whichever branch runs below.
    byte[] remainBytes = new byte[size - i - len];
    System.arraycopy(derCode, i+len, remainBytes, 0, remainBytes.length);
    // value fill up
    value.setDerClass(derClass);
    value.setTagNumber(tagNumber);
    value.setLength(len);
    // Application, context-specific and private elements are not interpreted: their raw content is
    // stored under the SPECIFIC kind, and only SPECIFIC or UNSUPPORTED may be expected for them.
    if (derClass != DERValue.UNIVERSAL) {
      if (expectedTag == DERValue.UNSUPPORTED ||
        expectedTag == DERValue.SPECIFIC) {
        byte[] data = new byte[len];
        System.arraycopy(derCode, i, data, 0, len);
        value.setData(data);
        value.setTag(DERValue.SPECIFIC);
      } else {
        throw new CertificateParsingException("unexpected data type (" +
          DERValue.getTagName(DERValue.SPECIFIC) + ") in certificate.");
      }
    } else { // universal
      switch (tagNumber) {
        // SEQUENCE and SET keep their content bytes undecoded; the caller decodes the children
        // from getData.
        case 0x10: // sequence
        case 0x11: // set
          byte[] data = new byte[len];
          System.arraycopy(derCode, i, data, 0, len);
          if (tagNumber == 0x10) {
            if (expectedTag == DERValue.UNSUPPORTED ||
              expectedTag == DERValue.SEQUENCE) {
              value.setTag(DERValue.SEQUENCE);
            } else {
              throw new CertificateParsingException("unexpected data type (" +
                DERValue.getTagName(DERValue.SEQUENCE) + ") in certificate.");
            }
          } else {
            if (expectedTag == DERValue.UNSUPPORTED ||
              expectedTag == DERValue.SET) {
              value.setTag(DERValue.SET);
            } else {
              throw new CertificateParsingException("unexpected data type (" +
                DERValue.getTagName(DERValue.SET) + ") in certificate.");
            }
          }
          value.setData(data);
          break;
        case 0x06: // object identifier
          if (expectedTag != DERValue.UNSUPPORTED &&
            expectedTag != DERValue.OID) {
            throw new CertificateParsingException("unexpected data type (" +
              DERValue.getTagName(DERValue.OID) + ") in certificate.");
          }
          if (len < 1) {
            throw new CertificateParsingException(
                "invalid object identifier in certificate.");
          }
          // The first content byte packs the first two arcs as 40 * first + second, e.g. 0x2A
          // gives 1 and 2.
          b = derCode[i++];
          b &= 0xff;
          int mode = 0;
          // There is at most one arc per content byte, plus one extra for the split first byte, so
          // len + 1 slots always suffice.
          int[] tempoid = new int[len + 1];
          tempoid[0] = b/40;
          tempoid[1] = b%40;
          int idcount = 2;
          while ((i - mark) < len) {
            b = derCode[i++];
            b &= 0xff;
            // A byte with 0x80 set adds seven more high bits to the current arc; the first byte
            // without it ends the arc. E.g. 86 48 gives (6 << 7) + 0x48 = 840.
            if ((b & 0x80) == 0x80) {
              mode <<= 7;
              mode += (b & 0x7f);
            } else {
              tempoid[idcount++] = (mode << 7) + (b & 0x7f);
              mode = 0;
            }
          }
          int[] oidcontent = new int[idcount];
          System.arraycopy(tempoid, 0, oidcontent, 0, idcount);
          value.setData(OID.parse(oidcontent));
          value.setTag(DERValue.OID);
          break;
        case 0x03: // bit string
          if (expectedTag != DERValue.UNSUPPORTED &&
            expectedTag != DERValue.BIT_STRING) {
            throw new CertificateParsingException("unexpected data type (" +
              DERValue.getTagName(DERValue.BIT_STRING) + ") in certificate.");
          }
          if (len < 2) {
            throw new CertificateParsingException(
                "invalid bit string in certificate.");
          }
          // The leading content byte counts the unused bits in the last byte; the remaining bytes
          // are read as a signed big-endian number.
          b = derCode[i++];
          b &= 0xff;
          byte[] bitdata = new byte[len - 1];
          System.arraycopy(derCode, i, bitdata, 0, len - 1);
          BigInteger x = new BigInteger(bitdata);
          x = x.shiftRight(b);
          value.setData(x);
          value.setTag(DERValue.BIT_STRING);
          break;
        case 0x04: // octet string
          if (expectedTag == DERValue.UNSUPPORTED ||
            expectedTag == DERValue.OCTET_STRING) {
            value.setTag(DERValue.OCTET_STRING);
          } else {
            throw new CertificateParsingException("unexpected data type (" +
              DERValue.getTagName(DERValue.OCTET_STRING) + ") in certificate.");
          }
          byte[] stringdata = new byte[len];
          System.arraycopy(derCode, i, stringdata, 0, len);
          value.setData(stringdata);
          break;
        case 0x13: // printable string
        case 0x16: // IA5 string
        case 0x0C: //UTF8String
        case 0x14: //T61String
        case 0x1E: //BMPString
        case 0x1C: //UniversalString
          if (expectedTag == DERValue.UNSUPPORTED ||
            expectedTag == DERValue.STRING) {
            value.setTag(DERValue.STRING);
          } else {
            throw new CertificateParsingException("unexpected data type (" +
              DERValue.getTagName(DERValue.STRING) + ") in certificate.");
          }
          // Each content byte becomes one char, whichever of the string tags was found.
          StringBuffer s = new StringBuffer();
          while ((i - mark) < len) {
            b = derCode[i++];
            s.append((char)(b & 0xff));
          }
          value.setData(s.toString());
          break;
        case 0x02: //Integer
          if (expectedTag != DERValue.UNSUPPORTED &&
            expectedTag != DERValue.INTEGER) {
            throw new CertificateParsingException("unexpected data type (" +
              DERValue.getTagName(DERValue.INTEGER) + ") in certificate.");
          }
          if (len < 1) {
            throw new CertificateParsingException(
                "invalid integer in certificate.");
          }
          byte[] td = new byte[len];
          System.arraycopy(derCode, i, td, 0, len);
          // Content is big-endian two's complement, so a leading byte of 0x80 or more gives a
          // negative value.
          BigInteger sig = new BigInteger(td);
          value.setData(sig);
          value.setTag(DERValue.INTEGER);
          break;
        case 0x17: //UTCTime
        case 0x18: //GeneralizedTime
          if (expectedTag != DERValue.UNSUPPORTED &&
            expectedTag != DERValue.DATE) {
            throw new CertificateParsingException("unexpected data type (" +
              DERValue.getTagName(DERValue.DATE) + ") in certificate.");
          }
          // GeneralizedTime needs at least 14 digits and UTCTime 12; characters beyond those, such
          // as a trailing Z, are never read.
          if (len < (tagNumber == 0x18 ? 14 : 12)) {
            throw new CertificateParsingException(
                "invalid date in certificate.");
          }
          int yy;
          try {
            // The first two digits matter only for choosing the century of a UTCTime.
            yy = Integer.parseInt(new String(derCode, i, 2));
          } catch (NumberFormatException e) {
            throw new CertificateParsingException(
                "invalid date in certificate.");
          }
          String dateString;
          if (tagNumber == 0x18) {
               dateString = new String(derCode, i, 14) + "GMT+00:00";
          } else if (yy < 50) {
               dateString = "20"+new String(derCode, i, 12) + "GMT+00:00";
          } else {
               dateString = "19"+new String(derCode, i, 12) + "GMT+00:00";
          }
          // Parsing with a ParsePosition returns null instead of throwing when the text does not
          // match, so the stored date may be null.
          Date date = dateFormat.parse(dateString, new ParsePosition(0));
          value.setData(date);
          value.setTag(DERValue.DATE);
          break;
        // NULL stores no data; its content bytes, if any, are neither read nor checked.
        case 0x05: //Null
          if (expectedTag == DERValue.UNSUPPORTED ||
            expectedTag == DERValue.NULL) {
            value.setTag(DERValue.NULL);
          } else {
            throw new CertificateParsingException("unexpected data type (" +
              DERValue.getTagName(DERValue.NULL) + ") in certificate.");
          }
          break;
        // Other universal tags keep their raw content under UNSUPPORTED, so they pass only when
        // any kind is expected.
        default:
          if (expectedTag == DERValue.UNSUPPORTED) {
            value.setTag(DERValue.UNSUPPORTED);
          } else {
            throw new CertificateParsingException("unexpected data type (" +
              DERValue.getTagName(DERValue.UNSUPPORTED) + ") in certificate.");
          }
          byte[] rawData = new byte[len];
          System.arraycopy(derCode, i, rawData, 0, len);
          value.setData(rawData);
          break;
      }
    }
    return remainBytes;
  }

  /**
   * Returns the first complete element, header included, reading the header the same way decode
   * does. If the element fills the whole input, the same array is returned; otherwise a copy of
   * the prefix is. E.g. a 2-byte header with len 3 in a 10-byte array returns its first 5 bytes.
   */
  public static byte[] getFirst(byte[] derCode) throws CertificateParsingException {
    int size = derCode.length;
    int i = 0;
    int b;
    checkAvailable(i, 1, size);
    b = derCode[i++] & 0xff;

    int derClass = b >> 6;
    boolean constructed = (b & 0x20) == 0 ? false : true;
    int tagNumber = 0;
    int len = 0;
    if ((b & 0x1f) == 0x1f) {
      do {
        checkAvailable(i, 1, size);
        b = derCode[i++] & 0xff;
        tagNumber <<= 7;
        tagNumber += (b & 0x7f);
      } while ((b & 0x80) == 0x80);
    } else {
      tagNumber = b & 0x1f;
    }
    // get length
    checkAvailable(i, 1, size);
    b = derCode[i++] & 0xff;
    if ((b & 0x80) == 0x80) {
      int bc = b & 0x7f;
      checkAvailable(i, bc, size);
      while (bc-- > 0) {
        b = derCode[i++] & 0xff;
        checkLengthRange(len);
        len <<= 8;
        len += b;
      }
    } else {
      len = b;
    }
    if (len > size - i) {
      throw new CertificateParsingException("entity length (" + (i+len) + ")" +
        " bigger than number of actual bytes (" + size + ").");
    }
    if (i+len == size) {
      return derCode;
    }
    byte[] firstSeq = new byte[i + len];
    System.arraycopy(derCode, 0, firstSeq, 0, i + len);
    return firstSeq;
  }

  /**
   * Testing pos > size - count avoids the overflow that pos + count could hit.
   */
  private static void checkAvailable(int pos, int count, int size)
      throws CertificateParsingException {
    if (count < 0 || pos > size - count) {
      throw new CertificateParsingException(
          "unexpected end of data in certificate.");
    }
  }

  private static void checkLengthRange(int len)
      throws CertificateParsingException {
    if (len > 0x7fffff) {
      throw new CertificateParsingException(
          "entity length too large in certificate.");
    }
  }

  /**
   * used for the default Date type in certificate, either UTC Time encoding
   * or General Time encoding
   */
  public static byte[] encodeX509Date(Date date) {
    // dates from 1950 through 2049 are encoded as UTC TIME,
    // form YYMMDDhhmmss'Z', all others as GENERALIZED TIME
    if (date.getTime() < 2524607999999L && date.getTime() > -631152000000L) {
      return encodeUTCTime(date);
    } else {
      return encodeGeneralizedTime(date);
    }
  }

  /**
   * Formats in GMT, keeps the 14-digit yyyyMMddHHmmss part and appends Z under tag 0x18.
   */
  public static byte[] encodeGeneralizedTime(Date date) {
    String tempstr = 
      dateFormat.format(date).substring(0,14) + "Z";
    return encode(DERValue.UNIVERSAL, 0x18, false, tempstr.getBytes()); 
  }

  /**
   * Drops the century from the same digits, leaving 12 digits plus Z under tag 0x17, which decode
   * maps back with its below-50 rule.
   */
  public static byte[] encodeUTCTime(Date date) {
    String tempstr = 
      dateFormat.format(date).substring(2,14) + "Z";
    return encode(DERValue.UNIVERSAL, 0x17, false, tempstr.getBytes()); 
   }


  /**
   * Takes fully encoded elements, concatenates them in the given order and wraps them in a
   * constructed SEQUENCE header; an empty array yields 30 00.
   */
  public static byte[] encodeSequence( byte[][] data) {
    int length = 0;
    for (int i = 0; i < data.length; i++) {
      length += data[i].length;
    }
    byte[] temp = new byte[length];
    int idx = 0;
    for (int i = 0; i < data.length; i++) {
      System.arraycopy(data[i], 0, temp, idx, data[i].length);
      idx += data[i].length;
    }
    return encode(DERValue.UNIVERSAL, 0x10, true, temp);
  }

  /**
   * Wraps like encodeSequence but under SET tag 0x11, keeping the elements in the given order.
   * Every element needs at least one byte, since its first byte is read.
   */
  public static byte[] encodeSet( byte[][] data) {
    int length = 0;
    int[] tag = new int[data.length];
    for (int i = 0; i < data.length; i++) {
      length += data[i].length;
      int idx = 0;
      int tagnumber = 0;
      byte temp = data[i][idx++];
      if ((temp & 0x1f) == 0x1f) {
        do {
          temp = data[i][idx++];
          tagnumber <<= 7;
          tagnumber += (temp & 0x7f);
        } while ((temp & 0x80) == 0x80);
      } else {
        tagnumber = temp & 0x1f;
      }
      tag[i] = tagnumber;
    }
    byte[] temp = new byte[length];
    int idx = 0;
    for (int i = 0; i < data.length; i++) {
      System.arraycopy(data[i], 0, temp, idx, data[i].length);
      idx += data[i].length;
    }
    return encode(DERValue.UNIVERSAL, 0x11, true, temp);
  }

  /**
   * toByteArray gives the shortest two's complement form, e.g. 128 becomes 00 80; zero is written
   * as one 00 content byte.
   */
  public static byte[] encodeInteger( BigInteger data) {
    if (data.equals(BigInteger.valueOf(0))) {
      return encode(DERValue.UNIVERSAL, 0x02, false, new byte[1]);
    } else {
      return encode(DERValue.UNIVERSAL, 0x02, false, data.toByteArray());
    }
  }

  public static byte[] encodeInteger( int data) {
    if (data == 0) {
      return encode(DERValue.UNIVERSAL, 0x02, false, new byte[1]);
    } else {
      return encode(DERValue.UNIVERSAL, 0x02, false,
        BigInteger.valueOf(data).toByteArray());
    }
  }

  // encodes BIT STRING. The input data is the byte[] without
  // the first byte denoting the skipped last bits. This is filled 
  // up by the algorithm.
  public static byte[] encodeBitString( int skipDigits, 
      byte[] bytes) {
    byte[] temp = new byte[bytes.length + 1];
    temp[0] = (byte)skipDigits;
    // Shifts the whole bit string left by skipDigits, pulling the top bits of each next byte into
    // the current one, so the unused bits end up at the tail. E.g. skipDigits 4 with 0A BC gives
    // content 04 AB C0.
    for (int i = 0; i < bytes.length-1; i++) {
      temp[i+1] = (byte)((bytes[i] << skipDigits) |((bytes[i+1] & 0xff) >>
        (8-skipDigits)));
    }
    // This reads the last input byte, so bytes must not be empty.
    temp[bytes.length] = (byte)((bytes[bytes.length-1] << skipDigits));
    return encode(DERValue.UNIVERSAL, 0x03, false, temp); 
  }

  public static byte[] encodeOctetString(byte[] data) {
    return encode(DERValue.UNIVERSAL, 0x04, false, data); 
  }

  // encodes a dotted object identifier string
  public static byte[] encodeOID(String data) {
    // Arcs are counted from the dots; at least one dot is needed, since the first two arcs are
    // combined.
    int size = 0;
    for (int i = 0; i < data.length(); i++) {
      if (data.charAt(i) == '.') {
        size++;
      }
    }
    int idcount = size + 1;
    int[] temp = new int[idcount];
    int idx = 0;
    for (int i = 0; i < size; i++) {
      int newpos = data.indexOf(".", idx);
      temp[i] = Integer.parseInt(data.substring(idx, newpos));
      idx = newpos + 1;
    }
    temp[size] = Integer.parseInt(data.substring(idx, data.length()));
    // An int arc takes at most five base-128 bytes, so six bytes per arc bounds the output.
    byte[] bytes = new byte[idcount * 6];
    int t = 0;
    // The first two arcs combine as 40 * first + second, e.g. 1.2 gives 42.
    int value = temp[0] * 40 + temp[1];
    bytes[t++] = (byte)value;
    for (int i = 2; i < idcount; i++) {
      value = temp[i];
      byte[] part = new byte[6];
      int j = 5;
      int seg = 0;
      // Fills part from its end with seven-bit groups, low group first; every group except the
      // lowest gets 0x80, e.g. 840 becomes 86 48.
      do {
        seg = value % 128;
        value /= 128;
        part[j] = (byte)seg; 
        if (j != 5) {
          part[j] |= 0x80;
        }
        j--;
      } while (value > 0);
      // Copies only the groups written, from index j + 1 through 5.
      System.arraycopy(part, j+1, bytes, t, 5-j);
      t += 5 - j;
    }
    byte[] outbytes = new byte[t];
    System.arraycopy(bytes, 0, outbytes, 0, t);
    return encode(DERValue.UNIVERSAL, 0x06, false, outbytes);
  }

  public static byte[] encodeASCIIString(String data) {
    // getBytes uses the platform default charset; the result goes under IA5String tag 0x16.
    return encode(DERValue.UNIVERSAL, 0x16, false, data.getBytes()); 
  }

  public static byte[] encodeNull() {
    // Builds 05 00 directly: NULL tag with zero length.
    byte[] temp = new byte[2];
    temp[0] = 5;
    return temp;
  }

  // context specific, constructed tagging of already encoded data
  public static byte[] encodeExplicit(int tagno, byte[] data) {
    // The input element becomes the whole content of a constructed context-specific [tagno]
    // element, e.g. [0] around 02 01 05 gives A0 03 02 01 05.
    return encode(DERValue.CONTEXT_SPECIFIC, tagno, true, data);
  }

  /**
   * replaces the tag of the already encoded data by the context
   * specific tag tagctr.
   */
  public static byte[] encodeImplicit(int tagctr, byte[] data) {
    byte[] temp = new byte[5];
    int idx = 0;
    temp[0] = (byte)0x80;
    if (tagctr <= 30) {
      temp[0] |= tagctr;
      idx++;
    } else {
      temp[0] |= 0x1f;
      idx++;
      if (tagctr > 16777215) {
        temp[idx++] = (byte)(tagctr>>24);
      }
      if (tagctr > 65535) {
        temp[idx++] = (byte)(tagctr>>16);
      }
      if (tagctr > 255) {
        temp[idx++] = (byte)(tagctr>>8);
      }
      temp[idx++] = (byte)(tagctr);
    }
    int t = 0;
    byte ba = data[t++];
    // The new identifier keeps the old one's constructed bit 0x20 and takes the context-specific
    // class; the length and content follow unchanged. E.g. tag 0 over 04 02 AB CD gives 80 02 AB
    // CD.
    byte b = (byte)(temp[0] | (ba & 0x20));
    if ((ba & 0x1f) == 0x1f) {
      do {
        ba = data[t++];
      } while ((ba & 0x80) == 0x80);
      ba = data[t++];
    }
    byte[] encodeValue = new byte[data.length-t + idx];
    encodeValue[0] = b;
    System.arraycopy(temp, 0, encodeValue, 1, idx);
    System.arraycopy(data, t, encodeValue, idx, data.length-t);
    return encodeValue;
  }

  /**
   * Writes class, constructed bit and tag into the identifier, then the length, then copies data;
   * temp reserves up to five header bytes each for tag and length.
   */
  public static byte[] encode(int derClass, int tag, boolean constructed,
                              byte[] data) {
    byte temp[] = new byte[data.length + 5 + 5];

    int idx = 0;
    temp[idx] = (byte)((derClass << 6)&0xff);
    temp[idx] |= (constructed ? 0x20 : 0);
    if (tag <= 0x1e) {
      temp[idx++] |= tag;
    } else {
      temp[idx++] |= 0x1f;
      if (tag > 16777215) {
        temp[idx++] = (byte)(tag>>24);
      }
      if (tag > 65535) {
        temp[idx++] = (byte)(tag>>16);
      }
      if (tag > 255) {
        temp[idx++] = (byte)(tag>>8);
      }
      temp[idx++] = (byte)(tag);
    }
    // length
    if (data.length <= 127) {
      temp[idx++] = (byte)(data.length);
    } else {
      // Long form: 0x80 plus the count of length bytes, then the length big-endian, e.g. 300 gives
      // 82 01 2C.
      temp[idx] = (byte)0x80;
      if (data.length > 16777215) {
        temp[idx++] |= 4;
      } else if (data.length > 65535) {
        temp[idx++] |= 3;
      } else if (data.length > 255) {
        temp[idx++] |= 2;
      } else {
        temp[idx++] |= 1;
      }
      if (data.length > 16777215) {
        temp[idx++] = (byte)(data.length>>24);
      }
      if (data.length > 65535) {
        temp[idx++] = (byte)(data.length>>16);
      }
      if (data.length > 255) {
        temp[idx++] = (byte)(data.length>>8);
      }
      temp[idx++] = (byte)(data.length);
    }
    byte out[] = new byte[idx+data.length];
    System.arraycopy(temp, 0, out, 0, idx);
    System.arraycopy(data, 0, out, idx, data.length);
    return out;
  }
}
