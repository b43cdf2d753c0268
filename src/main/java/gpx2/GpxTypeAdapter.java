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

/**
 * Reads and writes GpxModel as a gpx element. Attributes go through attributeReaders and child
 * elements through elementReaders, both keyed by the exact name including any prefix.
 */
public class GpxTypeAdapter implements TypeAdapter<GpxModel> {

  /**
   * Keys such as "xmlns:adv" carry the prefix. An attribute using another prefix for the same
   * namespace finds no entry here and falls through to the unmapped branch in b.
   */
  public Map<String, AttributeBinder<GpxModel>> attributeReaders;
  public Map<String, ChildElementBinder<GpxModel>> elementReaders;

  public GpxTypeAdapter() {

    attributeReaders = new HashMap<>();
    elementReaders = new HashMap<>();

    attributeReaders.put("version", new AttributeBinder<GpxModel>() {
      @Override
      public void a(XmlReader reader, TikXmlConfig context, GpxModel instance) throws IOException {
        instance.version = reader.C();
      }
    });

    attributeReaders.put("creator", new AttributeBinder<GpxModel>() {
      @Override
      public void a(XmlReader reader, TikXmlConfig context, GpxModel instance) throws IOException {
        instance.creator = reader.C();
      }
    });

    attributeReaders.put("xmlns", new AttributeBinder<GpxModel>() {
      @Override
      public void a(XmlReader reader, TikXmlConfig context, GpxModel instance) throws IOException {
        instance.xmlns = reader.C();
      }
    });

    attributeReaders.put("xmlns:adv", new AttributeBinder<GpxModel>() {
      @Override
      public void a(XmlReader reader, TikXmlConfig context, GpxModel instance) throws IOException {
        instance.xmlnsAdv = reader.C();
      }
    });

    attributeReaders.put("xmlns:gpxtpx", new AttributeBinder<GpxModel>() {
      @Override
      public void a(XmlReader reader, TikXmlConfig context, GpxModel instance) throws IOException {
        instance.xmlnsGpxtpx = reader.C();
      }
    });

    attributeReaders.put("xmlns:gpxtrx", new AttributeBinder<GpxModel>() {
      @Override
      public void a(XmlReader reader, TikXmlConfig context, GpxModel instance) throws IOException {
        instance.xmlnsGpxtrx = reader.C();
      }
    });

    attributeReaders.put("xmlns:gpxx", new AttributeBinder<GpxModel>() {
      @Override
      public void a(XmlReader reader, TikXmlConfig context, GpxModel instance) throws IOException {
        instance.xmlnsGpxx = reader.C();
      }
    });

    attributeReaders.put("xmlns:trp", new AttributeBinder<GpxModel>() {
      @Override
      public void a(XmlReader reader, TikXmlConfig context, GpxModel instance) throws IOException {
        instance.xmlnsTrp = reader.C();
      }
    });

    attributeReaders.put("xmlns:wptx1", new AttributeBinder<GpxModel>() {
      @Override
      public void a(XmlReader reader, TikXmlConfig context, GpxModel instance) throws IOException {
        instance.xmlnsWptx1 = reader.C();
      }
    });

    attributeReaders.put("xmlns:xsi", new AttributeBinder<GpxModel>() {
      @Override
      public void a(XmlReader reader, TikXmlConfig context, GpxModel instance) throws IOException {
        instance.xmlnsXsi = reader.C();
      }
    });

    attributeReaders.put("xsi:schemaLocation", new AttributeBinder<GpxModel>() {
      @Override
      public void a(XmlReader reader, TikXmlConfig context, GpxModel instance) throws IOException {
        instance.xsiSchemaLocation = reader.C();
      }
    });

    // A repeated metadata element overwrites the earlier one. Unlike wpt, rte and trk, it is not
    // collected into a list.
    elementReaders.put("metadata", new ChildElementBinder<GpxModel>() {
      @Override
      public void a(XmlReader reader, TikXmlConfig context, GpxModel instance) throws IOException {
        instance.metadata = context.b(GpxMetadata.class).b(reader, context, false);
      }
    });

    elementReaders.put("wpt", new ChildElementBinder<GpxModel>() {
      @Override
      public void a(XmlReader reader, TikXmlConfig context, GpxModel instance) throws IOException {
        // The list is created on the first wpt only, so a file without waypoints leaves wpts null
        // rather than empty. rte and trk below follow the same rule.
        if (instance.wpts == null) {
          instance.wpts = new ArrayList<>();
        }

        instance.wpts.add(context.b(Waypoint.class).b(reader, context, false));
      }
    });

    elementReaders.put("rte", new ChildElementBinder<GpxModel>() {
      @Override
      public void a(XmlReader reader, TikXmlConfig context, GpxModel instance) throws IOException {
        if (instance.rtes == null) {
          instance.rtes = new ArrayList<>();
        }

        instance.rtes.add(context.b(Route.class).b(reader, context, false));
      }
    });

    elementReaders.put("trk", new ChildElementBinder<GpxModel>() {
      @Override
      public void a(XmlReader reader, TikXmlConfig context, GpxModel instance) throws IOException {
        if (instance.trks == null) {
          instance.trks = new ArrayList<>();
        }

        instance.trks.add(context.b(Track.class).b(reader, context, false));
      }
    });
  }

  @Override
  public GpxModel b(XmlReader reader, TikXmlConfig context, boolean inline) throws IOException {

    // All attributes are consumed before any child element or text is looked at, so the two loops
    // below cannot swap places.
    GpxModel value = new GpxModel();

    while (reader.i()) {
      String name = reader.A();

      // Look up the attribute reader by the attribute's name
      AttributeBinder<GpxModel> attributeReader = attributeReaders.get(name);
      // Mapped names are checked first. The xmlns declarations registered in the constructor are
      // therefore stored, and only other xmlns-prefixed names reach the skip below.
      if (attributeReader != null) {
        attributeReader.a(reader, context, value);
        continue;
      }

      // Unmapped attributes fail only when the config asks for it; namespace declarations are always skipped
      if (context.a() && !name.startsWith("xmlns")) {
        throw new IOException("Could not map the xml attribute with the name '" + name + "' at path " + reader.getPath() + " to java class. Have you annotated such a field in your java class to map this xml attribute? Otherwise you can turn this error message off with TikXml.Builder().exceptionOnUnreadXml(false).build().");
      } else {
        reader.p0();
      }
    }

    while (true) {
      // A mapped child gets reader.b() before its handler and reader.e() after it. An unmapped
      // child goes to reader.s0() instead, with no reader.e() call.
      if (reader.o()) {
        reader.b();
        String name = reader.E();

        ChildElementBinder<GpxModel> elementReader = elementReaders.get(name);
        if (elementReader != null) {
          elementReader.a(reader, context, value);
          reader.e();
          continue;
        }

        if (context.a()) {
          throw new IOException("Could not map the xml element with the tag name <" + name + "> at path '" + reader.getPath() + "' to java class. Have you annotated such a field in your java class to map this xml attribute? Otherwise you can turn this error message off with TikXml.Builder().exceptionOnUnreadXml(false).build().");
        } else {
          reader.s0();
        }
      } else if (reader.p()) {

        if (context.a()) {
          throw new IOException("Could not map the xml element's text content at path '" + reader.getPath() + " to java class. Have you annotated such a field in your java class to"
              + " map the xml element's text content? Otherwise you can turn this error message off with TikXml.Builder().exceptionOnUnreadXml(false).build().");
        } else {
          reader.t0();
        }

      } else {
        // The loop ends when neither branch applies. With no matching children, the returned model
        // has every field null.
        break;
      }

    }

    return value;
  }

  @Override
  public void a(XmlWriter writer, TikXmlConfig context, GpxModel value, String elementName) throws IOException {
    // A null model writes nothing at all, not even an empty element.
    if (value == null) {
      return;
    }

    // Write the element start, using the default tag name if none is given
    if (elementName == null) {
      writer.d("gpx");
    } else {
      writer.d(elementName);
    }

    // Each attribute is written only when non-null, and every attribute is written before the
    // first child element.
    if (value.version != null) {
      writer.b("version", value.version);
    }

    if (value.creator != null) {
      writer.b("creator", value.creator);
    }

    if (value.xmlns != null) {
      writer.b("xmlns", value.xmlns);
    }

    if (value.xmlnsAdv != null) {
      writer.b("xmlns:adv", value.xmlnsAdv);
    }

    if (value.xmlnsGpxtpx != null) {
      writer.b("xmlns:gpxtpx", value.xmlnsGpxtpx);
    }

    if (value.xmlnsGpxtrx != null) {
      writer.b("xmlns:gpxtrx", value.xmlnsGpxtrx);
    }

    if (value.xmlnsGpxx != null) {
      writer.b("xmlns:gpxx", value.xmlnsGpxx);
    }

    if (value.xmlnsTrp != null) {
      writer.b("xmlns:trp", value.xmlnsTrp);
    }

    if (value.xmlnsWptx1 != null) {
      writer.b("xmlns:wptx1", value.xmlnsWptx1);
    }

    if (value.xmlnsXsi != null) {
      writer.b("xmlns:xsi", value.xmlnsXsi);
    }

    if (value.xsiSchemaLocation != null) {
      writer.b("xsi:schemaLocation", value.xsiSchemaLocation);
    }

    // Children are always written in the order metadata, wpt, rte, trk, whatever order they were
    // read in.
    if (value.metadata != null) {
      context.b(GpxMetadata.class).a(writer, context, value.metadata, "metadata");
    }

    // A null list and an empty list both write nothing, so an empty list comes back as null when
    // read again. The size is taken once, so the list must not change while it is being written.
    if (value.wpts != null) {
      int wptsSize = value.wpts.size();

      Waypoint wptItem;
      for (int i = 0; i < wptsSize; i++) {
        wptItem = value.wpts.get(i);

        context.b(Waypoint.class).a(writer, context, wptItem, "wpt");
      }
    }

    if (value.rtes != null) {
      int rtesSize = value.rtes.size();

      Route rteItem;
      for (int i = 0; i < rtesSize; i++) {
        rteItem = value.rtes.get(i);

        context.b(Route.class).a(writer, context, rteItem, "rte");
      }
    }

    if (value.trks != null) {
      int trksSize = value.trks.size();

      Track trkItem;
      for (int i = 0; i < trksSize; i++) {
        trkItem = value.trks.get(i);

        context.b(Track.class).a(writer, context, trkItem, "trk");
      }
    }

    writer.e();
  }
}
