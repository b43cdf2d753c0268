/*
 * Maps a GPX link element to and from a GpxLink object: href is an attribute, while text and type
 * are child elements holding plain text. The constructor fills the attribute and child-element
 * tables. fromXml routes each attribute and child tag it meets through those tables into one
 * shared instance, and toXml writes the non-null fields back in the order href, text, type. Null
 * fields are left out on output, and fields missing from the input keep whatever value a new
 * GpxLink has.
 */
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

public class LinkTypeAdapter implements TypeAdapter<GpxLink> {

  /**
   * Only href is registered, so any other attribute on a link falls to the unread-attribute rule
   * in fromXml.
   */
  public Map<String, AttributeBinder<GpxLink>> attributeReaders = new HashMap<>();
  /**
   * Both children hold text only; their binders read the text and leave closing the element to
   * fromXml.
   */
  public Map<String, ChildElementBinder<GpxLink>> elementReaders = new HashMap<>();

  public LinkTypeAdapter() {

    attributeReaders.put("href", new AttributeBinder<GpxLink>() {
      @Override
      public void fromXml(XmlReader reader, TikXmlConfig context, GpxLink value) throws IOException {
        value.href = reader.nextAttributeValue();
      }
    });

    elementReaders.put("text", new ChildElementBinder<GpxLink>() {
      @Override
      public void fromXml(XmlReader reader, TikXmlConfig context, GpxLink value) throws IOException {
        //Read attributes
        while (reader.hasAttribute()) {
          String attr = reader.nextAttributeName();
          if (context.exceptionOnUnreadXml() && !attr.startsWith("xmlns")) {
            throw new IOException("Unread attribute '" + attr + "' at path " + reader.getPath());
          }
          reader.skipAttributeValue();
        }
        value.text = reader.nextTextContent();
      }
    });

    elementReaders.put("type", new ChildElementBinder<GpxLink>() {
      @Override
      public void fromXml(XmlReader reader, TikXmlConfig context, GpxLink value) throws IOException {
        //Read attributes
        while (reader.hasAttribute()) {
          String attr = reader.nextAttributeName();
          if (context.exceptionOnUnreadXml() && !attr.startsWith("xmlns")) {
            throw new IOException("Unread attribute '" + attr + "' at path " + reader.getPath());
          }
          reader.skipAttributeValue();
        }
        value.type = reader.nextTextContent();
      }
    });
  }


  @Override
  public GpxLink fromXml(XmlReader reader, TikXmlConfig context) throws IOException {
    //Instantiate default object
    GpxLink ourInstance = new GpxLink();

    //Unmarshal Attributes of POJO
    while (reader.hasAttribute()) {
      String attr = reader.nextAttributeName();
      AttributeBinder<GpxLink> attributeBinder = attributeReaders.get(attr);
      if (attributeBinder != null) {
        attributeBinder.fromXml(reader, context, ourInstance);
      } else if (context.exceptionOnUnreadXml() && !attr.startsWith("xmlns")) {
        throw new IOException("Could not map the xml attribute with the name '" + attr + "' at path " + reader.getPath() + " to java class. Have you annotated such a field in your java class to map this xml attribute? Otherwise you can turn this error message off with TikXml.Builder().exceptionOnUnreadXml(false).build().");
      } else {
        reader.skipAttributeValue();
      }
    }

    // Each pass handles one child element or one run of text. The loop ends when the reader
    // reports neither, at the end of the link element. A repeated tag overwrites the earlier
    // value.
    while (true) {
      if (reader.hasElement()) {
        reader.beginElement();
        String nextTag = reader.nextElementName();
        ChildElementBinder<GpxLink> elementBinder = elementReaders.get(nextTag);
        if (elementBinder != null) {
          elementBinder.fromXml(reader, context, ourInstance);
          // Closing here, after the binder has read the text, leaves the reader ready for the next
          // sibling.
          reader.endElement();
        } else if (context.exceptionOnUnreadXml()) {
          throw new IOException("Could not map the xml element with the tag name <" + nextTag + "> at path '" + reader.getPath() + "' to java class. Have you annotated such a field in your java class to map this xml attribute? Otherwise you can turn this error message off with TikXml.Builder().exceptionOnUnreadXml(false).build().");
        } else {
          // With strict mode off, unknown tags are dropped together with all their nested content.
          reader.skipRemainingElement();
        }
      } else if (reader.hasTextContent()) {
        // Text directly inside link, outside any child, has no field to go to.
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
  public void toXml(XmlWriter writer, TikXmlConfig context, GpxLink value, String elementName) throws IOException {
    // A null link writes nothing, not even an empty tag.
    if (value == null) {
      return;
    }
    // gpxLink is the fallback tag; a parent can supply its own, such as link.
    if (elementName == null) {
      writer.beginElement("gpxLink");
    } else {
      writer.beginElement(elementName);
    }

    if (value.href != null) {
      writer.attribute("href", value.href);
    }

    // The child element is written only when its field is set, so an empty string still produces a
    // text element while null produces none.
    if (value.text != null) {
      writer.beginElement("text");
      String txtContent = value.text;
      if (txtContent != null) {
        writer.textContent(txtContent);
      }
      writer.endElement();
    }

    if (value.type != null) {
      writer.beginElement("type");
      String txtContent = value.type;
      if (txtContent != null) {
        writer.textContent(txtContent);
      }
      writer.endElement();
    }
    writer.endElement();
  }
}
