package gpx2;

import com.tickaroo.tikxml.TikXmlConfig;
import com.tickaroo.tikxml.TypeConverterNotFoundException;
import com.tickaroo.tikxml.XmlReader;
import com.tickaroo.tikxml.XmlWriter;
import com.tickaroo.tikxml.typeadapter.ChildElementBinder;
import com.tickaroo.tikxml.typeadapter.TypeAdapter;

import java.io.IOException;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class MetadataTypeAdapter implements TypeAdapter<GpxMetadata> {

  /**
   * Keyed by child tag. Every field of GpxMetadata is filled through this table, since no
   * attribute binders exist.
   */
  public Map<String, ChildElementBinder<GpxMetadata>> elementReaders = new HashMap<>();

  public MetadataTypeAdapter() {
    elementReaders.put("name", new ChildElementBinder<GpxMetadata>() {
      @Override
      public void fromXml(XmlReader reader, TikXmlConfig context, GpxMetadata value) throws IOException {
        //Read attributes
        while (reader.hasAttribute()) {
          String attr = reader.nextAttributeName();
          if (context.exceptionOnUnreadXml() && !attr.startsWith("xmlns")) {
            throw new IOException("Unread attribute '" + attr + "' at path " + reader.getPath());
          }
          reader.skipAttributeValue();
        }
        value.name = reader.nextTextContent();
      }
    });

    elementReaders.put("desc", new ChildElementBinder<GpxMetadata>() {
      @Override
      public void fromXml(XmlReader reader, TikXmlConfig context, GpxMetadata value) throws IOException {
        //Read attributes
        while (reader.hasAttribute()) {
          String attr = reader.nextAttributeName();
          if (context.exceptionOnUnreadXml() && !attr.startsWith("xmlns")) {
            throw new IOException("Unread attribute '" + attr + "' at path " + reader.getPath());
          }
          reader.skipAttributeValue();
        }
        value.desc = reader.nextTextContent();
      }
    });

    elementReaders.put("author", new ChildElementBinder<GpxMetadata>() {
      @Override
      public void fromXml(XmlReader reader, TikXmlConfig context, GpxMetadata value) throws IOException {

        // The person adapter reads the author element's attributes and children. fromXml below
        // opened the element and closes it once this returns.
        value.author = context.getTypeAdapter(gpx2.GpxPerson.class).fromXml(reader, context);
      }
    });

    elementReaders.put("copyright", new ChildElementBinder<GpxMetadata>() {
      @Override
      public void fromXml(XmlReader reader, TikXmlConfig context, GpxMetadata value) throws IOException {

        value.copyright = context.getTypeAdapter(gpx2.GpxCopyright.class).fromXml(reader, context);
      }
    });

    elementReaders.put("link", new ChildElementBinder<GpxMetadata>() {
      @Override
      public void fromXml(XmlReader reader, TikXmlConfig context, GpxMetadata value) throws IOException {

        // Same handoff for link; the field holds a single object, so a second link element
        // replaces the first.
        value.link = context.getTypeAdapter(gpx2.GpxLink.class).fromXml(reader, context);
      }
    });

    elementReaders.put("time", new ChildElementBinder<GpxMetadata>() {
      @Override
      public void fromXml(XmlReader reader, TikXmlConfig context, GpxMetadata value) throws IOException {
        //Read attributes
        while (reader.hasAttribute()) {
          String attr = reader.nextAttributeName();
          if (context.exceptionOnUnreadXml() && !attr.startsWith("xmlns")) {
            throw new IOException("Unread attribute '" + attr + "' at path " + reader.getPath());
          }
          reader.skipAttributeValue();
        }
        // The Date converter found in the config for Date.class turns the text into a Date, so the
        // accepted time format depends on that converter.
        try {
          value.time = context.getTypeConverter(Date.class).read(reader.nextTextContent());
        } catch (TypeConverterNotFoundException e) {
          // A missing converter is rethrown unchanged rather than wrapped, so it keeps its own
          // type for callers.
          throw e;
        } catch (Exception e) {
          // Any other exception from the converter is wrapped in an IOException, matching the
          // method's declared throws clause.
          throw new IOException(e);
        }
      }
    });

    elementReaders.put("keywords", new ChildElementBinder<GpxMetadata>() {
      @Override
      public void fromXml(XmlReader reader, TikXmlConfig context, GpxMetadata value) throws IOException {
        //Read attributes
        while (reader.hasAttribute()) {
          String attr = reader.nextAttributeName();
          if (context.exceptionOnUnreadXml() && !attr.startsWith("xmlns")) {
            throw new IOException("Unread attribute '" + attr + "' at path " + reader.getPath());
          }
          reader.skipAttributeValue();
        }
        value.keywords = reader.nextTextContent();
      }
    });

    elementReaders.put("bounds", new ChildElementBinder<GpxMetadata>() {
      @Override
      public void fromXml(XmlReader reader, TikXmlConfig context, GpxMetadata value) throws IOException {

        // Bounds are read by the adapter registered for GpxBounds.
        value.bounds = context.getTypeAdapter(gpx2.GpxBounds.class).fromXml(reader, context);
      }
    });
  }


  @Override
  public GpxMetadata fromXml(XmlReader reader, TikXmlConfig context) throws IOException {
    //Instantiate default object
    GpxMetadata ourInstance = new GpxMetadata();

    //Unmarshal Attributes of POJO
    while (reader.hasAttribute()) {
      String attr = reader.nextAttributeName();
      if (context.exceptionOnUnreadXml() && !attr.startsWith("xmlns")) {
        throw new IOException("Could not map the xml attribute with the name '" + attr + "' at path " + reader.getPath() + " to java class. Have you annotated such a field in your java class to map this xml attribute? Otherwise you can turn this error message off with TikXml.Builder().exceptionOnUnreadXml(false).build().");
      } else {
        reader.skipAttributeValue();
      }
    }

    // Children may come in any order on input; each is dispatched by tag, and the loop returns
    // once no element or text is left inside metadata.
    while (true) {
      if (reader.hasElement()) {
        reader.beginElement();
        String nextTag = reader.nextElementName();
        ChildElementBinder<GpxMetadata> elementBinder = elementReaders.get(nextTag);
        if (elementBinder != null) {
          elementBinder.fromXml(reader, context, ourInstance);
          // Closing after the binder applies to the delegated children too, whose adapters read
          // only the inside of the element.
          reader.endElement();
        } else if (context.exceptionOnUnreadXml()) {
          throw new IOException("Could not map the xml element with the tag name <" + nextTag + "> at path '" + reader.getPath() + "' to java class. Have you annotated such a field in your java class to map this xml attribute? Otherwise you can turn this error message off with TikXml.Builder().exceptionOnUnreadXml(false).build().");
        } else {
          // With strict mode off, an unknown child such as an extensions element is skipped
          // together with everything nested in it.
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
  public void toXml(XmlWriter writer, TikXmlConfig context, GpxMetadata value, String elementName) throws IOException {
    if (value == null) {
      return;
    }
    if (elementName == null) {
      // The fallback tag here is metadata, unlike the gpx-prefixed fallback tags of the other
      // adapters.
      writer.beginElement("metadata");
    } else {
      writer.beginElement(elementName);
    }

    if (value.name != null) {
      writer.beginElement("name");
      String txtContent = value.name;
      if (txtContent != null) {
        writer.textContent(txtContent);
      }
      writer.endElement();
    }

    if (value.desc != null) {
      writer.beginElement("desc");
      String txtContent = value.desc;
      if (txtContent != null) {
        writer.textContent(txtContent);
      }
      writer.endElement();
    }

    // Nested objects are written by their registered adapters under the same tag names the binders
    // read, so the output can be read back.
    if (value.author != null) {
      context.getTypeAdapter(gpx2.GpxPerson.class).toXml(writer, context, value.author, "author");
    }

    if (value.copyright != null) {
      context.getTypeAdapter(gpx2.GpxCopyright.class).toXml(writer, context, value.copyright, "copyright");
    }

    if (value.link != null) {
      context.getTypeAdapter(gpx2.GpxLink.class).toXml(writer, context, value.link, "link");
    }

    // The Date is turned into text by the same converter used on input, and converter errors are
    // treated as they are when reading.
    if (value.time != null) {
      writer.beginElement("time");
      if (value.time != null) {
        try {
          writer.textContent(context.getTypeConverter(Date.class).write(value.time));
        } catch (TypeConverterNotFoundException e) {
          throw e;
        } catch (Exception e) {
          throw new IOException(e);
        }
      }
      writer.endElement();
    }

    if (value.keywords != null) {
      writer.beginElement("keywords");
      String txtContent = value.keywords;
      if (txtContent != null) {
        writer.textContent(txtContent);
      }
      writer.endElement();
    }

    if (value.bounds != null) {
      context.getTypeAdapter(gpx2.GpxBounds.class).toXml(writer, context, value.bounds, "bounds");
    }
    // Closes the element begun at the start, after all children, so each nested adapter's own
    // begin and end stay inside it.
    writer.endElement();
  }
}
