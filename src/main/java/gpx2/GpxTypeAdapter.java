/*
 * Binds the root GPX element to a GpxModel and back. The constructor fills two lookup tables keyed
 * by name. Attribute binders copy one attribute value into a GpxModel string field, and child
 * binders hand metadata, wpt, rte and trk elements to the adapters the config returns for
 * GpxMetadata, Waypoint, Route and Track. fromXml reads the element's attributes first, then its
 * children and any text, and sends each through those tables; whatever is not mapped is skipped or
 * rejected depending on context.exceptionOnUnreadXml(). toXml writes the same names in a fixed
 * order, leaves out each null field, and passes nested objects to the same per-class adapters.
 */
package gpx2;

import com.tickaroo.tikxml.TikXmlConfig;
import com.tickaroo.tikxml.XmlReader;
import com.tickaroo.tikxml.XmlWriter;
import com.tickaroo.tikxml.typeadapter.AttributeBinder;
import com.tickaroo.tikxml.typeadapter.ChildElementBinder;
import com.tickaroo.tikxml.typeadapter.TypeAdapter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class GpxTypeAdapter implements TypeAdapter<GpxModel> {

  /**
   * Keyed by the attribute name exactly as read, prefix included, so "xmlns:gpxx" or
   * "xsi:schemaLocation" match only in that spelling. fromXml looks up each attribute of the root
   * element here once.
   */
  public Map<String, AttributeBinder<GpxModel>> attributeReaders;
  /**
   * Keyed by child tag name. Any name absent here is unmapped and follows the skip-or-throw rule
   * in fromXml.
   */
  public Map<String, ChildElementBinder<GpxModel>> elementReaders;

  /**
   * Both tables are built once per adapter instance, and nothing in this class changes them
   * afterwards. Each fromXml call writes only to the new GpxModel it creates.
   */
  public GpxTypeAdapter() {

    attributeReaders = new HashMap<>();
    elementReaders = new HashMap<>();

    attributeReaders.put("version", new AttributeBinder<GpxModel>() {
      @Override
      public void fromXml(XmlReader reader, TikXmlConfig context, GpxModel instance) throws IOException {
        // fromXml has already taken the attribute name, and the reader moves from a name to its
        // value. So every path after nextAttributeName either reads the value, as here, or skips
        // it, as the unmapped branch does.
        instance.version = reader.nextAttributeValue();
      }
    });

    attributeReaders.put("creator", new AttributeBinder<GpxModel>() {
      @Override
      public void fromXml(XmlReader reader, TikXmlConfig context, GpxModel instance) throws IOException {
        instance.creator = reader.nextAttributeValue();
      }
    });

    // Namespace declarations are mapped into fields here, so these are stored and never reach the
    // xmlns skip rule in fromXml.
    attributeReaders.put("xmlns", new AttributeBinder<GpxModel>() {
      @Override
      public void fromXml(XmlReader reader, TikXmlConfig context, GpxModel instance) throws IOException {
        instance.xmlns = reader.nextAttributeValue();
      }
    });

    attributeReaders.put("xmlns:adv", new AttributeBinder<GpxModel>() {
      @Override
      public void fromXml(XmlReader reader, TikXmlConfig context, GpxModel instance) throws IOException {
        instance.xmlnsAdv = reader.nextAttributeValue();
      }
    });

    attributeReaders.put("xmlns:gpxtpx", new AttributeBinder<GpxModel>() {
      @Override
      public void fromXml(XmlReader reader, TikXmlConfig context, GpxModel instance) throws IOException {
        instance.xmlnsGpxtpx = reader.nextAttributeValue();
      }
    });

    attributeReaders.put("xmlns:gpxtrx", new AttributeBinder<GpxModel>() {
      @Override
      public void fromXml(XmlReader reader, TikXmlConfig context, GpxModel instance) throws IOException {
        instance.xmlnsGpxtrx = reader.nextAttributeValue();
      }
    });

    attributeReaders.put("xmlns:gpxx", new AttributeBinder<GpxModel>() {
      @Override
      public void fromXml(XmlReader reader, TikXmlConfig context, GpxModel instance) throws IOException {
        instance.xmlnsGpxx = reader.nextAttributeValue();
      }
    });

    attributeReaders.put("xmlns:trp", new AttributeBinder<GpxModel>() {
      @Override
      public void fromXml(XmlReader reader, TikXmlConfig context, GpxModel instance) throws IOException {
        instance.xmlnsTrp = reader.nextAttributeValue();
      }
    });

    attributeReaders.put("xmlns:wptx1", new AttributeBinder<GpxModel>() {
      @Override
      public void fromXml(XmlReader reader, TikXmlConfig context, GpxModel instance) throws IOException {
        instance.xmlnsWptx1 = reader.nextAttributeValue();
      }
    });

    attributeReaders.put("xmlns:xsi", new AttributeBinder<GpxModel>() {
      @Override
      public void fromXml(XmlReader reader, TikXmlConfig context, GpxModel instance) throws IOException {
        instance.xmlnsXsi = reader.nextAttributeValue();
      }
    });

    attributeReaders.put("xsi:schemaLocation", new AttributeBinder<GpxModel>() {
      @Override
      public void fromXml(XmlReader reader, TikXmlConfig context, GpxModel instance) throws IOException {
        instance.xsiSchemaLocation = reader.nextAttributeValue();
      }
    });

    elementReaders.put("metadata", new ChildElementBinder<GpxModel>() {
      @Override
      public void fromXml(XmlReader reader, TikXmlConfig context, GpxModel instance) throws IOException {
        // The field holds one object, so a second metadata child replaces the first.
        instance.metadata = context.getTypeAdapter(GpxMetadata.class).fromXml(reader, context);
      }
    });

    elementReaders.put("wpt", new ChildElementBinder<GpxModel>() {
      @Override
      public void fromXml(XmlReader reader, TikXmlConfig context, GpxModel instance) throws IOException {
        // The list is created on the first wpt, so a file with no waypoints leaves wpts null
        // rather than empty. toXml writes nothing for a null list.
        if (instance.wpts == null) {
          instance.wpts = new ArrayList<>();
        }

        // Waypoints are appended in document order. For example, three wpt children give a list of
        // size 3 with the first one at index 0.
        instance.wpts.add(context.getTypeAdapter(Waypoint.class).fromXml(reader, context));
      }
    });

    elementReaders.put("rte", new ChildElementBinder<GpxModel>() {
      @Override
      public void fromXml(XmlReader reader, TikXmlConfig context, GpxModel instance) throws IOException {
        // Created the same way as wpts, so rtes stays null when no rte child appears.
        if (instance.rtes == null) {
          instance.rtes = new ArrayList<>();
        }

        instance.rtes.add(context.getTypeAdapter(Route.class).fromXml(reader, context));
      }
    });

    elementReaders.put("trk", new ChildElementBinder<GpxModel>() {
      @Override
      public void fromXml(XmlReader reader, TikXmlConfig context, GpxModel instance) throws IOException {
        // Created on the first trk, so trks stays null when the file has no tracks.
        if (instance.trks == null) {
          instance.trks = new ArrayList<>();
        }

        instance.trks.add(context.getTypeAdapter(Track.class).fromXml(reader, context));
      }
    });
  }

  @Override
  public GpxModel fromXml(XmlReader reader, TikXmlConfig context) throws IOException {

    // Fields with no matching attribute or child keep whatever GpxModel's constructor gives them.
    GpxModel value = new GpxModel();

    // All attributes are consumed before any child element is begun, which is why this loop runs
    // to the end before the element loop starts.
    while (reader.hasAttribute()) {
      String name = reader.nextAttributeName();

      // Look up the attribute reader by the attribute's name
      AttributeBinder<GpxModel> attributeReader = attributeReaders.get(name);
      if (attributeReader != null) {
        attributeReader.fromXml(reader, context, value);
        continue;
      }

      // Unmapped attributes fail only when the config asks for it; namespace declarations are always skipped
      if (context.exceptionOnUnreadXml() && !name.startsWith("xmlns")) {
        // Example: in strict mode an unmapped attribute "foo" throws here, with the reader path in
        // the message, while an unmapped "xmlns:foo" is skipped.
        throw new IOException("Could not map the xml attribute with the name '" + name + "' at path " + reader.getPath() + " to java class. Have you annotated such a field in your java class to map this xml attribute? Otherwise you can turn this error message off with TikXml.Builder().exceptionOnUnreadXml(false).build().");
      } else {
        reader.skipAttributeValue();
      }
    }

    // The loop stops when the reader reports neither a child element nor text, which is the close
    // of this element. The closing endElement is left to the caller, as the loop below does for
    // the children it hands off.
    while (true) {
      // A mapped child gets reader.beginElement() before its handler and reader.endElement() after it. An unmapped
      // child goes to reader.skipRemainingElement() instead, with no reader.endElement() call.
      if (reader.hasElement()) {
        reader.beginElement();
        String name = reader.nextElementName();

        ChildElementBinder<GpxModel> elementReader = elementReaders.get(name);
        if (elementReader != null) {
          // The binder either reads the child itself or passes the reader to a nested adapter.
          // Either way it stops at that child's close, so the endElement call below can consume
          // it.
          elementReader.fromXml(reader, context, value);
          reader.endElement();
          continue;
        }

        if (context.exceptionOnUnreadXml()) {
          throw new IOException("Could not map the xml element with the tag name <" + name + "> at path '" + reader.getPath() + "' to java class. Have you annotated such a field in your java class to map this xml attribute? Otherwise you can turn this error message off with TikXml.Builder().exceptionOnUnreadXml(false).build().");
        } else {
          // Example: with a non-strict config, an extensions child of gpx has no entry in
          // elementReaders and is dropped here together with its contents.
          reader.skipRemainingElement();
        }
      } else if (reader.hasTextContent()) {

        if (context.exceptionOnUnreadXml()) {
          throw new IOException("Could not map the xml element's text content at path '" + reader.getPath() + " to java class. Have you annotated such a field in your java class to"
              + " map the xml element's text content? Otherwise you can turn this error message off with TikXml.Builder().exceptionOnUnreadXml(false).build().");
        } else {
          // Loose text between children has no field to go into, so it is discarded here or
          // rejected above in strict mode.
          reader.skipTextContent();
        }

      } else {
        break;
      }

    }

    return value;
  }

  @Override
  public void toXml(XmlWriter writer, TikXmlConfig context, GpxModel value, String elementName) throws IOException {
    // A null model writes nothing at all, not even an empty element.
    if (value == null) {
      return;
    }

    // Write the element start, using the default tag name if none is given
    if (elementName == null) {
      writer.beginElement("gpx");
    } else {
      writer.beginElement(elementName);
    }

    // Every attribute is written before the first child element begins, and a null attribute is
    // left out rather than written empty.
    if (value.version != null) {
      writer.attribute("version", value.version);
    }

    if (value.creator != null) {
      writer.attribute("creator", value.creator);
    }

    if (value.xmlns != null) {
      writer.attribute("xmlns", value.xmlns);
    }

    if (value.xmlnsAdv != null) {
      writer.attribute("xmlns:adv", value.xmlnsAdv);
    }

    if (value.xmlnsGpxtpx != null) {
      writer.attribute("xmlns:gpxtpx", value.xmlnsGpxtpx);
    }

    if (value.xmlnsGpxtrx != null) {
      writer.attribute("xmlns:gpxtrx", value.xmlnsGpxtrx);
    }

    if (value.xmlnsGpxx != null) {
      writer.attribute("xmlns:gpxx", value.xmlnsGpxx);
    }

    if (value.xmlnsTrp != null) {
      writer.attribute("xmlns:trp", value.xmlnsTrp);
    }

    if (value.xmlnsWptx1 != null) {
      writer.attribute("xmlns:wptx1", value.xmlnsWptx1);
    }

    if (value.xmlnsXsi != null) {
      writer.attribute("xmlns:xsi", value.xmlnsXsi);
    }

    if (value.xsiSchemaLocation != null) {
      writer.attribute("xsi:schemaLocation", value.xsiSchemaLocation);
    }

    // Children are written in a fixed order: metadata, then all wpt, then all rte, then all trk. A
    // file read with trk before wpt is therefore written back in this order.
    if (value.metadata != null) {
      context.getTypeAdapter(GpxMetadata.class).toXml(writer, context, value.metadata, "metadata");
    }

    if (value.wpts != null) {
      // The size is read once and items are written by index in list order, each under the tag
      // "wpt", the same key the reader uses.
      int wptsSize = value.wpts.size();

      Waypoint wptItem;
      for (int i = 0; i < wptsSize; i++) {
        wptItem = value.wpts.get(i);

        context.getTypeAdapter(Waypoint.class).toXml(writer, context, wptItem, "wpt");
      }
    }

    if (value.rtes != null) {
      int rtesSize = value.rtes.size();

      Route rteItem;
      for (int i = 0; i < rtesSize; i++) {
        rteItem = value.rtes.get(i);

        context.getTypeAdapter(Route.class).toXml(writer, context, rteItem, "rte");
      }
    }

    if (value.trks != null) {
      int trksSize = value.trks.size();

      Track trkItem;
      for (int i = 0; i < trksSize; i++) {
        trkItem = value.trks.get(i);

        context.getTypeAdapter(Track.class).toXml(writer, context, trkItem, "trk");
      }
    }

    // Closes the element opened at the top, after the last trk has been written.
    writer.endElement();
  }
}
