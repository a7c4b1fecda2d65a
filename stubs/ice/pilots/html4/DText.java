// Stand-in for the browser core's text node (ice.pilots.html4): a view of a Xerces text node.
package ice.pilots.html4;

import org.w3c.dom.Text;

public class DText extends DNode implements Text {

    DText(DDocument doc) {
        super(doc);
    }

    private Text t() { return (Text) node; }

    public String getData() { return t().getData(); }
    public void setData(String data) { t().setData(data); }
    public int getLength() { return t().getLength(); }
    public String substringData(int offset, int count) { return t().substringData(offset, count); }
    public void appendData(String arg) { t().appendData(arg); }
    public void insertData(int offset, String arg) { t().insertData(offset, arg); }
    public void deleteData(int offset, int count) { t().deleteData(offset, count); }
    public void replaceData(int offset, int count, String arg) { t().replaceData(offset, count, arg); }
    public Text splitText(int offset) { doc.mutation++; return (Text) wrap(t().splitText(offset)); }
    public boolean isElementContentWhitespace() { return t().isElementContentWhitespace(); }
    public String getWholeText() { return t().getWholeText(); }
    public Text replaceWholeText(String content) { doc.mutation++; return (Text) wrap(t().replaceWholeText(content)); }
}
