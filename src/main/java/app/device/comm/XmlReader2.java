/*
 * readXml reports through the listener in one of three ways: the XML bytes, a failure message, or
 * progress as bytes read out of the total.
 */
package app.device.comm;

public interface XmlReader2 {
    public interface XmlReadListener {
        void onGarminCalmeLinRead(byte[] xmlData);
        void onGarminCalmeLinReadFailure(String s);
        void onGarminCalmeLinReadProgress(long readBytes, long totalBytes);
    }

    void readXml(XmlReadListener readListener);
}
