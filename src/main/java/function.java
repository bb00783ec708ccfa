import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Image;

class function {

    public static int threadCounter = 0; //Number of download threads
    public static boolean boolWait = false; //Older downloads wait while it is set
    public static int DownloadBlock = 10; //KB read per loop
    public static String dwnlDir = ""; //Download folder, "" is the drive's root
    public static String dwnlDrive = "e"; //Memory card

    //Every occurrence of find in src replaced by with
    public static String replaceAll(String src, String find, String with) {
        // divString always gives at least one part, so parts[0] exists; with no match the text
        // comes back unchanged.
        String parts[] = divString(src, find);
        StringBuffer sb = new StringBuffer(parts[0]);
        for (int i = 1; i < parts.length; i++) {
            sb.append(with).append(parts[i]);
        }
        return sb.toString();
    }

    //Text between the first start and the next end after it, "" when either is missing
    public static String stripTag(String data, String start, String end) {
        int sp = data.indexOf(start);
        if (sp == -1) {
            return "";
        }
        // The search for end starts after the start tag, so an end that comes before it is never
        // used.
        sp = sp + start.length();
        int ep = data.indexOf(end, sp);
        if (ep == -1) {
            return "";
        }
        return data.substring(sp, ep);
    }

    //s cut at each sep
    public static String[] divString(String s, String sep) {
        Vector parts = new Vector();
        int from = 0;
        int pos;
        // Matches don't overlap and are found left to right. n separators give n+1 parts, and a
        // trailing separator gives an empty last part.
        while ((pos = s.indexOf(sep, from)) != -1) {
            parts.addElement(s.substring(from, pos));
            from = pos + sep.length();
        }
        parts.addElement(s.substring(from));
        String result[] = new String[parts.size()];
        parts.copyInto(result);
        return result;
    }

    //%XX escapes and '+' decoded, anything else left as it is
    public static String decodeURL(String s) {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == '+') {
                c = ' ';
            } else if (c == '%' && i + 2 < s.length() && Character.digit(s.charAt(i + 1), 16) != -1 && Character.digit(s.charAt(i + 2), 16) != -1) {
                // Each escape becomes one char from 0 to 255. It is decoded once only, so "%252F"
                // gives "%2F".
                c = (char) Integer.parseInt(s.substring(i + 1, i + 3), 16);
                i = i + 2;
            }
            sb.append(c);
        }
        return sb.toString();
    }

    //s with every character that is not in keep removed
    public static String removeCharacters(String s, String keep) {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < s.length(); i++) {
            if (keep.indexOf(s.charAt(i)) != -1) {
                sb.append(s.charAt(i));
            }
        }
        return sb.toString();
    }

    //Page at url, "" when it can't be had
    public static String dwnlPage(String url) {
        try {
            // The bytes are read as UTF-8 whatever charset the server names. Any IOException gives
            // "", the same as an empty page.
            return new String(dwnlBytes(url), "UTF-8");
        } catch (IOException ex) {
            return "";
        }
    }

    //Image at url
    public static Image getImage(String url) throws IOException {
        byte data[] = dwnlBytes(url);
        // MIDP's createImage throws IllegalArgumentException for bytes that are no image, and that
        // is not caught here.
        return Image.createImage(data, 0, data.length);
    }

    private static byte[] dwnlBytes(String url) throws IOException {
        HttpConnection conn = (HttpConnection) Connector.open(url);
        try {
            InputStream in = conn.openInputStream();
            try {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte buffer[] = new byte[1024];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
                return out.toByteArray();
            } finally {
                // The stream and the connection are closed in reverse order, even when the read
                // throws.
                in.close();
            }
        } finally {
            conn.close();
        }
    }
}
