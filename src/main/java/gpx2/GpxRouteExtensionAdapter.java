package gpx2;

import com.tickaroo.tikxml.TikXmlConfig;
import com.tickaroo.tikxml.XmlReader;
import com.tickaroo.tikxml.XmlWriter;
import com.tickaroo.tikxml.typeadapter.ChildElementBinder;
import com.tickaroo.tikxml.typeadapter.TypeAdapter;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * Reads and writes Route.RouteExtension with two optional children, gpxx:IsAutoNamed and
 * gpxx:DisplayColor. A field whose child is absent stays null.
 */
public class GpxRouteExtensionAdapter implements TypeAdapter<Route.RouteExtension> {

  /**
   * Keys are full prefixed tag names, so a child is recognised only with the literal gpxx prefix.
   * The same name under any other prefix takes the unknown-element branch.
   */
  public Map<String, ChildElementBinder<Route.RouteExtension>> elementReaders;

  public GpxRouteExtensionAdapter() {
    this.elementReaders = new HashMap<>();
    this.elementReaders.put("gpxx:IsAutoNamed",new ChildElementBinder<Route.RouteExtension>() {
      @Override
      public void fromXml(XmlReader reader, TikXmlConfig config, Route.RouteExtension object) throws IOException {
        // When config.exceptionOnUnreadXml() is true, any attribute on this child other than an xmlns one throws.
        // xmlns attributes always pass.
        while (reader.hasAttribute()) {

          String attributeName = reader.nextAttributeName();
          if (config.exceptionOnUnreadXml() && !attributeName.startsWith("xmlns")) {

            throw new IOException("Unread attribute '" + attributeName + "' at path " + reader.getPath());
          }
          reader.skipAttributeValue();
        }

        // Read only after the attribute loop has finished.
        object.isAutoNamed = reader.nextTextContentAsBoolean();
      }
    }
    );
    this.elementReaders.put("gpxx:DisplayColor",new ChildElementBinder<Route.RouteExtension>() {
      @Override
      public void fromXml(XmlReader reader, TikXmlConfig config, Route.RouteExtension object) throws IOException {
        while (reader.hasAttribute()) {

          String attributeName = reader.nextAttributeName();
          if (config.exceptionOnUnreadXml() && !attributeName.startsWith("xmlns")) {

            throw new IOException("Unread attribute '" + attributeName + "' at path " + reader.getPath());
          }
          reader.skipAttributeValue();
        }

        object.rawDisplayColor = reader.nextTextContent();
      }
    }
    );
  }

  @Override
  public Route.RouteExtension fromXml(XmlReader reader, TikXmlConfig config) throws IOException {


    Route.RouteExtension object = new Route.RouteExtension();

    while (reader.hasAttribute()) {

      String attributeName = reader.nextAttributeName();

      if (config.exceptionOnUnreadXml() && !attributeName.startsWith("xmlns")) {

        throw new IOException("Could not map the xml attribute with the name '" + attributeName + "' at path " + reader.getPath() + " to java class. Have you annotated such a field in your java class to map this xml attribute? Otherwise you can turn this error message off with TikXml.Builder().exceptionOnUnreadXml(false).build().");
      }
      reader.skipAttributeValue();
    }

    // Exits only when neither hasElement() nor hasTextContent() is true. Children may come in any order, and a repeated
    // child overwrites the earlier value.
    while (true) {

      if (reader.hasElement()) {


        reader.beginElement();
        String elementName = reader.nextElementName();

        ChildElementBinder<Route.RouteExtension> elementReader = this.elementReaders.get(elementName);
        if (elementReader != null) {

          elementReader.fromXml(reader, config, object);
          // Reached only after a known child. The unknown-child path calls skipRemainingElement() instead.
          reader.endElement();
        } else {
          if (config.exceptionOnUnreadXml()) {
            throw new IOException("Could not map the xml element with the tag name <" + elementName + "> at path '" + reader.getPath() + "' to java class. Have you annotated such a field in your java class to map this xml attribute? Otherwise you can turn this error message off with TikXml" + ".Builder().exceptionOnUnreadXml(false).build().");
          } else {
            reader.skipRemainingElement();
          }
        }
      } else if (reader.hasTextContent()) {

        if (config.exceptionOnUnreadXml()) {
          throw new IOException("Could not map the xml element's text content at path '" + reader.getPath() + " to java class. Have you annotated such a field in your java class to map the "
              + "xml "
              + "element's text content? Otherwise you can turn this error message off with TikXml.Builder().exceptionOnUnreadXml(false).build().");
        }
        reader.skipTextContent();
      } else {

        return object;
      }
    }
  }

  @Override
  public void toXml(XmlWriter writer, TikXmlConfig config, Route.RouteExtension value, String elementName) throws IOException {

    if (value != null) {
      if (elementName == null) {
        writer.beginElement("gpxxRouteExtension");
      } else {
        writer.beginElement(elementName);
      }

      // Gets the gpxx prefix and its URI after the wrapper's beginElement() and before any child's,
      // matching the gpxx: names written below.
      writer.namespace("gpxx","http://schemas.example/xmlschemas/GpxExtensions/v3");


      // Children are written in a fixed order, IsAutoNamed then DisplayColor, and only when
      // non-null. Each beginElement() here is paired with a later endElement().
      if (value.isAutoNamed != null) {
        writer.beginElement("gpxx:IsAutoNamed");

        Boolean current = value.isAutoNamed;
        if (current != null) {
          writer.textContent(current);
        }

        writer.endElement();
      }

      if (value.rawDisplayColor != null) {
        writer.beginElement("gpxx:DisplayColor");

        String current = value.rawDisplayColor;
        if (current != null) {
          writer.textContent(current);
        }

        writer.endElement();
      }
      // Pairs with the wrapper's beginElement(). A null value produces no writer calls at all.
      writer.endElement();
    }
  }
}
