/*
 * Maps a GPX email element, which carries only the id and domain attributes, to and from a
 * GpxEmail object. The constructor registers one attribute binder per field. fromXml applies these
 * binders while scanning attributes and then expects the element to be empty. toXml writes back
 * only the attributes that are not null.
 */
package gpx2;

import com.tickaroo.tikxml.TikXmlConfig;
import com.tickaroo.tikxml.XmlReader;
import com.tickaroo.tikxml.XmlWriter;
import com.tickaroo.tikxml.typeadapter.AttributeBinder;
import com.tickaroo.tikxml.typeadapter.TypeAdapter;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class EmailTypeAdapter implements TypeAdapter<GpxEmail> {

  /**
   * Keyed by exact attribute name; each binder reads the current attribute value into one field of
   * the instance being built.
   */
  public Map<String, AttributeBinder<GpxEmail>> attributeReaders = new HashMap<>();

  public EmailTypeAdapter() {

    attributeReaders.put("id", new AttributeBinder<GpxEmail>() {
      @Override
      public void fromXml(XmlReader reader, TikXmlConfig context, GpxEmail value) throws IOException {
        value.id = reader.nextAttributeValue();
      }
    });

    attributeReaders.put("domain", new AttributeBinder<GpxEmail>() {
      @Override
      public void fromXml(XmlReader reader, TikXmlConfig context, GpxEmail value) throws IOException {
        value.domain = reader.nextAttributeValue();
      }
    });
  }


  @Override
  public GpxEmail fromXml(XmlReader reader, TikXmlConfig context) throws IOException {
    //Instantiate default object
    GpxEmail ourInstance = new GpxEmail();

    //Unmarshal Attributes of POJO
    while (reader.hasAttribute()) {
      String attr = reader.nextAttributeName();
      AttributeBinder<GpxEmail> attributeBinder = attributeReaders.get(attr);
      if (attributeBinder != null) {
        attributeBinder.fromXml(reader, context, ourInstance);
      } else if (context.exceptionOnUnreadXml() && !attr.startsWith("xmlns")) {
        throw new IOException("Could not map the xml attribute with the name '" + attr + "' at path " + reader.getPath() + " to java class. Have you annotated such a field in your java class to map this xml attribute? Otherwise you can turn this error message off with TikXml.Builder().exceptionOnUnreadXml(false).build().");
      } else {
        reader.skipAttributeValue();
      }
    }

    // No child content is mapped, so any element or text found here is an error in strict mode and
    // is discarded otherwise. Once neither remains, the instance is returned.
    while (true) {
      if (reader.hasElement()) {
        if (context.exceptionOnUnreadXml()) {
          throw new IOException("Could not map the xml element with the tag name '" + reader.nextElementName() + "' at path " + reader.getPath() + " to java class. Have you annotated such a field in your java class to map this xml attribute? Otherwise you can turn this error message off with TikXml.Builder().exceptionOnUnreadXml(false).build().");
        } else {
          // With strict mode off, every sibling child element is opened and skipped in one pass,
          // after which the outer loop checks for text or the end.
          while (reader.hasElement()) {
            reader.beginElement();
            reader.skipRemainingElement();
          }
        }
      } else if (reader.hasTextContent()) {
        if (context.exceptionOnUnreadXml()) {
          throw new IOException("Could not map the xml element's text content at path '" + reader.getPath() + " to java class. Have you annotated such a field in your java class to map the xml element's text content? Otherwise you can turn this error message off with TikXml.Builder().exceptionOnUnreadXml(false).build().");
        } else {
          reader.skipTextContent();
        }
      } else {
        return ourInstance;
      }
    }
  }


  @Override
  public void toXml(XmlWriter writer, TikXmlConfig context, GpxEmail value, String elementName) throws IOException {
    if (value == null) {
      return;
    }
    // Without a given name the default tag gpxEmail is used.
    if (elementName == null) {
      writer.beginElement("gpxEmail");
    } else {
      writer.beginElement(elementName);
    }

    // Both attributes are optional on output; if id and domain are both null, the result is an
    // empty element with only its tag.
    if (value.id != null) {
      writer.attribute("id", value.id);
    }

    if (value.domain != null) {
      writer.attribute("domain", value.domain);
    }
    writer.endElement();
  }
}
