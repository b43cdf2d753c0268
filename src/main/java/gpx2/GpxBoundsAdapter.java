package gpx2;

import com.tickaroo.tikxml.TikXmlConfig;
import com.tickaroo.tikxml.XmlReader;
import com.tickaroo.tikxml.XmlWriter;
import com.tickaroo.tikxml.typeadapter.AttributeBinder;
import com.tickaroo.tikxml.typeadapter.TypeAdapter;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * GpxBounds is carried entirely in attributes. Its element has no mapped children and no mapped
 * text.
 */
public class GpxBoundsAdapter implements TypeAdapter<GpxBounds> {

  /**
   * Despite the name, b() looks these readers up by attribute name. No child element is ever
   * dispatched through this map.
   */
  public Map<String, AttributeBinder<GpxBounds>> elementReaders;

  public GpxBoundsAdapter() {
    this.elementReaders = new HashMap<>();
    this.elementReaders.put("minlat",new AttributeBinder<GpxBounds>() {
      @Override
      public void a(XmlReader reader,TikXmlConfig config,GpxBounds object) throws IOException {
        // Kept as the string that C() returns, with no parsing or range check, so a non-numeric
        // value is stored and written back as is.
        object.minlat = reader.C();
      }
    }
    );
    this.elementReaders.put("minlon",new AttributeBinder<GpxBounds>() {
      @Override
      public void a(XmlReader reader,TikXmlConfig config,GpxBounds object) throws IOException {
        object.minlon = reader.C();
      }
    }
    );
    this.elementReaders.put("maxlat",new AttributeBinder<GpxBounds>() {
      @Override
      public void a(XmlReader reader,TikXmlConfig config,GpxBounds object) throws IOException {
        object.maxlat = reader.C();
      }
    }
    );
    this.elementReaders.put("maxlon",new AttributeBinder<GpxBounds>() {
      @Override
      public void a(XmlReader reader,TikXmlConfig config,GpxBounds object) throws IOException {
        object.maxlon = reader.C();
      }
    }
    );
  }

  @Override
  public GpxBounds b(XmlReader reader,TikXmlConfig config,boolean namedKeyElement) throws IOException {


    GpxBounds object = new GpxBounds();

    while (reader.i()) {

      String attributeName = reader.A();

      // Known attributes go to their reader. Unknown ones throw when config.a() is true unless
      // they are xmlns attributes, and otherwise go to p0().
      AttributeBinder<GpxBounds> attributeReader = this.elementReaders.get(attributeName);
      if (attributeReader != null) {
        attributeReader.a(reader, config, object);
      } else {
        if (config.a() && !attributeName.startsWith("xmlns")) {

          throw new IOException("Could not map the xml attribute with the name '" + attributeName + "' at path " + reader.getPath() + " to java class. Have you annotated such a field in your java class to map this xml attribute? Otherwise you can turn this error message off with TikXml.Builder().exceptionOnUnreadXml(false).build().");
        }
        reader.p0();
      }
    }

    // Any child element or text is unmapped. With config.a() true the first one throws; otherwise
    // s0() or t0() is called until neither o() nor p() holds.
    while (reader.o() || reader.p()) {

      if (reader.o()) {

        if (config.a()) {
          throw new IOException("Could not map the xml element with the tag name '" + reader.E() + "' at path " + reader.getPath() + " to java class. Have you annotated such a field in your java class to map this xml attribute? Otherwise you can turn this error message off with TikXml.Builder().exceptionOnUnreadXml(false).build().");
        }

        while (reader.o()) {
          reader.b();
          reader.s0();
        }
      } else if (reader.p()) {

        if (config.a()) {
          throw new IOException("Could not map the xml element's text content at path '" + reader.getPath() + " to java class. Have you annotated such a field in your java class to map the "
              + "xml "
              + "element's text content? Otherwise you can turn this error message off with TikXml" + ".Builder" + "().exceptionOnUnreadXml(false).build().");
        }
        reader.t0();
      }
    }
    return object;
  }

  @Override
  public void a(XmlWriter writer,TikXmlConfig config,GpxBounds value,String elementName) throws IOException {

    if (value != null) {
      if (elementName == null) {
        // Used when no element name is passed.
        writer.d("gpxBounds");
      } else {
        writer.d(elementName);
      }

      // Each attribute is written only when non-null, in the order minlat, minlon, maxlat, maxlon,
      // and all of them before the closing e().
      String minlat = value.minlat;
      if (minlat != null) {
        writer.b("minlat", minlat);
      }

      String minlon = value.minlon;
      if (minlon != null) {
        writer.b("minlon", minlon);
      }

      String maxlat = value.maxlat;
      if (maxlat != null) {
        writer.b("maxlat",maxlat);
      }

      String maxlon = value.maxlon;
      if (maxlon != null) {
        writer.b("maxlon",maxlon);
      }

      writer.e();
    }
  }
}
