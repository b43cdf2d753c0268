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
   * Despite the name, fromXml() looks these readers up by attribute name. No child element is ever
   * dispatched through this map.
   */
  public Map<String, AttributeBinder<GpxBounds>> elementReaders;

  public GpxBoundsAdapter() {
    this.elementReaders = new HashMap<>();
    this.elementReaders.put("minlat",new AttributeBinder<GpxBounds>() {
      @Override
      public void fromXml(XmlReader reader, TikXmlConfig config, GpxBounds object) throws IOException {
        // Kept as the string that nextAttributeValue() returns, with no parsing or range check, so a non-numeric
        // value is stored and written back as is.
        object.minlat = reader.nextAttributeValue();
      }
    }
    );
    this.elementReaders.put("minlon",new AttributeBinder<GpxBounds>() {
      @Override
      public void fromXml(XmlReader reader, TikXmlConfig config, GpxBounds object) throws IOException {
        object.minlon = reader.nextAttributeValue();
      }
    }
    );
    this.elementReaders.put("maxlat",new AttributeBinder<GpxBounds>() {
      @Override
      public void fromXml(XmlReader reader, TikXmlConfig config, GpxBounds object) throws IOException {
        object.maxlat = reader.nextAttributeValue();
      }
    }
    );
    this.elementReaders.put("maxlon",new AttributeBinder<GpxBounds>() {
      @Override
      public void fromXml(XmlReader reader, TikXmlConfig config, GpxBounds object) throws IOException {
        object.maxlon = reader.nextAttributeValue();
      }
    }
    );
  }

  @Override
  public GpxBounds fromXml(XmlReader reader, TikXmlConfig config) throws IOException {


    GpxBounds object = new GpxBounds();

    while (reader.hasAttribute()) {

      String attributeName = reader.nextAttributeName();

      // Known attributes go to their reader. Unknown ones throw when config.exceptionOnUnreadXml() is true unless
      // they are xmlns attributes, and otherwise go to skipAttributeValue().
      AttributeBinder<GpxBounds> attributeReader = this.elementReaders.get(attributeName);
      if (attributeReader != null) {
        attributeReader.fromXml(reader, config, object);
      } else {
        if (config.exceptionOnUnreadXml() && !attributeName.startsWith("xmlns")) {

          throw new IOException("Could not map the xml attribute with the name '" + attributeName + "' at path " + reader.getPath() + " to java class. Have you annotated such a field in your java class to map this xml attribute? Otherwise you can turn this error message off with TikXml.Builder().exceptionOnUnreadXml(false).build().");
        }
        reader.skipAttributeValue();
      }
    }

    // Any child element or text is unmapped. With config.exceptionOnUnreadXml() true the first one throws; otherwise
    // skipRemainingElement() or skipTextContent() is called until neither hasElement() nor hasTextContent() holds.
    while (reader.hasElement() || reader.hasTextContent()) {

      if (reader.hasElement()) {

        if (config.exceptionOnUnreadXml()) {
          throw new IOException("Could not map the xml element with the tag name '" + reader.nextElementName() + "' at path " + reader.getPath() + " to java class. Have you annotated such a field in your java class to map this xml attribute? Otherwise you can turn this error message off with TikXml.Builder().exceptionOnUnreadXml(false).build().");
        }

        while (reader.hasElement()) {
          reader.beginElement();
          reader.skipRemainingElement();
        }
      } else if (reader.hasTextContent()) {

        if (config.exceptionOnUnreadXml()) {
          throw new IOException("Could not map the xml element's text content at path '" + reader.getPath() + " to java class. Have you annotated such a field in your java class to map the "
              + "xml "
              + "element's text content? Otherwise you can turn this error message off with TikXml" + ".Builder" + "().exceptionOnUnreadXml(false).build().");
        }
        reader.skipTextContent();
      }
    }
    return object;
  }

  @Override
  public void toXml(XmlWriter writer, TikXmlConfig config, GpxBounds value, String elementName) throws IOException {

    if (value != null) {
      if (elementName == null) {
        // Used when no element name is passed.
        writer.beginElement("gpxBounds");
      } else {
        writer.beginElement(elementName);
      }

      // Each attribute is written only when non-null, in the order minlat, minlon, maxlat, maxlon,
      // and all of them before the closing endElement().
      String minlat = value.minlat;
      if (minlat != null) {
        writer.attribute("minlat", minlat);
      }

      String minlon = value.minlon;
      if (minlon != null) {
        writer.attribute("minlon", minlon);
      }

      String maxlat = value.maxlat;
      if (maxlat != null) {
        writer.attribute("maxlat",maxlat);
      }

      String maxlon = value.maxlon;
      if (maxlon != null) {
        writer.attribute("maxlon",maxlon);
      }

      writer.endElement();
    }
  }
}
