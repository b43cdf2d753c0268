package gpx2;

import com.tickaroo.tikxml.TikXmlConfig;
import com.tickaroo.tikxml.XmlReader;
import com.tickaroo.tikxml.XmlWriter;
import com.tickaroo.tikxml.typeadapter.AttributeBinder;
import com.tickaroo.tikxml.typeadapter.ChildElementBinder;
import com.tickaroo.tikxml.typeadapter.TypeAdapter;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class CopyrightTypeAdapter implements TypeAdapter<GpxCopyright> {

  public Map<String, AttributeBinder<GpxCopyright>> attributeReaders = new HashMap<>();
  /**
   * Binders for child elements, keyed by tag name. fromXml opens the element and reads its name
   * before calling a binder, and closes the element after the binder returns, so a binder reads
   * only the inner content.
   */
  public Map<String, ChildElementBinder<GpxCopyright>> elementReaders = new HashMap<>();

  public CopyrightTypeAdapter() {

    attributeReaders.put("author", new AttributeBinder<GpxCopyright>() {
      @Override
      public void fromXml(XmlReader reader, TikXmlConfig context, GpxCopyright value) throws IOException {
        value.author = reader.nextAttributeValue();
      }
    });

    elementReaders.put("year", new ChildElementBinder<GpxCopyright>() {
      @Override
      public void fromXml(XmlReader reader, TikXmlConfig context, GpxCopyright value) throws IOException {
        //Read attributes
        while (reader.hasAttribute()) {
          String attr = reader.nextAttributeName();
          if (context.exceptionOnUnreadXml() && !attr.startsWith("xmlns")) {
            throw new IOException("Unread attribute '" + attr + "' at path " + reader.getPath());
          }
          reader.skipAttributeValue();
        }
        // The text is read as an int and boxed into the Integer field.
        value.year = reader.nextTextContentAsInt();
      }
    });

    elementReaders.put("license", new ChildElementBinder<GpxCopyright>() {
      @Override
      public void fromXml(XmlReader reader, TikXmlConfig context, GpxCopyright value) throws IOException {
        //Read attributes
        while (reader.hasAttribute()) {
          String attr = reader.nextAttributeName();
          if (context.exceptionOnUnreadXml() && !attr.startsWith("xmlns")) {
            throw new IOException("Unread attribute '" + attr + "' at path " + reader.getPath());
          }
          reader.skipAttributeValue();
        }
        value.license = reader.nextTextContent();
      }
    });
  }


  @Override
  public GpxCopyright fromXml(XmlReader reader, TikXmlConfig context) throws IOException {
    //Instantiate default object
    GpxCopyright ourInstance = new GpxCopyright();

    //Unmarshal Attributes of POJO
    while (reader.hasAttribute()) {
      String attr = reader.nextAttributeName();
      AttributeBinder<GpxCopyright> attributeBinder = attributeReaders.get(attr);
      if (attributeBinder != null) {
        attributeBinder.fromXml(reader, context, ourInstance);
      } else if (context.exceptionOnUnreadXml() && !attr.startsWith("xmlns")) {
        throw new IOException("Could not map the xml attribute with the name '" + attr + "' at path " + reader.getPath() + " to java class. Have you annotated such a field in your java class to map this xml attribute? Otherwise you can turn this error message off with TikXml.Builder().exceptionOnUnreadXml(false).build().");
      } else {
        reader.skipAttributeValue();
      }
    }

    while (true) {
      if (reader.hasElement()) {
        reader.beginElement();
        String nextTag = reader.nextElementName();
        ChildElementBinder<GpxCopyright> elementBinder = elementReaders.get(nextTag);
        if (elementBinder != null) {
          elementBinder.fromXml(reader, context, ourInstance);
          reader.endElement();
        } else if (context.exceptionOnUnreadXml()) {
          throw new IOException("Could not map the xml element with the tag name <" + nextTag + "> at path '" + reader.getPath() + "' to java class. Have you annotated such a field in your java class to map this xml attribute? Otherwise you can turn this error message off with TikXml.Builder().exceptionOnUnreadXml(false).build().");
        } else {
          // With strict mode off, unknown child tags are skipped to their end, nested content
          // included, so no endElement call is needed for them.
          reader.skipRemainingElement();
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
  public void toXml(XmlWriter writer, TikXmlConfig context, GpxCopyright value, String elementName) throws IOException {
    // A null value writes nothing at all, not even an empty element.
    if (value == null) {
      return;
    }
    if (elementName == null) {
      writer.beginElement("gpxCopyright");
    } else {
      writer.beginElement(elementName);
    }

    // Attributes must be written before any child element is begun, so author comes first.
    if (value.author != null) {
      writer.attribute("author", value.author);
    }

    if (value.year != null) {
      writer.beginElement("year");
      Integer intValue = value.year;
      if (intValue != null) {
        writer.textContent(intValue);
      }
      writer.endElement();
    }

    if (value.license != null) {
      writer.beginElement("license");
      String txtContent = value.license;
      if (txtContent != null) {
        writer.textContent(txtContent);
      }
      writer.endElement();
    }
    writer.endElement();
  }
}
